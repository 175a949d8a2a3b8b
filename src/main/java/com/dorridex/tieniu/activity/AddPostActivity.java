/*
 * New-post editor with a title, content, a sub-topic spinner filled from app.categoryInfo items
 * and up to ten photos. Photos come from the camera or album through a bottom popup;
 * onActivityResult decodes a reduced bitmap, addPhoto appends it to imageList and refreshPhotos
 * syncs the ten thumbnail slots and the two add buttons. A long press on a slot records
 * selectedIndex and asks for confirmation with request code 1002; the back key asks with 1001
 * before leaving. Publishing validates the fields and sends a flag-21 request whose reply goes to
 * postHandler on success or the shared handler otherwise.
 */
package com.dorridex.tieniu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.data.MediaInfo;
import com.dorridex.tieniu.data.Post;
import com.dorridex.tieniu.data.Tag;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.CameraUtils;

import java.io.File;
import java.util.ArrayList;

public class AddPostActivity extends SuperActivity implements View.OnLongClickListener {

	/** 题目*/
	private EditText titleEdit;
	/** 内容*/
	private EditText contentEdit;
	/** 二级话题*/
	private Spinner subTopicSpinner;
	/** 照相布局*/
	PopupWindow photoPopup;
	/**图片列表 */
	private ArrayList imageList =  new ArrayList();
	private ImageView takePhotoView;
	private ImageView takePhotoView2;
	/**
	 * Ten thumbnail slots; their count is the limit refreshPhotos uses to hide the second add
	 * button.
	 */
	private ImageView[] photoViews = new ImageView[10];
	/** 拍照*/
	private Button takePhotoButton;
	/** 相册*/
	private Button albumButton;
	/** 取消*/
	private Button cancelButton;

	private Handler postHandler = new AddPostHandler(this);

	/** 添加照片*/
	private void addPhoto(Bitmap bitmap){
		// A null bitmap from a failed decode adds nothing, but the popup is still closed and the
		// temp camera file still removed.
		if (bitmap != null){
			MediaInfo mediaInfo = new MediaInfo();
			mediaInfo.bitmap = bitmap;
			mediaInfo.index = 1;
			this.imageList.add(mediaInfo);
			refreshPhotos();
		}
		if(photoPopup != null){
			photoPopup.dismiss();
			photoPopup = null;
		}
		// The camera's temp file is deleted after each capture is handled; any exception here is
		// swallowed so adding the photo is not undone.
		try{
			File file = new File(CameraUtils.tempPhotoPath);
			if(file.exists()){
				file.delete();
			}
		}
		catch(Exception ex){
		}
	}

	private Post post;

	private void submitPost(Post post){
		// Flag 21 is the one onSuccess matches for this reply; app.categoryInfo and
		// app.userProfile must be set by the time the user publishes.
		currentRequest = new WebServiceThread((byte) 21, "AddPost",
				ApiRequests.publishPost(app.userProfile, app.categoryInfo.id, post), this);
	}

	private void initTitleBar(){
		initBackButton();
		setTitleText("发帖");
		setRightButton("发表");
	}

    private void bindViews (){
        subTopicSpinner = (Spinner) findViewById(R.id.spinnerSubTopic);
        // With no category items the spinner stays empty, its selected position is -1, and
        // collectAndSubmit stops with the sub-topic prompt instead of submitting.
        if (app.categoryInfo != null && app.categoryInfo.items != null && app.categoryInfo.items.size() > 0){
			String [] topicNames = new String[app.categoryInfo.items.size()];
			for (int i = 0 ; i < topicNames.length ; i ++){
				topicNames[i] = ((Tag)app.categoryInfo.items.get(i)).name;
			}
			setSpinnerItems(subTopicSpinner , topicNames);
        }

        titleEdit = (EditText) findViewById(R.id.editTextTitle);

        contentEdit = (EditText) findViewById(R.id.editTextContent);

        int [] ids = {
				R.id.imageViewPic0,
				R.id.imageViewPic1,
				R.id.imageViewPic2,
				R.id.imageViewPic3,
				R.id.imageViewPic4,
				R.id.imageViewPic5,
				R.id.imageViewPic6,
				R.id.imageViewPic7,
				R.id.imageViewPic8,
				R.id.imageViewPic9};
        // ids and photoViews both hold ten entries; each slot gets a click for preview and a long
        // click for delete.
        for(int i = 0 ; i < photoViews.length ; i ++){
            photoViews[i] = (ImageView) findViewById(ids[i]);
            photoViews[i].setOnClickListener(this);
			photoViews[i].setOnLongClickListener(this);
        }

        takePhotoView = (ImageView) findViewById(R.id.imageViewTakePhoto);
        takePhotoView.setOnClickListener(this);
        takePhotoView2 = (ImageView) findViewById(R.id.imageViewTakePhoto2);
        takePhotoView2.setOnClickListener(this);

    }

