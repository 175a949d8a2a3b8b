/*
 * Lets the signed-in user view and edit their own profile: header background, avatar, four album
 * photos, signature and body and training details. onCreate copies app.userProfile into a working
 * editUser, binds the views from it, and sends two web-service requests: user info with tag 23 and
 * the persistence summary with tag 52. Clicks open picker popups or other activities, and each
 * choice is written into editUser; the save button sends editUser with tag 3. onSuccess parses
 * each reply and posts a numbered message to messageHandler, or an error code to the base handler.
 * Camera, album, city and delete-confirm results return through onActivityResult by request code,
 * and photoTarget records which image a picked photo replaces.
 */
package com.dorridex.tieniu.activity;

import static com.dorridex.util.BitmapUtil.scaleToHeight;
import static com.dorridex.util.BitmapUtil.scaleToWidth;
import static com.dorridex.util.BitmapUtil.toCircle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.data.TimeUtil;
import com.dorridex.tieniu.data.MediaInfo;
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.bean.DetailResponse;
import com.dorridex.tieniu.bean.PersistentSummaryResponse;
import com.dorridex.util.CameraUtils;
import com.dorridex.view.WheelAdapter;
import com.dorridex.view.WheelView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 个人中心页面
 */
public class PersonalCenterActivity extends SuperActivity implements OnLongClickListener {

	/**
	 * Header area that shows the user's background image. bindViews sizes it to the full screen
	 * width and half that height, and a click starts a background pick with photoTarget 0.
	 */
	RelativeLayout homepageLayout;
	/**
	 * Shows the avatar as a circle scaled to a quarter of the screen width. A click starts an
	 * avatar pick with photoTarget 1.
	 */
	ImageView avatarImage;
	
	private ImageView sexIcon;
	private LinearLayout followLayout;
	private TextView followNumText;
	private LinearLayout fansLayout;
	private TextView fansNumText;
	private TextView signatureText;
	private EditText signatureEdit;
	private TextView execHistoryText;
	private TextView newestPostText;
	private TextView userLevelText;
	private ImageView levelIcon;
	
	LinearLayout albumLayout;
	/**
	 * The four album slots. Slot i shows editUser.album entry i, and the add button hides once the
	 * album holds four entries, so the slot count and that cap must change together.
	 */
	private ImageView[] photoViews = new ImageView[4];
	private ImageView addPhotoButton;
	
	private EditText nicknameEdit;
	private TextView idText;
	private TextView cityText;
	/**
	 * Checked stands for "女" and unchecked for "男", both when saving in saveUserInfo and when
	 * filling the box in bindViews.
	 */
	private CheckBox sexCheckBox;
	private TextView birthText;
	private LinearLayout cityLayout;
	private LinearLayout birthLayout;
	private LinearLayout heightLayout;
	TextView heightText;
	private LinearLayout weightLayout;
	TextView weightText;
	private LinearLayout careerLayout;
	TextView careerText;
	private LinearLayout partnerLayout;
	TextView partnerText;
	private LinearLayout execObjLayout;
	TextView execObjText;
	LinearLayout sportsStatusLayout;
	TextView sportsStatusText;
	/**
	 * Depending on the stored capacity and the summary reply, this box may be disabled by
	 * bindViews or made invisible by refreshCapacity.
	 */
	private EditText currCapacityEdit;
	private TextView currCapacityLabel;
	private EditText objCapacityEdit;
	LinearLayout capacityLayout;
	
	/**
	 * Placeholder for album slots whose image is not cached yet. onCreate decodes it before
	 * initViews, because bindViews draws it.
	 */
	private Bitmap defaultBitmap;
    /**
     * Default avatars. bindViews decodes them and picks one by app.userProfile.gender when there
     * is no avatar path or no cached avatar.
     */
    private Bitmap defaultManAvatar;
    private Bitmap defaultWomanAvatar;
    
	/**
	 * applyPickedImage dismisses this popup and sets the field to null after it applies a picked
	 * image. Each call to showTakePhotoPopup replaces the popup.
	 */
	PopupWindow takePhotoPopup;
	private Button takePhotoButton;
	private Button photoAlbumButton;
	private Button cancelPhotoButton;
	
	PopupWindow birthdayPopup;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dateWheel;
	/**
	 * Built when the birthday picker opens. updateDayWheel and applyBirthday turn a year wheel
	 * index back into a year by parsing the entry at that index.
	 */
	private String[] yearOptions;
	
	/**
	 * Set by the tag 23 branch of onSuccess and read later by onUserInfoLoaded.
	 */
	private DetailResponse userInfoResponse;
	private BaseResponse editResponse;
	/**
	 * Working copy that every edit goes into. copyCurrentUser replaces it at creation and after
	 * each reload of the user info.
	 */
	UserProfile editUser;
	
	/**
	 * Stays null until a tag 52 reply parses. refreshCapacity handles the null case by falling
	 * back to the stored capacity.
	 */
	private PersistentSummaryResponse execSummaryResponse;
    
	/**
	 * 0 is the header background, 1 is the avatar and 2 is a new album photo. onClick sets it
	 * before opening the photo popup, and applyPickedImage reads it when the image comes back, so
	 * it must not change in between.
	 */
	private int photoTarget;
	
	/**
	 * Returns 100 year strings, newest first: for a current year Y, index 0 is Y and index 99 is
	 * Y-99. The birthday wheels depend on this order to map an index to a year.
	 */
	private String[] buildYearOptions() {
		String[] options = new String[100];
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		for (int i = 0; i < 100; i ++) {
			// Evaluation runs left to right, so year - i is computed as a number before the empty
			// string turns it into text.
			options[i] = year - i + "";
		}
		return options;
	}
	
