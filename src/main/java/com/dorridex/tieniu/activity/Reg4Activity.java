/*
 * Last registration step. The user edits avatar, nickname, city, career, partner, sports status
 * and two capacity texts, and then the edited copy of the profile is sent. onCreate copies
 * app.userProfile into userInfo and its avatar into headerBitmap. initFormViews then shows that
 * avatar and clears both, so afterwards headerBitmap holds only a newly taken or picked photo.
 * Values come from the bottom popups, from the camera, album and city-list results in
 * onActivityResult, and from the text inputs read in submitEdit, which sends the request tagged 3.
 * After a successful reply, onEditSuccess copies the edited fields into the shared profile and
 * opens MainActivity.
 */
package com.dorridex.tieniu.activity;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.util.ActivityStack;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.CameraUtils;
import com.dorridex.view.WheelAdapter;
import com.dorridex.view.WheelView;

public class Reg4Activity extends SuperActivity {

	/**
	 * 接口返回结果
	 */
	private BaseResponse response;
	
	/**
	 * 处理接口返回的Handler
	 */
	private Handler responseHandler = new Reg4Handler(this);
	
	
	/**
	 * 头像
	 */
	private ImageView avatarImage;
	/**
	 * Set by showPhotoPopup, and set back to null once a camera or album result has been applied.
	 */
	PopupWindow photoPopup;
	private Button takePhotoButton, photoAlbumButton, photoCancelButton;
	/**
	 * Avatar to upload. It is null unless a photo was taken or picked after initFormViews ran,
	 * because that method clears the copied avatar.
	 */
	private Bitmap headerBitmap;
	
	/**
	 * 昵称
	 */
	private EditText nicknameInput;
	
	/**
	 * 城市
	 */
	private LinearLayout cityLayout;
	private TextView cityText;
	
	/**
	 * 学业、工作
	 */
	private LinearLayout careerLayout;
	TextView careerText;
	PopupWindow careerPopup;
	WheelView careerWheel;
	
	/**
	 * 择偶对象
	 */
	private LinearLayout partnerLayout;
	TextView partnerText;
	PopupWindow partnerPopup;
	
	/**
	 * 运动目标
	 */
	private LinearLayout sportsLayout;
	TextView sportsText;
	PopupWindow sportsPopup;
	
	/**
	 * 风格、技能、技巧能力
	 */
	private LinearLayout capacityLayout;
	private EditText currCapacityInput, objCapacityInput;
	
	private Button okButton, cancelButton;
	
	/**
	 * 用户信息
	 */
	com.dorridex.tieniu.data.UserProfile userInfo;