	private void refreshPhotos(){
		for(int i = 0 ; i < photoViews.length ; i ++){
			if(i < this.imageList.size()){
				photoViews[i].setVisibility(View.VISIBLE);
				MediaInfo imgInfo = (MediaInfo) imageList.get(i);
				// Thumbnails are scaled to one sixth of the screen width, e.g. 1080 px becomes 180
				// px.
				photoViews[i].setImageBitmap(BitmapUtil.scaleToWidth(imgInfo.bitmap, TieniuApplication.screenWidth /6));
			}
			else{
				photoViews[i].setVisibility(View.GONE);
			}
		}
		// Below five photos the first add button shows; from five on the second one replaces it,
		// and once all ten slots are taken neither shows.
		if(this.imageList.size() < 5){
        	this.takePhotoView.setVisibility(View.VISIBLE);
        	this.takePhotoView2.setVisibility(View.GONE);
        }
        else{
        	this.takePhotoView.setVisibility(View.GONE);
        	// E.g. seven photos hide the first button and show the second; ten photos hide both.
        	this.takePhotoView2.setVisibility(this.imageList.size() < photoViews.length ? View.VISIBLE : View.GONE);
        }
	}
	
	protected void initViews() {
		initTitleBar();
		bindViews();
	}

	/** 提交数据  */
	private void collectAndSubmit(){
		// Checks run in order title, content, sub-topic; the first failure shows a toast and
		// nothing is sent.
		int index = subTopicSpinner.getSelectedItemPosition();
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		if (title.length() == 0){
			showToast("标题不能为空");
		}
		else if(content.length() == 0){
			showToast("内容不能为空");
		}
		else if (index == -1){
			showToast("请选择子话题");
		}
		else{
			post = new Post();
			// The spinner was built from app.categoryInfo.items in the same order, so its position
			// indexes that list directly.
			post.subTopicId = ((Tag) app.categoryInfo.items.get(index)).id;
			post.name = title;
			post.content = content;
			// The post holds the same list object, so the pictures sent are whatever imageList
			// contains at submit time.
			post.pictures = imageList;
			submitPost(post);
		}
	}

	final void onPostSuccess(){
		showToast("操作成功");
		finish();
	}

	/** 显示调用相机或相册界面  */
	private void showPhotoPopup(){
		View view = getLayoutInflater().inflate(R.layout.popup_take_photo, null);
		// The popup spans the full width and is shown at the bottom over the scroll view.
		photoPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, with outside touches enabled, tapping outside can
		// dismiss the popup.
		photoPopup.setBackgroundDrawable(new BitmapDrawable());
		photoPopup.setFocusable(true);
		photoPopup.setOutsideTouchable(true);

		//页面内的控件
		takePhotoButton = (Button) view.findViewById(R.id.buttonTakePhoto);
		albumButton = (Button) view.findViewById(R.id.buttonPhotoAlbum);
		cancelButton = (Button) view.findViewById(R.id.buttonCancel);

		// Camera and album buttons route to this activity's onClick; cancel and taps on the
		// popup's root view use their own listeners.
		takePhotoButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		cancelButton.setOnClickListener(new AddPostPopupCloseListener(this));
		view.setOnClickListener(new AddPostPopupDismissListener(this));

		photoPopup.setAnimationStyle(R.style.popupWindowStyle);

		photoPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
	}