	/**
	 * Rebuilds the day wheel so it matches the length of the selected month in the selected year;
	 * for a leap year with month index 1 it holds 29 entries, from "1日" to "29日". It does nothing
	 * while any wheel is missing or an index is out of range.
	 */
	final void updateDayWheel() {
		if (yearWheel != null && monthWheel != null && dateWheel != null) {
			int yearIndex = yearWheel.getCurrentItem();
			if (yearIndex >= 0 && yearOptions != null && yearIndex < yearOptions.length) {
				int monthIndex = monthWheel.getCurrentItem();
				if (monthIndex >= 0 && monthIndex < 12) {
					int year = Integer.parseInt(yearOptions[yearIndex]);
					Calendar c = Calendar.getInstance();
					// Day 1 is set before year and month. Otherwise a current day such as 31 would
					// roll a short month forward into the next one, and getActualMaximum would
					// then measure the wrong month.
					c.set(Calendar.DAY_OF_MONTH, 1);
					c.set(Calendar.YEAR, year);
					c.set(Calendar.MONTH, monthIndex);
					int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
					String[] dayOptions = new String[daysInMonth];
					for (int i = 0; i < dayOptions.length; i ++) {
						dayOptions[i] = (i + 1) + "日";
					}
					dateWheel.setAdapter(new WheelAdapter(dayOptions));
				}
			}
		}
	}
	
	/**
	 * Reads the three wheels and writes the date into editUser.birthday and the birth label.
	 * Calendar months count from zero, so month index 0 is January, and the day is the day index
	 * plus one. For example, year index 0, month index 0 and day index 4 give Y-01-05 for the
	 * current year Y.
	 */
	final void applyBirthday() {
		if (yearWheel != null && monthWheel != null && dateWheel != null) {
			int yearIndex = yearWheel.getCurrentItem();
			if (yearIndex >= 0 && yearOptions != null && yearIndex < yearOptions.length) {
				int monthIndex = monthWheel.getCurrentItem();
				if (monthIndex >= 0 && monthIndex < 12) {
					int year = Integer.parseInt(yearOptions[yearIndex]);
					int dateIndex = dateWheel.getCurrentItem();
					Calendar c = Calendar.getInstance();
					c.set(Calendar.YEAR, year);
					c.set(Calendar.MONTH, monthIndex);
					c.set(Calendar.DAY_OF_MONTH, dateIndex + 1);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// The pattern pads month and day to two digits, which produces the
					// ten-character form that showBirthdayPicker checks before it preselects the
					// wheels.
					editUser.birthday = sdf.format(c.getTime());
					birthText.setText(editUser.birthday);
				}
			}
		}
	}
	
	/**
	 * Copies the editable fields into editUser and sends them with request tag 3; the reply is
	 * handled in onSuccess.
	 */
	private void saveUserInfo() {
		// Text fields are trimmed, so text of only spaces is saved as an empty string.
		editUser.signature = signatureEdit.getText().toString().trim();
		editUser.nickname = nicknameEdit.getText().toString().trim();
		editUser.currCapacity = currCapacityEdit.getText().toString().trim();
		editUser.objCapacity = objCapacityEdit.getText().toString().trim();
		// The gender saved comes from the checkbox state, not from the editUser value that was
		// copied earlier.
		if (sexCheckBox.isChecked()) {
			editUser.gender = "女";
		} else {
			editUser.gender = "男";
		}
		currentRequest = new WebServiceThread((byte) 3, 
				"EditUserInfo", 
				ApiRequests.updateUserInfo(app.userProfile, editUser), this);
	}
	
	/**
	 * After a successful save, the profile is fetched again so app.userProfile and the views show
	 * what the server stored.
	 */
	final void onEditSuccess() {
		showToast("编辑成功");
		requestUserInfo();
	}
	
	/**
	 * The response detail replaces app.userProfile, but username and password are first carried
	 * over from the current object so they survive the swap. editUser must be copied before bindViews,
	 * because bindViews reads it.
	 */
	final void onUserInfoLoaded() {
		userInfoResponse.detail.username = app.userProfile.username;
		userInfoResponse.detail.password = app.userProfile.password;
		app.userProfile = userInfoResponse.detail;
		copyCurrentUser();
		bindViews();
        // Runs after bindViews because bindViews fills slots but does not hide the unused ones.
        // This call hides them and draws local bitmaps by height.
        refreshPhotoAlbum();
	}
	
	/**
	 * Uses the first summary entry only. A positive weight hides the edit box and shows the
	 * formatted duration; a zero or negative weight, an empty list, or no response yet falls back
	 * to the stored capacity.
	 */
	final void refreshCapacity() {
		if (execSummaryResponse != null && execSummaryResponse.items.size() > 0) {
			int persistWeight = ((TimeUtil) execSummaryResponse.items.get(0)).longTime;
			if (persistWeight > 0) {
				// INVISIBLE keeps the edit box's space in the layout, so the formatted duration
				// label appears without the row shifting.
				currCapacityEdit.setVisibility(View.INVISIBLE);
				currCapacityLabel.setText(TimeUtil.formatDuration(persistWeight));
			} else {
				currCapacityEdit.setText(editUser.currCapacity);
			}
		} else {
			currCapacityEdit.setText(editUser.currCapacity);
		}
	}
	
	/**
	 * Parallel to the height wheel labels: index i holds 140 + i centimetres, which gives 140 to
	 * 229.
	 */
	int[] heightValues;
	PopupWindow heightPopup;
	WheelView heightWheel;
	/**
	 * Builds a new height popup each time it opens, with a cyclic wheel preselected at index 30,
	 * which is 170 CM.
	 */
	private void showHeightPicker() {
		heightValues = new int[90];
		String[] heightOptions = new String[90];
		for (int i = 0; i < heightValues.length; i ++) {
			heightValues[i] = 140 + i;
			// The two leading spaces only pad the label and do not change the value array.
			heightOptions[i] = "  " + heightValues[i] + "CM";
		}
		View popupView = getLayoutInflater().inflate(R.layout.popup_select_height, null);
		heightPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		heightPopup.setFocusable(true);
		heightPopup.setOutsideTouchable(true);
		heightPopup.setAnimationStyle(R.style.popupWindowStyle);
		heightPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
		heightWheel = (WheelView)popupView.findViewById(R.id.wheelViewHeight);
		heightWheel.setAdapter(new WheelAdapter(heightOptions));
		heightWheel.setCyclic(true);
		heightWheel.setCurrentItem(30);
		((Button)popupView.findViewById(R.id.buttonOk)).setOnClickListener(new HeightConfirmListener(this));
		((Button)popupView.findViewById(R.id.buttonCancel)).setOnClickListener(new HeightCancelListener(this));
	}
	
