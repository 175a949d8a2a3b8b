/*
 * Base activity that the app's screens extend for shared setup, navigation and network feedback.
 * onCreate registers the instance with ActivityStack and keeps the screen on, onDestroy removes
 * it, and onResume recomputes the shared screen width and density in TieniuApplication. Subclasses
 * call helpers such as initBackButton, setBottomTab and initSlidingMenu after setting their
 * layout. The views those helpers store in fields are then matched by reference in onClick and
 * onItemClick to route taps to other activities. WebServiceCallback events show and dismiss one
 * reusable progress dialog, and the sliding menu's user card and message badges are filled from
 * app.userProfile and messageCounts.
 */
package com.dorridex.tieniu.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dragon.slidingmenu.lib.SlidingMenu;
import com.dorridex.b.webservice.WebServiceCallback;
import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.CityPinyinTable;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.adapter.AccountCenterAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.bean.UnreadCountResponse;
import com.dorridex.tieniu.data.CategoryInfo;
import com.dorridex.tieniu.data.MediaInfo;
import com.dorridex.util.ActivityStack;
import com.dorridex.util.AppUtils;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.IntentUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * 基类，实现了众多绝大部分Activity所需的功能，继承后无需重写过多代码
 */
public abstract class SuperActivity
		extends
			FragmentActivity
		implements
			View.OnClickListener,
			AdapterView.OnItemClickListener,
			WebServiceCallback,
			CityPinyinTable {
	protected String errorMessage = "";
	// application
	public TieniuApplication app;
	// handler
	protected Handler handler = new SuperActivityHandler(this);
	// resources
	public Resources resources;
	// dialog
	public Dialog progressDialog;
	// for back button
	protected LinearLayout backLayout;
	protected ImageView backImage;
	protected TextView backText;
	// for right button
	protected Button rightButton;
	// for search button
	protected ImageView searchImage;
	/**
	 * Index of the bottom tab this screen represents, set by setBottomTab; onClick ignores taps on
	 * that same tab.
	 */
	protected int currentTab;
	/**
	 * Stays null until setBottomTab runs, and onClick only checks tabs when it is non-null; slots
	 * whose view is missing from the layout stay null.
	 */
	protected RelativeLayout[] bottomTabs;
	// sliding menu
	protected SlidingMenu slidingMenu;
	protected RelativeLayout userInfoLayout;
	protected ImageView headerImage;
	protected TextView nicknameText;
	protected TextView levelText;
	protected TextView moneyText;
	protected ListView menuList;
	/**
	 * Decoded in initUserMenu; refreshUserInfo falls back to these when there is no avatar,
	 * picking the woman bitmap when gender is 女.
	 */
	protected Bitmap defaultManBitmap;
	protected Bitmap defaultWomanBitmap;
	protected LinearLayout activityLayout;
	protected LinearLayout systemMessageLayout;
	protected LinearLayout commentLayout;
	protected LinearLayout messageLayout;
	protected TextView allMessageNumText;
	protected TextView noticeMessageNumText;
	protected TextView systemMessageNumText;
	protected TextView commentNumText;
	protected TextView messageNumText;
	// for requests
	public WebServiceThread currentRequest;
	/**
	 * Unread counts read by refreshMessageCounts and updateMessageBadges; null until a subclass
	 * assigns it.
	 */
	protected UnreadCountResponse messageCounts;
	// for image pop up
	PopupWindow imagePopup;
	// for file download
	ProgressDialog downloadDialog;
	/**
	 * Reset to false at the start of each downloadFile call.
	 */
	boolean downloadCancelled;
	Handler downloadHandler = new SuperActivityDownloadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// resources and app are assigned before anything else because nearly every helper here
		// reads them, so subclasses must call super.onCreate before using them.
		resources = getResources();
		app = (TieniuApplication) getApplication();
		// Paired with the removal in onDestroy, so ActivityStack holds this activity for its whole
		// lifetime.
		ActivityStack.add(this);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 第三方库的页面生命周期回调
		com.a.a.b.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume, so a changed display is picked up before any bitmap scaling
		// in this screen.
		initScreenMetrics();
		// 第三方库的页面生命周期回调
		com.a.a.b.b(this);
	}

	// 获取屏幕大小
	private void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		// Stores the shorter side as screenWidth, so the value is the portrait width even in
		// landscape; for example, a 1080x1920 display gives 1080 in either orientation.
		if (screenWidth < screenHeight) {
			TieniuApplication.screenWidth = screenWidth;
		}
		else {
			TieniuApplication.screenWidth = screenHeight;
		}
		TieniuApplication.density = dm.density;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.remove(this);
	}

	/**
	 * These three helpers differ only in the extra they attach, and none waits for a result,
	 * unlike startConfirmActivity.
	 */
	public void openActivity(Class<?> pClass) {
		startActivity(new Intent(this, pClass));
	}

	public void openActivityWithType(Class<?> pClass, int type) {
		Intent intent = new Intent(this, pClass);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	public void openActivityWithNo(Class<?> pClass, String no) {
		Intent intent = new Intent(this, pClass);
		intent.putExtra("no", no);
		startActivity(intent);
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void setTitleRes(int resId) {
		setTitleText(resources.getString(resId));
	}

	// 设置页面标题
	public void setTitleText(String title) {
		TextView titleView = (TextView) findViewById(R.id.textViewTitle);
		// Screens whose layout has no title view ignore the call.
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	// 设置右侧按钮信息
	protected void setRightButton(String buttonText) {
		rightButton = (Button) findViewById(R.id.buttonTitleRight);
		if (rightButton != null) {
			rightButton.setText(buttonText);
			rightButton.setVisibility(View.VISIBLE);
			// Clicks reach this class's onClick, which has no branch for rightButton, so a
			// subclass that shows the button must handle it in its own onClick.
			rightButton.setOnClickListener(this);
		}
	}

	// 设置底部tab
	protected void setBottomTab(int index) {
		// index must lie in 0 to 4, because it indexes textIds and iconIds directly.
		currentTab = index;
		// 初始化tab
		bottomTabs = new RelativeLayout[5];
		int[] tabIds = {R.id.layoutBottomTab0, R.id.layoutBottomTab1,
				R.id.layoutBottomTab2, R.id.layoutBottomTab3,
				R.id.layoutBottomTab4};
		for (int i = 0; i < bottomTabs.length; i++) {
			bottomTabs[i] = (RelativeLayout) findViewById(tabIds[i]);
			if (bottomTabs[i] != null) {
				bottomTabs[i].setOnClickListener(this);
			}
		}
		int[] iconIds = {R.id.imageViewBottomTab0, R.id.imageViewBottomTab1,
				R.id.imageViewBottomTab2, R.id.imageViewBottomTab3,
				R.id.imageViewBottomTab4};
		int[] textIds = {R.id.textViewBottomTab0, R.id.textViewBottomTab1,
				R.id.textViewBottomTab2, R.id.textViewBottomTab3,
				R.id.textViewBottomTab4};
		TextView bottomText = (TextView) findViewById(textIds[index]);
		// Only the selected tab's icon is swapped to its highlighted drawable and only its label
		// is recoloured; the other tabs keep the layout's default look.
		switch (index) {
			case 0 :
				((ImageView) findViewById(iconIds[index]))
						.setImageResource(R.drawable.bottomicon0s);
				break;
			case 1 :
				((ImageView) findViewById(iconIds[index]))
						.setImageResource(R.drawable.bottomicon1s);
				break;
			case 2 :
				((ImageView) findViewById(iconIds[index]))
						.setImageResource(R.drawable.bottomicon2s);
				break;
			case 3 :
				((ImageView) findViewById(iconIds[index]))
						.setImageResource(R.drawable.bottomicon3s);
				break;
			case 4 :
				((ImageView) findViewById(iconIds[index]))
						.setImageResource(R.drawable.bottomicon4s);
				break;
		}
		bottomText.setTextColor(resources.getColor(R.color.titleTextColor));
	}

	protected void setSpinnerItems(Spinner name, String[] str) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, str);
		// The closed spinner uses the platform item layout while the drop-down list uses
		// item_spinner, and the selection resets to the first entry.
		adapter.setDropDownViewResource(R.layout.item_spinner);
		name.setAdapter(adapter);
		name.setSelection(0);
	}

	protected void selectSpinnerItem(Spinner spinner, String value) {
		// A null or empty value, or one matching no item, leaves the selection unchanged;
		// otherwise the first position whose toString equals value is selected.
		if (value == null || value.length() == 0)
			return;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (value.equals(spinner.getItemAtPosition(i).toString())) {
				spinner.setSelection(i);
				return;
			}
		}
	}

	/**
	 * Opens CommonConfirmActivity for a result, and the answer arrives in onActivityResult under
	 * requestCode; this class only acts on 3001.
	 */
	protected void startConfirmActivity(String info, int requestCode) {
		Intent intent = new Intent(this, CommonConfirmActivity.class);
		intent.putExtra("info", info);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as startConfirmActivity, but also passes custom labels for the two buttons.
	 */
	protected void startConfirmActivityWithButtons(String leftStr,
			String rightStr, String info, int requestCode) {
		Intent intent = new Intent(this, CommonConfirmActivity.class);
		intent.putExtra("leftStr", leftStr);
		intent.putExtra("rightStr", rightStr);
		intent.putExtra("info", info);
		startActivityForResult(intent, requestCode);
	}

	// 展示图片弹出窗口
	protected void showImagePopup(MediaInfo media) {
		// Decoded on every call and handed to the close listener together with the popup.
		Bitmap defaultBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.defaultpic);
		// 获取LayoutInflater实例
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_image, null,
				true);
		RelativeLayout popupLayout = (RelativeLayout) popupView
				.findViewById(R.id.layoutPopup);
		// 设置ImageView
		PhotoView imageView = new PhotoView(this);
		popupLayout.addView(imageView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// When media.index is 1 the in-memory media.bitmap is shown; any other value loads
		// media.path from the remote host through the shared image loader.
		if (media.index == 1) {
			imageView.setImageBitmap(BitmapUtil.scaleToWidth(media.bitmap,
					TieniuApplication.screenWidth));
		}
		else {
			String locationUrl = "http://bbs.forum.example" + media.path;
			// loadBitmap may return the image at once; when it returns null the default picture is
			// shown, and the callback is built with the PhotoView that is being displayed.
			Bitmap singleImage = TieniuApplication.imageLoader.loadBitmap(
					locationUrl, new SuperActivityPhotoLoadCallback(this,
							imageView));
			if (singleImage != null) {
				imageView.setImageBitmap(BitmapUtil.scaleToWidth(singleImage,
						TieniuApplication.screenWidth));
			}
			else {
				imageView.setImageBitmap(BitmapUtil.scaleToWidth(defaultBitmap,
						TieniuApplication.screenWidth));
			}
		}
		imagePopup = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		imagePopup.setFocusable(true);
		// Setting a background lets the focusable PopupWindow be dismissed by outside touches and
		// the back key.
		imagePopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupWindow的显示位置
		imagePopup.showAtLocation((View) findViewById(R.id.title), Gravity.TOP, 0, 0);
		popupView
				.setOnClickListener(new SuperActivityBitmapCloseListener(this,
						defaultBitmap));
	}

	// 响应 点击事件
	@Override
	public void onClick(View v) {
		// Views are compared by reference with the fields set by the init helpers; a field that
		// was never set cannot match, so such taps fall through to the tab check.
		if (v == backLayout) // 点击返回按钮
		{
			finish();
		}
		else if (v == userInfoLayout) // 点击用户头像区域
		{
			if (app.userProfile != null) {
				// A logged-in user with an empty training goal is sent to the confirm dialog instead
				// of the personal centre. A confirmed answer comes back through onActivityResult
				// with request code 3001.
				if (app.userProfile.execObj.length() == 0) {
					startConfirmActivity(
							resources.getString(R.string.updateUserInfoConfirm),
							3001);// 请完善您的资料
				}
				else {
					openActivity(PersonalCenterActivity.class);// 打开 个人中心
					// 页面
				}
			}
			else {
				openActivity(LoginActivity.class);
			}
		}
		else if (v == activityLayout) {
			openActivity(NoticeListActivity.class);
		}
		else if (v == systemMessageLayout) {
			openActivity(SystemMessageListActivity.class);
		}
		else if (v == commentLayout) {
			// The comment and message lists need a login, while the notice and system message
			// lists do not.
			if (app.userProfile != null) {
				openActivity(CommentListActivity.class);
			}
			else {
				openActivity(LoginActivity.class);
			}
		}
		else if (v == messageLayout) {
			if (app.userProfile != null) {
				openActivity(AllMessageListActivity.class);
			}
			else {
				openActivity(LoginActivity.class);
			}
		}
		else if (bottomTabs != null) // 点击底部tab
		{
			for (int i = 0; i < bottomTabs.length; i++) {
				if (v == bottomTabs[i]) {
					if (currentTab == i)
						return;
					switch (i) {
						case 0 :
							openActivity(NiuPlanActivity.class);
							break;
						case 1 :
							openActivity(NiuManActivity.class);
							break;
						case 2 :
							openActivity(MainActivity.class);
							break;
						case 3 :
							openActivity(CommunityActivity.class);
							break;
						case 4 :
							openActivity(SettingActivity.class);
							break;
					}
					// The new tab screen opens without animation and this one finishes, so
					// switching tabs replaces screens instead of stacking them; for example,
					// tapping tab 3 from tab 2 starts CommunityActivity and closes the current
					// screen.
					overridePendingTransition(0, 0);
					finish();
					break;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for 3001, the profile-completion confirm, opens Reg1Activity; every
		// result still reaches the superclass so FragmentActivity can pass it on to fragments.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 3001 : // 前往更新个人信息
					openActivity(Reg1Activity.class);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 点击listview
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == menuList) {
			// The positions follow R.array.leftMenuArray and the eight icons in initUserMenu.
			// Position 6 has no case, so tapping it does nothing.
			switch (position) {
				case 0 :// 我的任务
					// Tasks and history need both a login and a non-empty execObj, the same check
					// onClick uses for the user card.
					if (app.userProfile == null) {
						openActivity(LoginActivity.class);
					}
					else if (app.userProfile.execObj.length() == 0) {
						startConfirmActivity(
								resources.getString(R.string.updateUserInfoConfirm),
								3001);// 请完善您的资料
					}
					else {
						openActivity(MyExecPlanActivity.class);
					}
					break;
				case 1 :// 执行历史
					if (app.userProfile == null) {
						openActivity(LoginActivity.class);
					}
					else if (app.userProfile.execObj.length() == 0) {
						startConfirmActivity(
								resources.getString(R.string.updateUserInfoConfirm),
								3001);// 请完善您的资料
					}
					else {
						// The user's id is passed as the "no" extra.
						openActivityWithNo(ExecHistoryActivity.class,
								app.userProfile.id);
					}
					break;
				case 2 :// 我的帖子
					if (app.userProfile == null) {
						openActivity(LoginActivity.class);
					}
					else {
						openActivityWithType(MyPostListActivity.class, 0);
					}
					break;
				case 3 :// 账号管理
					// Logged-out users are sent to registration here rather than to login.
					if (app.userProfile != null) {
						openActivity(AccountManageActivity.class);
					}
					else {
						openActivity(RegActivity.class);
					}
					break;
				case 4 :// 建议反馈
					// Replaces the shared app.categoryInfo with a fixed category before opening
					// PostListActivity.
					app.categoryInfo = new CategoryInfo();
					app.categoryInfo.id = "63";
					app.categoryInfo.name = "建议反馈";
					openActivity(PostListActivity.class);
					break;
				case 5 :// 软件分享
					AppUtils.share(this,
							resources.getString(R.string.softShareContent));
					break;
				case 7 :// 关于贴牛
					openActivity(AboutTieniuActivity.class);
					break;
			}
		}
	}

	// 刷新个人信息
	protected void refreshUserInfo() {
		// 设置头像
		if (app.userProfile != null) {
			// Needs initUserMenu to have bound headerImage and the text views first.
			Bitmap defaultBitmap = defaultManBitmap;
			if (app.userProfile.gender.equals("女"))
				defaultBitmap = defaultWomanBitmap;
			// The URL is built before avatarPath is checked, but it is only used when the path is
			// non-empty.
			String locationUrl = "http://bbs.forum.example"
					+ app.userProfile.avatarPath;
			if (app.userProfile.avatarPath != null
					&& app.userProfile.avatarPath.length() > 0) {
				Bitmap avatarBitmap = TieniuApplication.imageLoader.loadBitmap(
						locationUrl, new SuperActivityAvatarLoadCallback(this));
				if (avatarBitmap != null) {
					// The avatar is scaled to a fifth of screenWidth and then cropped to a
					// bordered circle; for example, a screenWidth of 1080 gives a 216-pixel-wide
					// image.
					headerImage.setImageBitmap(BitmapUtil.toCircleWithBorder(
							BitmapUtil.scaleToWidth(avatarBitmap,
									TieniuApplication.screenWidth / 5)));
				}
				else {
					headerImage.setImageBitmap(BitmapUtil.toCircleWithBorder(
							BitmapUtil.scaleToWidth(defaultBitmap,
									TieniuApplication.screenWidth / 5)));
				}
			}
			else {
				headerImage
						.setImageBitmap(BitmapUtil.toCircleWithBorder(BitmapUtil
								.scaleToWidth(defaultBitmap,
										TieniuApplication.screenWidth / 5)));
			}
			// 设置昵称
			nicknameText.setText(app.userProfile.nickname);
			// 设置等级
			levelText.setText(app.userProfile.level + "级");
			// 设置牛币
			moneyText.setText(app.userProfile.count + "");
		}
		else {
			// A guest sees the male default picture, the name 游客, level 1 and 0 coins.
			headerImage
					.setImageBitmap(BitmapUtil.toCircleWithBorder(BitmapUtil
							.scaleToWidth(defaultManBitmap,
									TieniuApplication.screenWidth / 5)));
			nicknameText.setText("游客");
			levelText.setText("1级");
			moneyText.setText("0");
		}
	}

	protected void refreshMessageCounts() {
		// Sets the texts without touching visibility, unlike updateMessageBadges; a null
		// messageCounts leaves the views as they are.
		if (messageCounts != null) {
			allMessageNumText.setText(messageCounts.total + "");
			noticeMessageNumText.setText(messageCounts.activityCount + "");
			systemMessageNumText.setText(messageCounts.systemCount + "");
			commentNumText.setText(messageCounts.commentCount + "");
			messageNumText.setText(messageCounts.messageCount + "");
		}
	}

	public void showProgressDialog() {
		// Any exception while building or showing the dialog is caught and ignored.
		try {
			// Built once and reused, so later calls only show it again; the cancel listener is
			// attached only when it is created.
			if (progressDialog == null) {
				progressDialog = new Dialog(this, R.style.customDialog);
				View dialogView = LayoutInflater.from(this).inflate(
						R.layout.item_progress_dialog, null);
				TextView contentText = (TextView) dialogView
						.findViewById(R.id.textViewContent);
				contentText.setText("正在联网中，请耐心等待...");
				progressDialog.setContentView(dialogView);
				progressDialog.show();
				progressDialog
						.setOnCancelListener(new SuperActivityCancelListener(
								this));
			}
			else {
				progressDialog.show();
			}
		}
		catch (Exception e) {
		}
	}

	public void dismissProgressDialog() {
		// Does nothing before the dialog has been created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void startLoadThread() {
		// onRequestStart starts this timeout thread at the same moment as the progress dialog.
		SuperActivityTimeoutThread thread = new SuperActivityTimeoutThread(this);
		thread.start();
	}

	// 展示返回按钮
	protected void initBackButton() {
		backLayout = (LinearLayout) findViewById(R.id.layoutBack);
		backImage = (ImageView) findViewById(R.id.imageViewBack);
		backText = (TextView) findViewById(R.id.textViewBack);
		if (backLayout != null) {
			backLayout.setVisibility(View.VISIBLE);
			// 设置返回按钮可以点击
			backLayout.setOnClickListener(this);
		}
	}

	// 展示搜索按钮
	protected void initSearchButton() {
		// 设置搜索按钮
		searchImage = (ImageView) findViewById(R.id.imageViewSearch);
		// The layout must contain R.id.imageViewSearch, because the view is used without a null
		// check; onClick has no branch for it, so subclasses handle its clicks.
		searchImage.setVisibility(View.VISIBLE);
		searchImage.setOnClickListener(this);
	}

	// 请求未读消息数
	protected void requestNotReadMsgNum() {
		// Action code 20 and the method name GetNotReadMsgNum go with the payload from
		// ApiRequests.loadUnreadCount, whose profile is null for a guest; the thread is stored in
		// currentRequest and is not started here.
		currentRequest = new WebServiceThread((byte) 20,
				"GetNotReadMsgNum", ApiRequests.loadUnreadCount(app.userProfile),
				this, false);
	}

	// webservice callback
	@Override
	public void onRequestStart() {
		showProgressDialog();
		startLoadThread();
	}

	@Override
	public void onSuccess(byte actionCode, String json) {
		// Only closes the dialog; subclasses that override this to read json should call super so
		// the dialog still closes.
		dismissProgressDialog();
	};

	@Override
	public void onFailure(byte actionCode, String message) {
		// The failure message is shown as a long toast after the dialog closes.
		dismissProgressDialog();
		showToast(message);
	};

	protected void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setTouchModeAbove(0); // 设置触摸屏幕的模式
		// SlidingMenu keeps 100 pixels of the content visible beside an open menu, and the fade
		// degree of 0.35 dims the content as it slides.
		slidingMenu.setBehindOffset(100);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setShadowWidth(0);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT); // 修改设置SlidingMenu划出的视图为Activity
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		// 设置滑动菜单的视图
		slidingMenu.setMenu(R.layout.item_left_menu);
		// 设置右边（二级）侧滑菜单
		slidingMenu.setSecondaryMenu(R.layout.item_community_right);
		slidingMenu
				.setOnOpenedListener(new SuperActivitySlidingMenuListener(this));
		// These run after the menu layouts have been attached, because initUserMenu and
		// initMessageMenu look up views that only exist inside the menu layouts.
		initUserMenu();
		initMessageMenu();
	}

	private void downloadFile(String url) {
		String fileName = AppUtils.getFileName(url);
		// When no file name can be taken from the url, a toast is shown and nothing is downloaded.
		if (fileName.length() > 0) {
			downloadCancelled = false;
			// Indeterminate, cancelable dialog whose message starts at 0%; cancelling it goes to
			// the download cancel listener.
			downloadDialog = ProgressDialog.show(this, "正在下载", "已下载0%",
					true, true);
			downloadDialog.show();
			downloadDialog
					.setOnCancelListener(new SuperActivityDownloadCancelListener(
							this));
			SuperActivityDownloadThread thread = new SuperActivityDownloadThread(
					this, url, fileName);
			thread.start();
		}
		else {
			showToast("文件名无效");
		}
	}

	// 重命名下载好的临时文件
	void renameTempFile(String fileName) {
		String destination = Environment.getExternalStorageDirectory()
				+ "/Tieniu/" + fileName;
		// The download is written under /Tieniu/ on external storage with a .tmp suffix, and
		// renaming drops the suffix; for example, report.pdf.tmp becomes report.pdf.
		File tempFile = new File(destination + ".tmp");
		File downloadedFile = new File(destination);
		tempFile.renameTo(downloadedFile);
	}

	// 在外部解析文件
	protected void openFile(String url) {
		try {
			if (AppUtils.isSdCardMounted()) {
				// 获取正确格式的文件名
				String fileName = AppUtils.getFileName(url);
				// A file already under /Tieniu/ is opened at once with an intent for its path;
				// otherwise downloadFile fetches it.
				if (AppUtils.fileExists("/Tieniu/", fileName)) {
					startActivity(IntentUtils.openFileIntent(Environment
							.getExternalStorageDirectory() + "/Tieniu/"
							+ fileName));
				}
				else {
					downloadFile(url);
				}
			}
			else {
				// 在没有sd卡的情况下，直接打开该url
				AppUtils.openUrl(this, url);
			}
		}
		catch (Exception e) {
		}
	}

	// slidingMenu control==========================================start
	private void initUserMenu() {
		userInfoLayout = (RelativeLayout) findViewById(R.id.layoutUserInfo);
		userInfoLayout.setOnClickListener(this);
		headerImage = (ImageView) findViewById(R.id.imageViewHeader);
		nicknameText = (TextView) findViewById(R.id.textViewNickname);
		levelText = (TextView) findViewById(R.id.textViewLevel);
		moneyText = (TextView) findViewById(R.id.textViewMoney);
		menuList = (ListView) findViewById(R.id.listViewMenu);
		// Load the menu items into the ListView
		int[] iconIds = {R.drawable.leftmenuicon0, R.drawable.leftmenuicon1,
				R.drawable.leftmenuicon2, R.drawable.leftmenuicon3,
				R.drawable.leftmenuicon4, R.drawable.leftmenuicon5,
				R.drawable.leftmenuicon6, R.drawable.leftmenuicon7};
		menuList.setAdapter(new AccountCenterAdapter(this, iconIds, resources
				.getStringArray(R.array.leftMenuArray)));
		menuList.setOnItemClickListener(this);
		// The default pictures are decoded here so that refreshUserInfo, called next, has them
		// ready.
		defaultManBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.default_man);
		defaultWomanBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.default_woman);
		refreshUserInfo();
	}

	private void initMessageMenu() {
		// All four layouts are found without null checks, so the menu layouts must contain them;
		// their clicks are routed in onClick.
		activityLayout = (LinearLayout) findViewById(R.id.layoutActivity);
		activityLayout.setOnClickListener(this);
		systemMessageLayout = (LinearLayout) findViewById(R.id.layoutSystemMessage);
		systemMessageLayout.setOnClickListener(this);
		commentLayout = (LinearLayout) findViewById(R.id.layoutComment);
		commentLayout.setOnClickListener(this);
		messageLayout = (LinearLayout) findViewById(R.id.layoutMessage);
		messageLayout.setOnClickListener(this);
		allMessageNumText = (TextView) findViewById(R.id.textViewAllMessageNum);
		noticeMessageNumText = (TextView) findViewById(R.id.textViewNoticeMessageNum);
		systemMessageNumText = (TextView) findViewById(R.id.textViewSystemMessageNum);
		commentNumText = (TextView) findViewById(R.id.textViewCommentNum);
		messageNumText = (TextView) findViewById(R.id.textViewMessageNum);
	}

	protected void updateMessageBadges() {
		// Each badge shows its count, as refreshMessageCounts does, and is hidden while the count
		// is 0. messageCounts must be set before this is called, because it is used without a null
		// check.
		if (messageCounts.total > 0) {
			allMessageNumText.setVisibility(View.VISIBLE);
			allMessageNumText.setText(messageCounts.total + "");
			if (messageCounts.activityCount > 0) {
				noticeMessageNumText.setVisibility(View.VISIBLE);
				noticeMessageNumText.setText(messageCounts.activityCount + "");
			}
			else {
				noticeMessageNumText.setVisibility(View.GONE);
			}
			if (messageCounts.systemCount > 0) {
				systemMessageNumText.setVisibility(View.VISIBLE);
				systemMessageNumText.setText(messageCounts.systemCount + "");
			}
			else {
				systemMessageNumText.setVisibility(View.GONE);
			}
			// For example, with total 3 and commentCount 0, the comment badge is hidden while its
			// text is still set to 0.
			commentNumText.setVisibility(messageCounts.commentCount > 0 ? View.VISIBLE : View.GONE);
			commentNumText.setText(messageCounts.commentCount + "");
			messageNumText.setVisibility(messageCounts.messageCount > 0 ? View.VISIBLE : View.GONE);
			messageNumText.setText(messageCounts.messageCount + "");
		}
		else {
			allMessageNumText.setVisibility(View.GONE);
			noticeMessageNumText.setVisibility(View.GONE);
			systemMessageNumText.setVisibility(View.GONE);
			commentNumText.setVisibility(View.GONE);
			messageNumText.setVisibility(View.GONE);
		}
	}
	// slidingMenu control==========================================end
}