	/**
	 * Each call inflates and shows a new popup and replaces the reference in partnerPopup. The
	 * empty BitmapDrawable background, together with focusable and outside-touchable, is what lets
	 * a PopupWindow close on an outside touch or the back key on older Android versions.
	 */
	private void showPartnerPopup() {
		View popupContent = getLayoutInflater().inflate(
			R.layout.popup_partner, null);
	    partnerPopup = new PopupWindow(popupContent,
	    		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    partnerPopup.setBackgroundDrawable(new BitmapDrawable());     
	    partnerPopup.setFocusable(true);     
	    partnerPopup.setOutsideTouchable(true);
	    
	    popupContent.setOnClickListener(new Reg4PartnerPopupDismissListener(Reg4Activity.this));
	    
	    // 设置动画
	    partnerPopup.setAnimationStyle(R.style.popupWindowStyle);
	    // Anchored to the scroll view at the bottom of the window with no offset. The animation
	    // style is set before this call because it takes effect on the next show.
	    partnerPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
	    
	    // 选项
	    Button button = (Button) popupContent.findViewById(R.id.buttonHas);
	    button.setOnClickListener(new Reg4HasOptionListener(this));
	    button = (Button) popupContent.findViewById(R.id.buttonNo);
	    button.setOnClickListener(new Reg4NoOptionListener(this));
	}
	
	/**
	 * Built the same way as the partner popup. Each of the three status buttons gets its own
	 * listener bound to this activity.
	 */
	private void showSportsPopup() {
		View popupContent = getLayoutInflater().inflate(
			R.layout.popup_sportsstatus, null);
	    sportsPopup = new PopupWindow(popupContent,
	    		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    sportsPopup.setBackgroundDrawable(new BitmapDrawable());     
	    sportsPopup.setFocusable(true);     
	    sportsPopup.setOutsideTouchable(true);
	    
	    popupContent.setOnClickListener(new Reg4SportsPopupDismissListener(this));

	    // 设置动画
	    sportsPopup.setAnimationStyle(R.style.popupWindowStyle);
	    sportsPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
	    
	    // 选项
	    Button button = (Button) popupContent.findViewById(R.id.buttonStatus0);
	    button.setOnClickListener(new Reg4SportsStatus0Listener(this));
	    button = (Button) popupContent.findViewById(R.id.buttonStatus1);
	    button.setOnClickListener(new Reg4SportsStatus1Listener(this));
	    button = (Button) popupContent.findViewById(R.id.buttonStatus2);
	    button.setOnClickListener(new Reg4SportsStatus2Listener(this));
	}
	
	/**
	 * Same field-by-field copy as the previous step, plus headerBitmap. headerBitmap starts as the
	 * current avatar so that initFormViews can display it.
	 */
	private void copyCurrentUser() {
		userInfo = new com.dorridex.tieniu.data.UserProfile();
		userInfo.id = app.userProfile.id;
		userInfo.username = app.userProfile.username;
		userInfo.nickname = app.userProfile.nickname;
		userInfo.city = app.userProfile.city;
		userInfo.gender = app.userProfile.gender;
		userInfo.birthday = app.userProfile.birthday;
		userInfo.height = app.userProfile.height;
		userInfo.weight = app.userProfile.weight;
		userInfo.execObj = app.userProfile.execObj;
		userInfo.avatarBitmap = app.userProfile.avatarBitmap;
		userInfo.career = app.userProfile.career;
		userInfo.partner = app.userProfile.partner;
		userInfo.currCapacity = app.userProfile.currCapacity;
		userInfo.objCapacity = app.userProfile.objCapacity;
		userInfo.signature = app.userProfile.signature;
		userInfo.album = app.userProfile.album;
		userInfo.sportsStatus = app.userProfile.sportsStatus;
		
		headerBitmap = userInfo.avatarBitmap;
	}
	
	
	private void requestUpdateUserInfo() {
		// 请求编辑消息
		currentRequest = new WebServiceThread(
				(byte) 3, "EditUserInfo", 
				ApiRequests.updateUserInfo(app.userProfile, userInfo), this);
	}
	
	
	private void initTitle() {
		initBackButton();
		setTitleText("完善个人资料(4/4)");
	}
	
	private void initFormViews() {
		avatarImage = (ImageView) findViewById(R.id.imageViewHeader);
		avatarImage.setOnClickListener(this);
		// Shows the existing avatar as a circle scaled to a quarter of the screen width, for
		// example 270 px on a 1080 px screen. It then clears both references. So a submit without
		// a new photo sends a null avatar, and onEditSuccess keeps the old one.
		if (null != headerBitmap) {
			avatarImage.setImageBitmap(BitmapUtil.toCircle(
					BitmapUtil.scaleToWidth(headerBitmap,
							TieniuApplication.screenWidth / 4)));
			userInfo.avatarBitmap = null;
			headerBitmap = null;
		}
		
		nicknameInput = (EditText) findViewById(R.id.editTextNickname);
		cityLayout = (LinearLayout) findViewById(R.id.layoutCity);
		cityLayout.setOnClickListener(this);
		cityText = (TextView) findViewById(R.id.textViewCity);
		careerLayout = (LinearLayout) findViewById(R.id.layoutCareer);
		careerLayout.setOnClickListener(this);
		careerText = (TextView) findViewById(R.id.textViewCareer);
		partnerLayout = (LinearLayout) findViewById(R.id.layoutPartner);
		partnerLayout.setOnClickListener(this);
		partnerText = (TextView) findViewById(R.id.textViewPartner);
		sportsLayout = (LinearLayout) findViewById(R.id.layoutSportsStatus);
		sportsLayout.setOnClickListener(this);
		sportsText = (TextView) findViewById(R.id.textViewSportsStatus);
		capacityLayout = (LinearLayout) findViewById(R.id.layoutCapacity);
		currCapacityInput = (EditText) findViewById(R.id.editTextCurrCapacity);
		objCapacityInput = (EditText) findViewById(R.id.editTextObjCapacity);
		
		// 根据学业/工作还是练习的性向显示相应的内容
		if (app.userProfile.execObj.equals(resources.getString(R.string.reg35Info))
				 || app.userProfile.execObj.equals(resources.getString(R.string.reg38Info))) {
			sportsLayout.setVisibility(View.GONE);
			capacityLayout.setVisibility(View.VISIBLE);
		} else {
			sportsLayout.setVisibility(View.VISIBLE);
			capacityLayout.setVisibility(View.GONE);
		}
	}
	
	private void initButtons() {
		okButton = (Button) findViewById(R.id.buttonOk);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(this);
	}
	
	/**
	 * 提交编辑
	 */
	private void submitEdit() {
		// Only the nickname, the two capacity texts and the avatar are read here. City comes from
		// onActivityResult, and the other choices are taken as they already stand in userInfo. The
		// capacity inputs are read even when their layout is hidden.
		userInfo.nickname = nicknameInput.getText().toString().trim();
		
		userInfo.currCapacity = currCapacityInput.getText().toString().trim();
		userInfo.objCapacity = objCapacityInput.getText().toString().trim();
		userInfo.avatarBitmap = headerBitmap;
		
		requestUpdateUserInfo();
	}

	/**
	 * 拍照取头像
	 */
	private void showPhotoPopup() {
		View popupContent = getLayoutInflater().inflate(
			R.layout.popup_take_photo, null);
	    photoPopup = new PopupWindow(popupContent,
	    		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    photoPopup.setBackgroundDrawable(new BitmapDrawable());     
	    photoPopup.setFocusable(true);     
	    photoPopup.setOutsideTouchable(true);
	    
	    // 拍照
	    takePhotoButton = (Button) popupContent.findViewById(R.id.buttonTakePhoto);
	    photoAlbumButton = (Button) popupContent.findViewById(R.id.buttonPhotoAlbum);
	    photoCancelButton = (Button) popupContent.findViewById(R.id.buttonCancel);
	    takePhotoButton.setOnClickListener(this);
	    photoAlbumButton.setOnClickListener(this);
	    // The take-photo and album buttons go to this activity's onClick, which matches them by
	    // identity. Those fields stay null until this popup is first built.
	    photoCancelButton.setOnClickListener(new Reg4PhotoPopupCloseListener(this));
	    
	    popupContent.setOnClickListener(new Reg4PhotoPopupDismissListener(this));

	    // 设置动画
	    photoPopup.setAnimationStyle(R.style.popupWindowStyle);
	    photoPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
	}
	
	
	final void onEditSuccess() {
		showToast("编辑成功");
		// 未重新选择头像时保留原有头像
		if (null != headerBitmap) {
			app.userProfile.avatarBitmap = headerBitmap;
		}
		// Only these fields are copied back. execObj was already stored in the shared profile by
		// the previous step.
		app.userProfile.nickname = userInfo.nickname;
		app.userProfile.city = userInfo.city;
		app.userProfile.career = userInfo.career;
		app.userProfile.partner = userInfo.partner;
		app.userProfile.currCapacity = userInfo.currCapacity;
		app.userProfile.objCapacity = userInfo.objCapacity;
		app.userProfile.sportsStatus = userInfo.sportsStatus;
		// The wizard and every screen under it close, so one new home screen remains.
		ActivityStack.finishAll();
		openActivity(MainActivity.class);
	}

	
	private void showCareerPopup() {
		View popupContent = getLayoutInflater().inflate(
			R.layout.popup_career, null);
	    careerPopup = new PopupWindow(popupContent,
	    		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    careerPopup.setBackgroundDrawable(new BitmapDrawable());     
	    careerPopup.setFocusable(true);     
	    careerPopup.setOutsideTouchable(true);
	    
	    popupContent.setOnClickListener(new Reg4CareerPopupDismissListener(this));

	    // 设置动画
	    careerPopup.setAnimationStyle(R.style.popupWindowStyle);
	    careerPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
	    
	    // 工作
	    String[] careers = resources.getStringArray(R.array.careerArray);
	    for (int i = 0; i < careers.length; i++) {
	    	careers[i] = "      " + careers[i] + "      ";
	    }
	    careerWheel = (WheelView) popupContent.findViewById(R.id.wheelViewCareer);
	    careerWheel.setAdapter(new WheelAdapter(careers));
	    careerWheel.setCyclic(true);
	    Button button = (Button) popupContent.findViewById(R.id.buttonOk);
	    button.setOnClickListener(new Reg4CareerSelectListener(this));
	    button = (Button) popupContent.findViewById(R.id.buttonCancel);
	    button.setOnClickListener(new Reg4CareerPopupCancelListener(this));
	}

	
	@Override
	public void onSuccess(byte what, String content) {
		super.onSuccess(what, content);

		// 解析结果
		try {
			switch (what) {
			case 3: {
				response = ResponseParser.parseResult(content);
				if (response.success) {
					responseHandler.sendEmptyMessage(0);
				} else {
					errorMessage = response.errorMessage;
					handler.sendEmptyMessage(100);
				}
				break;
			}
			default: {
				break;
			}
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(101);
		}
	}

	protected void initViews() {
		initTitle();
		initFormViews();
		initButtons();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, but super is still called for every result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			/**
			 * 拍照
			 */
			case 0:
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 4 decodes every fourth pixel in each direction. A 4000x3000
					// photo therefore loads as about 1000x750, and that reduced bitmap becomes
					// headerBitmap.
					options.inSampleSize = 4;
					Bitmap photo = BitmapFactory.decodeFile(CameraUtils.tempPhotoPath, options);
					avatarImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil
							.scaleToWidth(photo,
									TieniuApplication.screenWidth / 4)));
					// Assigned only after the preview is set. An exception before this point
					// leaves the previous headerBitmap and the popup open, and shows a toast.
					headerBitmap = photo;

					if (null != photoPopup) {
						photoPopup.dismiss();
						photoPopup = null;
					}
				} catch (Exception e) {
					showToast("图片读取失败");
				}
				break;
			/**
			 * 从相册中取
			 */
			case 1:
				if (null != data) {
					try {
						Uri originalUri = data.getData();
						// The album image loads at full size, and headerBitmap is scaled to a
						// quarter of its width; for example, 2000 px wide gives 500. The preview
						// then scales that again to screenWidth / 4.
						Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(
								getContentResolver(), originalUri);
						
						headerBitmap = BitmapUtil.scaleToWidth(originalBitmap,
								originalBitmap.getWidth() / 4);
						avatarImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil
								.scaleToWidth(headerBitmap,
										TieniuApplication.screenWidth / 4)));
						// Recycled only after headerBitmap and the preview have been derived from
						// it.
						originalBitmap.recycle();
						
						if (null != photoPopup) {
							photoPopup.dismiss();
							photoPopup = null;
						}
					} catch (Exception e) {
						showToast("图片读取失败");
					}
				}
				break;
				
			case 1001: {
				// Request 1001 is the city list started from onClick. The chosen city arrives in
				// the "content" extra and goes into both userInfo and the label.
				String content = data.getStringExtra("content");
				// 修改城市个人信息
				userInfo.city = content;
				
				cityText.setText(content);
			}
				break;

			default:
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view == avatarImage) {
			showPhotoPopup();
		} else if (view == takePhotoButton) {
			CameraUtils.takePhoto(this);
		} else if (view == photoAlbumButton) {
			CameraUtils.pickFromAlbum(this);
		} else if (view == cityLayout) {
			Intent intent = new Intent(Reg4Activity.this, CityListActivity.class);
			startActivityForResult(intent, 1001);
		} else if (view == careerLayout) {
			showCareerPopup();
		} else if (view == partnerLayout) {
			showPartnerPopup();
		} else if (view == sportsLayout) {
			showSportsPopup();
		} else if (view == okButton) {
			submitEdit();
		} else if (view == cancelButton) {
			// Closes this step without sending anything. app.userProfile keeps what the earlier
			// steps stored.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reg4);
		copyCurrentUser();
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