	/**
	 * Integer kilograms run from 40 to 129 by index. The decimal array holds tenths from 0 to 9.
	 */
	int[] weightValues;
	private int[] decimalValues;
	PopupWindow weightPopup;
	WheelView integerWeightWheel;
	WheelView decimalWeightWheel;
	/**
	 * Opens a two-wheel weight picker: whole kilograms preselected at index 20, which is 60, and a
	 * tenths wheel left at its default item. The popup is shown first and its wheels are filled
	 * afterwards on the same view.
	 */
	private void showWeightPicker() {
		View popupView = getLayoutInflater().inflate(R.layout.popup_select_weight, null);
		weightPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		weightPopup.setFocusable(true);
		weightPopup.setOutsideTouchable(true);
		weightPopup.setAnimationStyle(R.style.popupWindowStyle);
		weightPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
		weightValues = new int[90];
		String[] weightOptions = new String[90];
		for (int i = 0; i < weightValues.length; i ++) {
			weightValues[i] = 40 + i;
			weightOptions[i] = weightValues[i] + "";
		}
		integerWeightWheel = (WheelView)popupView.findViewById(R.id.wheelViewWeight0);
		integerWeightWheel.setAdapter(new WheelAdapter(weightOptions));
		integerWeightWheel.setCurrentItem(20);
		integerWeightWheel.setCyclic(true);
		
		decimalValues = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
		String[] decimalOptions = new String[decimalValues.length];
		for (int i = 0; i < decimalValues.length; i ++) {
			// Each label reads as a decimal tail, so wheels at 60 and 5 display as 60 and .5Kg.
			decimalOptions[i] = "." + decimalValues[i] + "Kg";
		}
		decimalWeightWheel = (WheelView)popupView.findViewById(R.id.wheelViewWeight1);
		decimalWeightWheel.setAdapter(new WheelAdapter(decimalOptions));
		decimalWeightWheel.setCyclic(true);
		
		((Button)popupView.findViewById(R.id.buttonOk)).setOnClickListener(new WeightConfirmListener(this));
		((Button)popupView.findViewById(R.id.buttonCancel)).setOnClickListener(new WeightCancelListener(this));
	}
	
	PopupWindow careerPopup;
	WheelView careerWheel;
	/**
	 * Opens the career picker, filled from the careerArray string resource. Each entry is padded
	 * with six spaces on both sides for display.
	 */
	private void showCareerPicker() {
		View popupView = getLayoutInflater().inflate(R.layout.popup_career, null);
		careerPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		careerPopup.setFocusable(true);
		careerPopup.setOutsideTouchable(true);
		careerPopup.setAnimationStyle(R.style.popupWindowStyle);
		careerPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
		
		String[] careerOptions = resources.getStringArray(R.array.careerArray);
		for (int i = 0; i < careerOptions.length; i ++) {
			careerOptions[i] = "      " + careerOptions[i] + "      ";
		}
		
		careerWheel = (WheelView)popupView.findViewById(R.id.wheelViewCareer);
		careerWheel.setAdapter(new WheelAdapter(careerOptions));
		// Unlike the height, weight and birthday wheels, this wheel stops at its first and last
		// entries instead of wrapping around.
		careerWheel.setCyclic(false);
		
		((Button)popupView.findViewById(R.id.buttonOk)).setOnClickListener(new CareerSelectListener(this));
		((Button)popupView.findViewById(R.id.buttonCancel)).setOnClickListener(new CareerCancelListener(this));
	}
	
	PopupWindow partnerPopup;
	/**
	 * Opens a two-button popup for the partner field. Each button gets its own listener object
	 * that holds this activity.
	 */
	private void showPartnerPicker() {
		View popupView = getLayoutInflater().inflate(R.layout.popup_partner, null);
		partnerPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		partnerPopup.setBackgroundDrawable(new BitmapDrawable());
		partnerPopup.setFocusable(true);
		partnerPopup.setAnimationStyle(R.style.popupWindowStyle);
		partnerPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
		((Button)popupView.findViewById(R.id.buttonHas)).setOnClickListener(new HasOptionListener(this));
		((Button)popupView.findViewById(R.id.buttonNo)).setOnClickListener(new NoOptionListener(this));
	}
	
	PopupWindow execObjPopup;
	/**
	 * Opens the three-button training-objective popup. Each button is passed to its listener along
	 * with the activity.
	 */
	private void showExecObjPicker() {
		View popupView = getLayoutInflater().inflate(R.layout.popup_execobj, null);
		execObjPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		execObjPopup.setBackgroundDrawable(new BitmapDrawable());
		execObjPopup.setFocusable(true);
		execObjPopup.setAnimationStyle(R.style.popupWindowStyle);
		execObjPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
		Button btn0 = (Button)popupView.findViewById(R.id.buttonStatus0);
		btn0.setOnClickListener(new ExecObjHealthListener(this, btn0));
		Button btn1 = (Button)popupView.findViewById(R.id.buttonStatus1);
		// editUser.gender must be non-null here; it comes from app.userProfile through
		// copyCurrentUser. For "女", the second and third buttons are relabelled with the reg37Info
		// and reg38Info strings.
		if (editUser.gender.equals("女")) {
			btn1.setText(R.string.reg37Info);
		}
		btn1.setOnClickListener(new ExecObjStrengthListener(this, btn1));
		Button btn2 = (Button)popupView.findViewById(R.id.buttonStatus2);
		if (editUser.gender.equals("女")) {
			btn2.setText(R.string.reg38Info);
		}
		btn2.setOnClickListener(new ExecObjEnduranceListener(this, btn2));
	}
	