	/** 隐藏输入法 */
	private void hideKeyboard(){
		try {
			View view = getCurrentFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hiding only happens when a view has focus and the input method is active; any
			// exception is swallowed so showing the popup is not interrupted.
			if (view != null && imm.isActive())
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onSuccess(byte flag, String result) {
		super.onSuccess(flag, result);
		try {
			BaseResponse response = null;
			switch (flag) {
				case 21:
					//发布成功
					response = ResponseParser.parseResult(result);
					if (response.success) {
						postHandler.sendEmptyMessage(0);
					} else {
						// The server's error text travels to the shared handler through errorMessage.
						errorMessage = response.errorMessage;
						handler.sendEmptyMessage(100);
					}
					break;
			default:
				break;
			}
		} catch (Exception ex) {
			// Any parse failure, including a null response, is reported through shared message
			// 101.
			handler.sendEmptyMessage(101);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act, so a cancelled camera, album or confirmation leaves the list
        // unchanged.
        if(resultCode == RESULT_OK){
        	Bitmap temp = null;
            switch(requestCode){
            case 0:
            	try{                    
	            	BitmapFactory.Options options=new BitmapFactory.Options();
	                // A sample size of 4 decodes at a quarter of each dimension, e.g. 4000x3000
	                // becomes 1000x750; a failed decode yields null, which addPhoto skips.
	                options.inSampleSize = 4;     
	                temp = BitmapFactory.decodeFile(CameraUtils.tempPhotoPath, options);
	                addPhoto(temp);
            	}
            	catch(Exception e){
            		
            	}
                break;
            case 1:
            	if (data != null) {
	            	try{
		                Uri originalUri = data.getData();
		                Bitmap original = MediaStore.Images.Media.getBitmap(this.getContentResolver(), originalUri);
		                // Album images are scaled to a quarter of their own width, e.g. 2000 px to
		                // 500 px; the original is recycled only after scaling and adding, since
		                // scaling reads from it.
		                temp = BitmapUtil.scaleToWidth(original, original.getWidth() / 4);
		                addPhoto(temp);
	                    //recycle the original image
	                    original.recycle();
	            	}
	            	catch(Exception ex){
	            		showToast("图片读取失败");
	            	}
            	}
                break;
            // 1001 is the leave confirmation raised by onBackPressed; 1002 is the delete
            // confirmation, which removes the entry at the selectedIndex onLongClick recorded and
            // then resets it to -1.
            case 1001:
            	finish();
            	break;
            case 1002:
            	imageList.remove(selectedIndex);
            	selectedIndex = -1;
            	refreshPhotos();
            	break;
            }
        }
		// The superclass still sees every result, including those not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_post);
		initViews();
	}
		
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// rightButton is the publish button set up in initTitleBar.
		if (v == rightButton){
			//send request
			collectAndSubmit();
		}
		else if (v == takePhotoView || v == takePhotoView2){
			showPhotoPopup();
			hideKeyboard();
		}
		else if (v == this.takePhotoButton){
			CameraUtils.takePhoto(this);
		}
		else if (v == this.albumButton){
			CameraUtils.pickFromAlbum(this);
		}
		else{
			//check if sub photo
			for(int i = 0 ; i < photoViews.length ; i ++){
				if(v == photoViews[i]){
					showImagePopup((MediaInfo) imageList.get(i));
					break;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back never closes directly; finishing happens only when the confirmation returns
		// RESULT_OK with code 1001.
		startConfirmActivity(resources.getString(R.string.addPostLeftConfirm) , 1001);
	}
	
	private String deleteConfirmText = "确定要删除该图片吗？";
	private int selectedIndex = -1;

	@Override
	public boolean onLongClick(View v) {
		// Returns true only for thumbnail slots, so only those long presses are consumed.
		boolean found = false;
		for (int i = 0 ; i < photoViews.length ; i ++){
			if (v == photoViews[i]){
				selectedIndex = i;
				startConfirmActivity(deleteConfirmText , 1002);
				found = true;
				break;
			}
		}
		return found;
	}
}
