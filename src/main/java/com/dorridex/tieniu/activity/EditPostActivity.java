/*
 * Shows an existing post for editing: a sub-topic spinner, title and content fields, and up to ten
 * photo thumbnails. Photos come from app.post, the camera or the album, and are held in photoList,
 * which refreshPhotos redraws after each change. A long press asks for confirmation before a photo
 * is removed. Saving validates the fields, builds a Post and sends it as request 24, and onSuccess
 * routes the parsed result to the handlers. onPostSuccess then copies the saved values back into
 * app.post and closes the screen.
 */
package com.dorridex.tieniu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.data.Post;
import com.dorridex.tieniu.data.MediaInfo;
import com.dorridex.tieniu.data.Tag;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.CameraUtils;

import java.io.File;
import java.util.ArrayList;

public class EditPostActivity extends SuperActivity implements
		OnLongClickListener {
	private Spinner subTopicSpinner;

	private EditText titleEdit;

	private EditText contentEdit;

	LinearLayout attachLayout;

	/**
	 * Holds MediaInfo items in display order, and index i is drawn in photoViews[i]. New items
	 * carry a bitmap, while items copied from app.post may only have a server path.
	 */
	private ArrayList photoList = new ArrayList();

	/**
	 * Ten fixed thumbnail slots. Their count caps how many photos can be shown and also decides
	 * when the second add-photo view is hidden.
	 */
	private ImageView[] photoViews = new ImageView[10];

	private Bitmap defaultPhoto;

	private Handler postHandler = new EditPostHandler(this);

	PopupWindow photoPopup;

	private Button takePhotoButton;

	private Button albumButton;

	private Button cancelButton;

	private ImageView takePhotoView;

	private ImageView takePhotoView2;

	/**
	 * Set by a long press and read when the delete confirmation returns with code 1002. It is -1
	 * when no deletion is pending.
	 */
	private int selectedPhotoIndex = -1;

	private Post post;

	private String deleteConfirmText = "确定要删除该图片吗？";

	protected void initViews() {
		initTitleBar();
		bindViews();

		// photoList and defaultPhoto must already be set by onCreate before this runs, because
		// refreshPhotos reads both.
		refreshPhotos();
		fillFields();
	}

	private void initTitleBar() {
		initBackButton();
		setTitleText("编辑帖子");
		setRightButton("保  存");
	}

	private void bindViews() {
		subTopicSpinner = (Spinner) findViewById(R.id.spinnerSubTopic);
		// The spinner is filled only when categoryInfo has items, in list order. submit relies on
		// that order to map a spinner position back to a Tag id.
		if (app.categoryInfo != null && app.categoryInfo.items != null
				&& app.categoryInfo.items.size() > 0) {
			String[] itemArray = new String[app.categoryInfo.items
					.size()];
			for (int i = 0; i < itemArray.length; i++) {
				itemArray[i] = ((Tag) app.categoryInfo.items
						.get(i)).name;
			}
			setSpinnerItems(subTopicSpinner, itemArray);
		}

		titleEdit = (EditText) findViewById(R.id.editTextTitle);
		contentEdit = (EditText) findViewById(R.id.editTextContent);
		attachLayout = (LinearLayout) findViewById(R.id.layoutAttach);

		int[] imageIds = new int[] { R.id.imageViewPic0, R.id.imageViewPic1,
				R.id.imageViewPic2, R.id.imageViewPic3, R.id.imageViewPic4,
				R.id.imageViewPic5, R.id.imageViewPic6, R.id.imageViewPic7,
				R.id.imageViewPic8, R.id.imageViewPic9 };
		for (int i = 0; i < photoViews.length; i++) {
			photoViews[i] = (ImageView) findViewById(imageIds[i]);
			// Each thumbnail feeds both onClick (view the photo) and onLongClick (delete it).
			photoViews[i].setOnClickListener(this);
			photoViews[i].setOnLongClickListener(this);
		}

		takePhotoView = (ImageView) findViewById(R.id.imageViewTakePhoto);
		takePhotoView.setOnClickListener(this);

		takePhotoView2 = (ImageView) findViewById(R.id.imageViewTakePhoto2);
		takePhotoView2.setOnClickListener(this);
	}

	private void fillFields() {
		selectSpinnerItem(subTopicSpinner, app.post.subTopicName);
		titleEdit.setText(app.post.name);
		contentEdit.setText(app.post.content);
	}

	/**
	 * Slots up to photoList.size() are shown and the rest are set to GONE. With three photos,
	 * slots 0 to 2 show and 3 to 9 are hidden, so a visible slot's index is always valid in
	 * photoList.
	 */
	private void refreshPhotos() {
		for (int i = 0; i < photoViews.length; i++) {
			if (i < photoList.size()) {
				photoViews[i].setVisibility(View.VISIBLE);
				final MediaInfo photoItem = (MediaInfo) photoList
						.get(i);
				if (photoItem.bitmap != null) {
					// Thumbnails are scaled to one sixth of the screen width, for example 120 px
					// on a 720 px screen.
					photoViews[i].setImageBitmap(BitmapUtil
							.scaleToWidth(photoItem.bitmap,
									TieniuApplication.screenWidth / 6));
				} else {
					// A photo with no bitmap is fetched by URL. The URL is also stored as the
					// view's tag, and the placeholder is drawn while loadBitmap returns null.
					String photoUrl = "http://bbs.forum.example"
							+ photoItem.path;
					photoViews[i].setTag(photoUrl);
					final Bitmap photoBitmap = TieniuApplication.imageLoader
							.loadBitmap(photoUrl,
									new EditPostImageCallback(this));
					if (photoBitmap == null) {
						photoViews[i].setImageBitmap(BitmapUtil
								.scaleToWidth(defaultPhoto,
										TieniuApplication.screenWidth / 6));
					} else {
						photoViews[i].setImageBitmap(BitmapUtil
								.scaleToWidth(photoBitmap,
										TieniuApplication.screenWidth / 6));
					}
				}
			} else {
				photoViews[i].setVisibility(View.GONE);
			}
		}
		// With fewer than five photos the first add-photo view is shown, otherwise the second,
		// and once all ten slots are taken neither shows.
		if (photoList.size() < 5) {
			takePhotoView.setVisibility(View.VISIBLE);
			takePhotoView2.setVisibility(View.GONE);
		} else {
			takePhotoView.setVisibility(View.GONE);
			takePhotoView2.setVisibility(photoList.size() < photoViews.length ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_post);

		// Works on a separate list, so adding or removing photos does not touch app.post.pictures
		// until a save succeeds.
		photoList.addAll(app.post.pictures);
		defaultPhoto = BitmapFactory.decodeResource(this.resources,
				R.drawable.defaultpic);

		initViews();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view == rightButton) {
			submit();
		} else if (view == takePhotoView || view == takePhotoView2) {
			showPhotoMenu();
			hideKeyboard();
		} else if (view == takePhotoButton) {
			CameraUtils.takePhoto(this);
		} else if (view == albumButton) {
			CameraUtils.pickFromAlbum(this);
		} else { // 查看大图
			// Any other clicked view is matched against the thumbnail slots, and the matching
			// photo opens in a larger view.
			for (int i = 0; i < photoViews.length; i++) {
				if (view == photoViews[i]) {
					showImagePopup((MediaInfo) photoList
							.get(i));
					return;
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		for (int i = 0; i < photoViews.length; i++) {
			if (view == photoViews[i]) {
				selectedPhotoIndex = i;
				startConfirmActivity(deleteConfirmText, 1002);
				// Returning true consumes the long press, so the same touch does not also fire a
				// normal click.
				return true;
			}
		}

		return false;
	}

	/**
	 * A null bitmap adds nothing, but the popup is still dismissed and the temporary camera file
	 * is still deleted either way. Any failure during deletion is ignored.
	 */
	private void addPhoto(Bitmap photo) {
		if (photo != null) {
			MediaInfo photoItem = new MediaInfo();
			photoItem.bitmap = photo;
			photoItem.index = 1;
			photoList.add(photoItem);
			refreshPhotos();
		}
		if (this.photoPopup != null) {
			this.photoPopup.dismiss();
			this.photoPopup = null;
		}

		try {
			File unCompressImageFile = new File(CameraUtils.tempPhotoPath);
			if (unCompressImageFile.exists()) {
				unCompressImageFile.delete();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 显示拍照菜单*
	 */
	private void showPhotoMenu() {
		View menuView = this.getLayoutInflater().inflate(
				R.layout.popup_take_photo, null);

		this.photoPopup = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// A background drawable, focus and outside touch together let a tap outside the popup
		// close it.
		this.photoPopup.setBackgroundDrawable(new BitmapDrawable());
		this.photoPopup.setFocusable(true);
		this.photoPopup.setOutsideTouchable(true);

		takePhotoButton = (Button) menuView
				.findViewById(R.id.buttonTakePhoto);
		albumButton = (Button) menuView.findViewById(R.id.buttonPhotoAlbum);
		cancelButton = (Button) menuView.findViewById(R.id.buttonCancel);
		// The camera and album buttons are handled in onClick, while cancel and taps on the menu
		// body use their own listeners.
		takePhotoButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		cancelButton.setOnClickListener(new EditPostPopupCloseListener(this));

		menuView.setOnClickListener(new EditPostPopupDismissListener(this));

		this.photoPopup.setAnimationStyle(R.style.popupWindowStyle);
		this.photoPopup.showAtLocation((View) findViewById(R.id.layoutContent),
				Gravity.BOTTOM, 0, 0);
	}

	private void hideKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			View curView = getCurrentFocus();
			// Does nothing when no view has focus. Any exception is swallowed, so hiding the
			// keyboard cannot interrupt opening the menu.
			if (curView != null && inputManager.isActive()) {
				inputManager.hideSoftInputFromWindow(
						curView.getWindowToken(), 0);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onSuccess(byte queryId, String response) {
		super.onSuccess(queryId, response);

		switch (queryId) {
		case 24: {
			try {
				BaseResponse result = ResponseParser
						.parseResult(response);
				if (result.success) {
					// Success goes to postHandler with message 0. A failed result puts its error text
					// in errorMessage for message 100, and a parse exception sends 101.
					postHandler.sendEmptyMessage(0);
				} else {
					errorMessage = result.errorMessage;
					handler.sendEmptyMessage(100);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(101);
			}

			break;
		}
		}
	}

	/**
	 * Title, content, sub-topic and photos are copied back to app.post, and it is marked as
	 * edited before the screen closes.
	 */
	final void onPostSuccess() {
		showToast("操作成功");
		app.post.name = post.name;
		app.post.content = post.content;
		app.post.subTopicId = post.subTopicId;
		app.post.subTopicName = (String) subTopicSpinner.getSelectedItem();
		app.post.pictures = post.pictures;
		app.post.edited = true;
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled results are ignored for every request code, including the delete confirmation,
		// so the photo stays.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0: { // 拍照
				try {
					Options options = new Options();
					// A sample size of 4 decodes the camera file at a quarter of its width and
					// height. A 4000×3000 shot becomes 1000×750. A decode error is swallowed and
					// no photo is added.
					options.inSampleSize = 4;

					Bitmap smallPhoto = BitmapFactory.decodeFile(
							CameraUtils.tempPhotoPath, options);

					addPhoto(smallPhoto);
				} catch (Exception e) {
				}
				break;
			}
			case 1: { // 相册
				if (data == null) {
					break;
				}
				try {
					Uri selectedImageUri = data.getData();
					Bitmap originalPhoto = MediaStore.Images.Media
							.getBitmap(getContentResolver(),
									selectedImageUri);

					// The album image is scaled to a quarter of its width, for example 2000 px to
					// 500 px. The full-size bitmap is then recycled to free its memory.
					Bitmap smallPhoto = BitmapUtil
							.scaleToWidth(originalPhoto,
									originalPhoto.getWidth()
											/ 4);
					originalPhoto.recycle();
					addPhoto(smallPhoto);
				} catch (Exception e) {
				}
				break;
			}
			case 1002: { // 删除附图
				// Removes the slot chosen in onLongClick, then resets the index and redraws, which
				// shifts later photos down one slot.
				photoList.remove(selectedPhotoIndex);
				selectedPhotoIndex = -1;
				refreshPhotos();
				break;
			}
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void submit() {
		int subTopicIndex = subTopicSpinner.getSelectedItemPosition();
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();

		// Checks run in order (title, then content, then sub-topic), and only the first failure is
		// shown. Title and content are trimmed, so whitespace-only text counts as empty.
		if (title.length() == 0) {
			showToast("标题不能为空");
		} else if (content.length() == 0) {
			showToast("内容不能为空");
		} else if (subTopicIndex == -1) {
			showToast("请选择子话题");
		} else {
			post = new Post();
			post.id = app.post.id;
			post.name = title;

			post
					.subTopicId = ((Tag) app.categoryInfo.items
					.get(subTopicIndex)).id;
			post.name = title;
			post.content = content;
			// The post shares the editing list itself, not a copy. onPostSuccess then hands that
			// same list to app.post.
			post.pictures = photoList;

			submitPost(post);
		}
	}

	private void submitPost(Post post) {
		// The request is tagged with id 24, which onSuccess matches to parse the response.
		currentRequest = new WebServiceThread(
				(byte) 24, "EditPost", ApiRequests
						.updatePost(app.userProfile, post), this);
	}
}