	PopupWindow sportsStatusPopup;
	private void showSportsStatusPicker() {
		View popupView = getLayoutInflater().inflate(R.layout.popup_sportsstatus, null);
		sportsStatusPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sportsStatusPopup.setBackgroundDrawable(new BitmapDrawable());
		sportsStatusPopup.setFocusable(true);
		sportsStatusPopup.setAnimationStyle(R.style.popupWindowStyle);
		sportsStatusPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
		((Button)popupView.findViewById(R.id.buttonStatus0)).setOnClickListener(new SportsStatus0Listener(this));
		((Button)popupView.findViewById(R.id.buttonStatus1)).setOnClickListener(new SportsStatus1Listener(this));
		((Button)popupView.findViewById(R.id.buttonStatus2)).setOnClickListener(new SportsStatus2Listener(this));
	}
	
	/**
	 * Routes a picked image to the target chosen in onClick. A null bitmap changes nothing and
	 * leaves the popup open, but the temporary photo file is still deleted.
	 */
	private void applyPickedImage(Bitmap bitmap) {
		if (bitmap != null) {
			switch (photoTarget) {
	        case 0:
	            // The full picked bitmap is kept in editUser for the save, and the header gets a
	            // drawable made from it.
	            editUser.backgroundBitmap = bitmap;
	            homepageLayout.setBackground(new BitmapDrawable(bitmap));
	            break;
	        case 1:
	            editUser.avatarBitmap = bitmap;
	            // editUser keeps the unscaled bitmap, while the view shows a circular copy a
	            // quarter of the screen wide.
	            avatarImage.setImageBitmap(toCircle(scaleToWidth(editUser.avatarBitmap, TieniuApplication.screenWidth / 4)));
	            break;
	        case 2:
	            MediaInfo media = new MediaInfo();
	            media.bitmap = bitmap;
	            // Index 1 marks an entry as a local bitmap not yet uploaded; refreshPhotoAlbum
	            // draws such entries from media.bitmap instead of loading a URL.
	            media.index = 1;
	            editUser.album.add(media);
	            refreshPhotoAlbum();
	            break;
	        }
			if (takePhotoPopup != null) {
				takePhotoPopup.dismiss();
				takePhotoPopup = null;
			}
		}
		// 删除临时文件
		try {
			// Runs for both the camera and album paths, whether or not decoding worked. The exists
			// check covers the album path, where the camera file may not exist, and any exception
			// is swallowed so cleanup cannot affect the result.
			File tmp = new File(CameraUtils.tempPhotoPath);
			if (tmp.exists()) {
				tmp.delete();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Receives message 0 for a saved edit, 1 for loaded user info and 2 for a loaded summary from
	 * onSuccess. Error codes go to the base class handler instead.
	 */
	private Handler messageHandler = new PersonalCenterHandler(this);

	/**
	 * Tag 23. app.userProfile is passed as both arguments, so the request is about the signed-in
	 * user.
	 */
	private void requestUserInfo() {
		currentRequest = new WebServiceThread((byte) 23, 
				"GetUserInfo", 
				ApiRequests.loadUserInfo(app.userProfile, app.userProfile), this);
	}

	/**
	 * Tag 52. Its reply fills execSummaryResponse, which refreshCapacity reads.
	 */
	private void requestExecSummary() {
		currentRequest = new WebServiceThread((byte) 52, 
				"getPersistentExecSummary", 
				ApiRequests.loadPersistentExecSummary(app.userProfile), 
				this, 
				false);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		initBackButton();
		setTitleText("个人中心");
        // updateTitleSex reads editUser.gender, so editUser must exist before initTitleBar runs.
        sexIcon = (ImageView)findViewById(R.id.imageViewTitleSex);
        sexIcon.setVisibility(View.VISIBLE);
        updateTitleSex();
        // onClick compares clicks against this right button and calls saveUserInfo for it.
        setRightButton("保  存");
	}
	
	/**
	 * Picks the female icon for "女" and the male icon for any other value, including an empty
	 * string.
	 */
	final void updateTitleSex() {
		if (editUser.gender.equals("女")) {
			sexIcon.setImageResource(R.drawable.titlefemaleicon);
		} else {
			sexIcon.setImageResource(R.drawable.titlemaleicon);
		}
		sexIcon.setVisibility(View.GONE);
	}
	
	/**
	 * 复制当前用户信息
	 */
	private void copyCurrentUser() {
		// Builds a fresh editUser each time, so edits stay off app.userProfile until a save and
		// reload. Album entries are added to editUser's own list, so removing one here does not
		// shrink the list in app.userProfile.
		editUser = new UserProfile();
		editUser.id = app.userProfile.id;
        editUser.username = app.userProfile.username;
        editUser.nickname = app.userProfile.nickname;
        editUser.city = app.userProfile.city;
        editUser.avatarPath = app.userProfile.avatarPath;
        editUser.gender = app.userProfile.gender;
        editUser.birthday = app.userProfile.birthday;
        editUser.backgroundPath = app.userProfile.backgroundPath;
        editUser.signature = app.userProfile.signature;
        // addAll copies references, so both lists hold the same MediaInfo objects even though the
        // lists themselves are separate.
        editUser.album.addAll(app.userProfile.album);
        editUser.height = app.userProfile.height;
        editUser.weight = app.userProfile.weight;
        editUser.career = app.userProfile.career;
        editUser.partner = app.userProfile.partner;
        editUser.execObj = app.userProfile.execObj;
        editUser.sportsStatus = app.userProfile.sportsStatus;
        editUser.currCapacity = app.userProfile.currCapacity;
        editUser.objCapacity = app.userProfile.objCapacity;
        // The counts are copied because bindViews fills the follow and fan numbers from editUser.
        editUser.fansCount = app.userProfile.fansCount;
        editUser.followCount = app.userProfile.followCount;
	}
	
	/**
	 * 绑定界面元素
	 */
	private void bindViews() {
		// Runs at creation and again after each user-info reload. Each run looks the views up
		// again, sets their listeners again and redraws everything from editUser and
		// app.userProfile.
		homepageLayout = (RelativeLayout)findViewById(R.id.layoutHomepage);
		homepageLayout.setOnClickListener(this);
		// The cast requires the header's parent to be a LinearLayout. A 1080-pixel-wide screen
		// gives a header of 1080 by 540.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)homepageLayout.getLayoutParams();
		lp.width = TieniuApplication.screenWidth;
		lp.height = TieniuApplication.screenWidth / 2;
		homepageLayout.setLayoutParams(lp);
        avatarImage = (ImageView)findViewById(R.id.imageViewHeader);
        avatarImage.setOnClickListener(this);
        followLayout = (LinearLayout)findViewById(R.id.layoutFollow);
        followLayout.setOnClickListener(this);
        followNumText = (TextView)findViewById(R.id.textViewFollowNum);
        fansLayout = (LinearLayout)findViewById(R.id.layoutFans);
        fansLayout.setOnClickListener(this);
        fansNumText = (TextView)findViewById(R.id.textViewFansNum);
        signatureText = (TextView)findViewById(R.id.textViewSignature);
        signatureText.setOnClickListener(this);
        signatureEdit = (EditText)findViewById(R.id.editTextSignature);
        execHistoryText = (TextView)findViewById(R.id.textViewExecHistory);
        execHistoryText.setOnClickListener(this);
        newestPostText = (TextView)findViewById(R.id.textViewNewestPost);
        newestPostText.setOnClickListener(this);
        userLevelText = (TextView)findViewById(R.id.textViewLevel);
        levelIcon = (ImageView)findViewById(R.id.imageViewLevel);
        albumLayout = (LinearLayout)findViewById(R.id.layoutAlbum);
        photoViews[0] = (ImageView)findViewById(R.id.imageViewPic0);
        photoViews[0].setOnClickListener(this);
        photoViews[0].setOnLongClickListener(this);
        photoViews[1] = (ImageView)findViewById(R.id.imageViewPic1);
        photoViews[1].setOnClickListener(this);
        photoViews[1].setOnLongClickListener(this);
        photoViews[2] = (ImageView)findViewById(R.id.imageViewPic2);
        photoViews[2].setOnClickListener(this);
        photoViews[2].setOnLongClickListener(this);
        photoViews[3] = (ImageView)findViewById(R.id.imageViewPic3);
        photoViews[3].setOnClickListener(this);
        photoViews[3].setOnLongClickListener(this);
        addPhotoButton = (ImageView)findViewById(R.id.imageViewAddPhoto);
        addPhotoButton.setOnClickListener(this);
		nicknameEdit = (EditText)findViewById(R.id.editTextNickname);
		idText = (TextView)findViewById(R.id.textViewId);
		cityText = (TextView)findViewById(R.id.textViewCity);
		sexCheckBox = (CheckBox)findViewById(R.id.checkBoxSex);
		sexCheckBox.setOnCheckedChangeListener(new GenderCheckListener(this));
		birthText = (TextView)findViewById(R.id.textViewBirth);
		cityLayout = (LinearLayout)findViewById(R.id.layoutCity);
		cityLayout.setOnClickListener(this);
		birthLayout = (LinearLayout)findViewById(R.id.layoutBirth);
		birthLayout.setOnClickListener(this);
		heightLayout = (LinearLayout)findViewById(R.id.layoutHeight);
		heightLayout.setOnClickListener(this);
		heightText = (TextView)findViewById(R.id.textViewHeight);
		weightLayout = (LinearLayout)findViewById(R.id.layoutWeight);
		weightLayout.setOnClickListener(this);
		weightText = (TextView)findViewById(R.id.textViewWeight);
		careerLayout = (LinearLayout)findViewById(R.id.layoutCareer);
		careerLayout.setOnClickListener(this);
		careerText = (TextView)findViewById(R.id.textViewCareer);
		partnerLayout = (LinearLayout)findViewById(R.id.layoutPartner);
		partnerLayout.setOnClickListener(this);
		partnerText = (TextView)findViewById(R.id.textViewPartner);
		execObjLayout = (LinearLayout)findViewById(R.id.layoutExecObj);
		execObjLayout.setOnClickListener(this);
		execObjText = (TextView)findViewById(R.id.textViewExecObj);
		sportsStatusLayout = (LinearLayout)findViewById(R.id.layoutSportsStatus);
		sportsStatusLayout.setOnClickListener(this);
		sportsStatusText = (TextView)findViewById(R.id.textViewSportsStatus);
		currCapacityEdit = (EditText)findViewById(R.id.editTextCurrCapacity);
		currCapacityLabel = (TextView)findViewById(R.id.textViewCurrCapacityLabel);
		objCapacityEdit = (EditText)findViewById(R.id.editTextObjCapacity);
		capacityLayout = (LinearLayout)findViewById(R.id.layoutCapacity);
		
		// Both default avatars are decoded again on every bind.
		defaultManAvatar = BitmapFactory.decodeResource(resources, R.drawable.default_man);
        defaultWomanAvatar = BitmapFactory.decodeResource(resources, R.drawable.default_woman);
        
        if (editUser != null) {
        	Bitmap defaultAvatar = defaultManAvatar;
            // The default avatar follows the gender of the loaded profile, not the gender being
            // edited.
            if (app.userProfile.gender.equals("女")) {
            	defaultAvatar = defaultWomanAvatar;
            }
            String avatarUrl = "http://bbs.sample.example" + app.userProfile.avatarPath;
			// An empty avatar path skips loading and shows the default avatar. Otherwise a cached
			// bitmap is drawn at once, and the default stands in until a load succeeds.
			if (app.userProfile.avatarPath.length() > 0) {
				// 设置头像
				Bitmap cachedBitmap = TieniuApplication.imageLoader.loadBitmap(avatarUrl, new AvatarLoadCallback(this));
				if (cachedBitmap != null) {
					avatarImage.setImageBitmap(toCircle(scaleToWidth(cachedBitmap, TieniuApplication.screenWidth / 4)));
				} else {
					avatarImage.setImageBitmap(toCircle(scaleToWidth(defaultAvatar, TieniuApplication.screenWidth / 4)));
				}
			} else {
				avatarImage.setImageBitmap(toCircle(scaleToWidth(defaultAvatar, TieniuApplication.screenWidth / 4)));
			}
			
			String backgroundUrl = "http://bbs.sample.example" + app.userProfile.backgroundPath;
            if (app.userProfile.backgroundPath.length() > 0) {
			    // 设置背景图片
			    Bitmap cachedBitmap = TieniuApplication.imageLoader.loadBitmap(backgroundUrl, new BackgroundLoadCallback(this));
			    // Without a cached image the header keeps its current background.
			    if (cachedBitmap != null) {
			        homepageLayout.setBackground(new BitmapDrawable(cachedBitmap));
			    }
            }
			
			followNumText.setText(editUser.followCount + "");
	        fansNumText.setText(editUser.fansCount + "");
			
			// Fills at most min(4, album size) slots; an album of two entries fills slots 0 and 1
			// and leaves the others untouched.
			for (int i = 0; 
	        		i < photoViews.length
	        		&& i < editUser.album.size(); 
	        		i ++) {
	            String url = "http://bbs.sample.example" + ((MediaInfo) editUser.album.get(i)).path;
	            photoViews[i].setTag(url);
	            Bitmap cachedBitmap = TieniuApplication.imageLoader.loadBitmap(url, new TaggedImageLoadCallback(this));
	            if (cachedBitmap != null) {
	            	// Here slots are scaled to a sixth of the screen width, while
	            	// refreshPhotoAlbum scales them to that height.
	            	photoViews[i].setImageBitmap(scaleToWidth(cachedBitmap, TieniuApplication.screenWidth / 6));
	            } else {
	            	photoViews[i].setImageBitmap(scaleToWidth(defaultBitmap, TieniuApplication.screenWidth / 6));
	            }
	        }
	        
	        // The add button shows while fewer than four photos exist, so at most four slots can
	        // be filled.
	        if (editUser.album.size() < 4) {
	            addPhotoButton.setVisibility(View.VISIBLE);
	        } else {
	            addPhotoButton.setVisibility(View.GONE);
	        }
			
	        // The label shows the signature of the loaded profile, or a placeholder when it is
	        // empty. The hidden edit box gets the working copy.
	        if (app.userProfile.signature.length() > 0) {
	            signatureText.setText(app.userProfile.signature);
	        } else {
	            signatureText.setText("流弊签名神占位在此 :)");
	        }
	        signatureEdit.setText(editUser.signature);
	        
	        userLevelText.setText(app.userProfile.level + "级");
			int[] levelIconRes = new int[] {R.drawable.userlevel1, R.drawable.userlevel2,
					R.drawable.userlevel3, R.drawable.userlevel4, R.drawable.userlevel5,
					R.drawable.userlevel6, R.drawable.userlevel7, R.drawable.userlevel8,
					R.drawable.userlevel9};
			// Clamps the level to the nine icons: level 1 or lower uses index 0, levels 2 to 8 use
			// level - 1 (level 5 gives userlevel5), and level 9 or higher uses index 8.
			int levelIndex = 0;
			if (app.userProfile.level <= 1) {
				levelIndex = 0;
			} else if (app.userProfile.level < 9) {
				levelIndex = app.userProfile.level - 1;
			} else {
				levelIndex = 8;
			}
	        levelIcon.setImageResource(levelIconRes[levelIndex]);
	        
			nicknameEdit.setText(editUser.nickname);
			idText.setText(editUser.id);
			cityText.setText(editUser.city);
			// Only "男" leaves the box unchecked. An empty or unknown gender shows as checked and
			// would be saved as "女".
			if (editUser.gender.equals("男")) {
				sexCheckBox.setChecked(false);
			} else {
				sexCheckBox.setChecked(true);
			}
			birthText.setText(editUser.birthday);
			// Unit suffixes are added only to non-empty values, so an unset height or weight shows
			// a blank label.
			if (editUser.height.length() > 0) {
				heightText.setText(editUser.height + "CM");
			} else {
				heightText.setText("");
			}
			if (editUser.weight.length() > 0) {
				weightText.setText(editUser.weight + "kg");
			} else {
				weightText.setText("");
			}
			careerText.setText(editUser.career);
			partnerText.setText(editUser.partner);
			execObjText.setText(editUser.execObj);
			sportsStatusText.setText(editUser.sportsStatus);
			
			// A stored capacity other than "0" locks the current-capacity box.
			if (editUser.currCapacity.length() > 0) {
				currCapacityEdit.setText(editUser.currCapacity);
				if (!editUser.currCapacity.equals("0") && editUser.currCapacity.length() > 0) {
					currCapacityEdit.setEnabled(false);
				}
			} else {
				currCapacityEdit.setText("");
			}
			if (editUser.objCapacity.length() > 0) {
				objCapacityEdit.setText(editUser.objCapacity);
			} else {
				objCapacityEdit.setText("");
			}
			
			// When execObj matches reg35Info or reg38Info, the capacity section replaces the
			// sports-status row.
			if (app.userProfile.execObj.equals(resources.getString(R.string.reg35Info))
					|| app.userProfile.execObj.equals(resources.getString(R.string.reg38Info))) {
				sportsStatusLayout.setVisibility(View.GONE);
				capacityLayout.setVisibility(View.VISIBLE);
			} else {
				sportsStatusLayout.setVisibility(View.VISIBLE);
				capacityLayout.setVisibility(View.GONE);
			}
        }
	}
	
	/**
	 * Question shown by the confirm screen started from onLongClick.
	 */
	private String deletePhotoMessage = "确定要删除该图片吗？";
    /**
     * -1 means no slot is chosen. onLongClick sets the slot, and the request 1002 result uses it
     * and resets it.
     */
    private int selectedPhotoIndex = -1;
    
    /**
     * Redraws the four album slots from editUser.album. Entries with index 1 use their in-memory
     * bitmap, and the rest load by URL. Unused slots are hidden.
     */
    private void refreshPhotoAlbum() {
    	for (int i = 0; i < photoViews.length; i ++) {
        	if (i < editUser.album.size()) {
        		MediaInfo media = (MediaInfo) editUser.album.get(i);
        		if (media.index == 1) {
        			photoViews[i].setImageBitmap(scaleToHeight(media.bitmap, TieniuApplication.screenWidth / 6));
        		} else {
        			String url = "http://bbs.sample.example" + media.path;
                    photoViews[i].setTag(url);
                    Bitmap cachedBitmap = TieniuApplication.imageLoader.loadBitmap(url, new TaggedImageHeightCallback(this));
                    if (cachedBitmap != null) {
                    	photoViews[i].setImageBitmap(scaleToHeight(cachedBitmap, TieniuApplication.screenWidth / 6));
                    } else {
                    	photoViews[i].setImageBitmap(scaleToHeight(defaultBitmap, TieniuApplication.screenWidth / 6));
                    }
        		}
        		photoViews[i].setVisibility(View.VISIBLE);
            } else {
            	photoViews[i].setVisibility(View.GONE);
            }
        }
        
        // Same four-photo cap as in bindViews, applied again here after adds and deletes.
        if (editUser.album.size() < 4) {
            addPhotoButton.setVisibility(View.VISIBLE);
        } else {
            addPhotoButton.setVisibility(View.GONE);
        }
    }
	
	/**
	 * 弹出选择照片方式的对话框
	 */
	private void showTakePhotoPopup() {
		// Creates a new photo-source popup each time. The camera and album buttons are kept in
		// fields so onClick can recognise them, while cancel and taps on the popup background use
		// their own listeners.
		View popupView = getLayoutInflater().inflate(R.layout.popup_take_photo, null);
		takePhotoPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		takePhotoPopup.setBackgroundDrawable(new BitmapDrawable());
		takePhotoPopup.setFocusable(true);
		takePhotoPopup.setOutsideTouchable(true);
		takePhotoButton = (Button)popupView.findViewById(R.id.buttonTakePhoto);
        photoAlbumButton = (Button)popupView.findViewById(R.id.buttonPhotoAlbum);
        cancelPhotoButton = (Button)popupView.findViewById(R.id.buttonCancel);
        takePhotoButton.setOnClickListener(this);
        photoAlbumButton.setOnClickListener(this);
        cancelPhotoButton.setOnClickListener(new PhotoPopupCloseListener(this));
        popupView.setOnClickListener(new PhotoPopupDismissListener(this));
		takePhotoPopup.setAnimationStyle(R.style.popupWindowStyle);
		takePhotoPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Opens the birthday picker. It fills the year and month wheels, builds the day wheel with
	 * updateDayWheel, then preselects all three from editUser.birthday when it parses.
	 */
	private void showBirthdayPicker() {
		View popupView = getLayoutInflater().inflate(R.layout.popup_birthday, null);
		birthdayPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		birthdayPopup.setFocusable(true);
		birthdayPopup.setOutsideTouchable(true);
		birthdayPopup.setAnimationStyle(R.style.popupWindowStyle);
		birthdayPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
		yearWheel = (WheelView)popupView.findViewById(R.id.wheelViewYear);
		yearOptions = buildYearOptions();
        yearWheel.setAdapter(new WheelAdapter(yearOptions));
        yearWheel.addChangingListener(new BirthdayYearWheelListener(this));
        yearWheel.setCyclic(true);
        String[] monthOptions = new String[] {"1月", "2月", "3月", "4月", "5月", "6月",
        		"7月", "8月", "9月", "10月", "11月", "12月"};
        monthWheel = (WheelView)popupView.findViewById(R.id.wheelViewMonth);
        monthWheel.setAdapter(new WheelAdapter(monthOptions));
        monthWheel.addChangingListener(new BirthdayMonthWheelListener(this));
        monthWheel.setCyclic(true);
        dateWheel = (WheelView)popupView.findViewById(R.id.wheelViewDate);
        dateWheel.setCyclic(true);
        updateDayWheel();
        // A length of 10 matches the yyyy-MM-dd form that applyBirthday writes. Other lengths
        // leave the wheels at their defaults.
        if (editUser != null && editUser.birthday != null && editUser.birthday.length() == 10) {
        	try {
        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        		Calendar c = Calendar.getInstance();
        		c.setTime(sdf.parse(editUser.birthday));
        		String year = c.get(Calendar.YEAR) + "";
        		int yearIndex = -1;
        		// A birth year outside the 100-year range leaves yearIndex at -1, and no wheel is
        		// moved.
        		for (int i = 0; i < yearOptions.length; i ++) {
        			if (year.equals(yearOptions[i])) {
        				yearIndex = i;
        				break;
        			}
        		}
        		if (yearIndex >= 0) {
        			// Calendar.MONTH counts from zero like the month wheel index, and the day
        			// wheel index is the day of month minus one.
        			int month = c.get(Calendar.MONTH);
        			int date = c.get(Calendar.DAY_OF_MONTH);
        			yearWheel.setCurrentItem(yearIndex);
        			monthWheel.setCurrentItem(month);
        			dateWheel.setCurrentItem(date - 1);
        		}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        ((Button)popupView.findViewById(R.id.buttonOk)).setOnClickListener(new BirthdayConfirmListener(this));
        ((Button)popupView.findViewById(R.id.buttonCancel)).setOnClickListener(new BirthdayCancelListener(this));
	}
	
	@Override
	public void onSuccess(byte tag, String jsonStr) {
		// Tag 3 is the save, 23 is the user info and 52 is the exec summary. A success posts 0, 1
		// or 2 to messageHandler. A server error puts its message in errorMessage and posts 100, and
		// any parse exception posts 101.
		super.onSuccess(tag, jsonStr);
		try {
			switch (tag) {
			case 3:
				editResponse = ResponseParser.parseResult(jsonStr);
				if (editResponse.success) {
					messageHandler.sendEmptyMessage(0);
				} else {
					errorMessage = editResponse.errorMessage;
					// Server-side failures go to the base class handler with code 100, not to
					// messageHandler.
					handler.sendEmptyMessage(100);
				}
				break;
			case 23:
				userInfoResponse = ResponseParser.parseUserInfo(jsonStr);
				if (userInfoResponse.success) {
					messageHandler.sendEmptyMessage(1);
				} else {
					errorMessage = userInfoResponse.errorMessage;
					handler.sendEmptyMessage(100);
				}
				break;
			case 52:
				execSummaryResponse = ResponseParser.parseExecTimes(jsonStr);
				if (execSummaryResponse.success) {
					messageHandler.sendEmptyMessage(2);
				} else {
					errorMessage = execSummaryResponse.errorMessage;
					handler.sendEmptyMessage(100);
				}
				break;
			}
		} catch (Exception e) {
			// An exception from parsing, or from reading the parsed reply, posts code 101.
			handler.sendEmptyMessage(101);
		}
	}
	
	/**
	 * Sets up the title bar before binding the views; both read editUser, which onCreate prepares
	 * first.
	 */
	protected void initViews() {
		initTitleBar();
		bindViews();
	}
	
	@Override
	public boolean onLongClick(View view) {
		// Finds which album slot was long-pressed and asks for confirmation with request code
		// 1002. Returning true consumes the long press; any other view returns false.
		for (int i = 0; i < photoViews.length; i ++) {
            if (view == photoViews[i]) {
                selectedPhotoIndex = i;
                startConfirmActivity(deletePhotoMessage, 1002);
                return true;
            }
        }
        return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with RESULT_OK are handled. The superclass receives every result, whatever
		// its code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:// 拍照
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
			    	// 按原图的1/4尺寸解码
			    	options.inSampleSize = 4;
					// Decodes the file the camera wrote at the shared temporary path, at a quarter
					// of its size.
					Bitmap bitmap = BitmapFactory.decodeFile(CameraUtils.tempPhotoPath, options);
					applyPickedImage(bitmap);
				} catch (Exception e) {
				}
				break;

			case 1:// 相册
				if (data != null) {
					try {
		                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
		                // The album image is scaled to a quarter of its width; a 4000-pixel-wide
		                // photo becomes 1000 pixels. The full-size original is then recycled.
		                applyPickedImage(scaleToWidth(bitmap, bitmap.getWidth() / 4));
		                bitmap.recycle();
					} catch (Exception e) {
					}
				}
				break;
			case 1001:
				// The city picker returns its choice in the "content" extra.
				String city = data.getStringExtra("content");
                editUser.city = city;
                cityText.setText(city);
				break;
			case 1002: // 删除照片
                // selectedPhotoIndex is an int, so List.remove removes by position. The index
                // chosen in onLongClick is the one deleted.
                editUser.album.remove(selectedPhotoIndex);
                selectedPhotoIndex = -1;
                refreshPhotoAlbum();
	            break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Views are matched by identity in a fixed order. A view that matches none of them falls
		// through to the album-slot loop at the end.
		if (view == homepageLayout) {
			photoTarget = 0;
	        showTakePhotoPopup();
		} else if (view == avatarImage) {
			photoTarget = 1;
	        showTakePhotoPopup();
	    } else if (view == followLayout) {
	        Intent intent = new Intent(this, UserListActivity.class);
	        // Type 0 opens the follow list and type 1 opens the fans list, both for the signed-in
	        // user's id.
	        intent.putExtra("type", 0);
	        intent.putExtra("userId", app.userProfile.id);
	        startActivity(intent);
	    } else if (view == fansLayout) {
	        Intent intent = new Intent(this, UserListActivity.class);
	        intent.putExtra("type", 1);
	        intent.putExtra("userId", app.userProfile.id);
	        startActivity(intent);
	    } else if (view == signatureText) {
	        // Swaps the signature label for its edit box and puts the cursor at the end.
	        // saveUserInfo reads the box, not the label.
	        signatureText.setVisibility(View.GONE);
	        signatureEdit.setVisibility(View.VISIBLE);
	        signatureEdit.setSelection(signatureEdit.getText().length());
	        signatureEdit.requestFocus();
	    } else if (view == execHistoryText) {
	        openActivityWithNo(ExecHistoryActivity.class, app.userProfile.id);
	    } else if (view == newestPostText) {
	        openActivity(MyPostListActivity.class);
	    } else if (view == addPhotoButton) {
	    	photoTarget = 2;
	        showTakePhotoPopup();
	    } else if (view == cityLayout) {
	    	startActivityForResult(new Intent(this, CityListActivity.class), 1001);
	    } else if (view == birthLayout) {
	    	showBirthdayPicker();
	    } else if (view == heightLayout) {
	    	showHeightPicker();
	    } else if (view == weightLayout) {
	    	showWeightPicker();
	    } else if (view == careerLayout) {
	    	showCareerPicker();
	    } else if (view == partnerLayout) {
	    	showPartnerPicker();
	    } else if (view == execObjLayout) {
	    	showExecObjPicker();
	    } else if (view == sportsStatusLayout) {
	    	showSportsStatusPicker();
	    } else if (view == takePhotoButton) {
	    	// Where the new image goes is decided by the photoTarget set when the popup was
	    	// opened.
	    	CameraUtils.takePhoto(this);
	    } else if (view == photoAlbumButton) {
	    	CameraUtils.pickFromAlbum(this);
	    } else if (view == rightButton) {
	    	saveUserInfo();
	    } else {
	    	// A click on an album slot shows the album entry with the same index.
	    	for (int i = 0; i < photoViews.length; i ++) {
	            if (view == photoViews[i]) {
	                showImagePopup((MediaInfo) editUser.album.get(i));
	                break;
	            }
	        }
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		
		// 初始化缺省图片
		defaultBitmap = BitmapFactory.decodeResource(resources, R.drawable.defaultpic);
        
		// Must run before initViews, because the title bar and bindViews read
		// editUser.gender and the other fields.
		copyCurrentUser();
		
		initViews();
		// Both requests start at creation. The user-info reply rebuilds the views, and the summary
		// reply feeds the capacity display.
		requestUserInfo();
		requestExecSummary();
	}
	
}
