/*
 * First step of a four-step profile form: the user picks a gender by tapping one of two images and
 * a birthday on year, month and day wheels. onCreate copies app.userProfile into the editable user
 * before building views, because initWheels reads the gender that the copy sets. The next button
 * formats the birthday, stores it with the gender in user and sends an EditUserInfo request with
 * code 3. onSuccess posts message 0 to editHandler on success, or message 100 or 101 to the
 * inherited handler. saveAndNavigateNext writes the values back into app.userProfile and opens
 * Reg2Activity.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.view.WheelAdapter;
import com.dorridex.view.WheelView;

import java.util.Calendar;

public class Reg1Activity extends SuperActivity {
	private ImageView manImage;
	private ImageView womanImage;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	/**
	 * Year labels, newest first: index 0 is the current year and index 99 is 99 years earlier, the
	 * order submitBirthday relies on.
	 */
	private String[] years;
	private Button nextButton;
	/**
	 * Initial value only; copyCurrentUser overwrites it with the profile's gender.
	 */
	private String gender = "男";
	private BaseResponse response;
	private UserProfile user;
	/**
	 * Set by submitBirthday and copied into app.userProfile only by saveAndNavigateNext.
	 */
	private String birthday = "";
	private Handler editHandler = new Reg1Handler(this);

	/**
	 * Copies the current user's fields into user, the edited copy sent with the update.
	 * app.userProfile must be non-null.
	 */
	private void copyCurrentUser() {
		user = new UserProfile();
		user.id = app.userProfile.id;
		user.username = app.userProfile.username;
		user.nickname = app.userProfile.nickname;
		user.city = app.userProfile.city;
		user.gender = app.userProfile.gender;
		user.birthday = app.userProfile.birthday;
		user.height = app.userProfile.height;
		user.weight = app.userProfile.weight;
		user.execObj = app.userProfile.execObj;
		user.avatarBitmap = app.userProfile.avatarBitmap;
		user.career = app.userProfile.career;
		user.partner = app.userProfile.partner;
		user.currCapacity = app.userProfile.currCapacity;
		user.objCapacity = app.userProfile.objCapacity;
		user.signature = app.userProfile.signature;
		user.album = app.userProfile.album;
		user.sportsStatus = app.userProfile.sportsStatus;
		gender = app.userProfile.gender;
	}

	/**
	 * Sends the current profile together with the edited copy under request code 3, which
	 * onSuccess matches.
	 */
	private void requestUpdateUserInfo() {
		this.currentRequest = new WebServiceThread(
				(byte) 3,
				"EditUserInfo",
				ApiRequests.updateUserInfo(app.userProfile,user),this);
	}

	private void initTitle() {
		initBackButton();
		setTitleText("完善个人资料(1/4)");
	}

	private void initWheels() {
		manImage = (ImageView) findViewById(R.id.imageViewMan);
		manImage.setOnClickListener(this);
		womanImage = (ImageView) findViewById(R.id.imageViewWoman);
		womanImage.setOnClickListener(this);
		// 显示用户当前的性别
		if (gender.equals("女")) {
			manImage.setImageResource(R.drawable.default_man_d);
			womanImage.setImageResource(R.drawable.default_woman);
		}

		yearWheel = (WheelView) findViewById(R.id.wheelViewYear);
		years = buildYearArray();
		yearWheel.setAdapter(new WheelAdapter(years));
		yearWheel.addChangingListener(new Reg1YearWheelListener(this));
		yearWheel.setCyclic(true);

		String[] months = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月",
				"10月", "11月", "12月" };
		monthWheel = (WheelView) findViewById(R.id.wheelViewMonth);
		monthWheel.setAdapter(new WheelAdapter(months));
		monthWheel.addChangingListener(new Reg1MonthWheelListener(this));
		monthWheel.setCyclic(true);

		dayWheel = (WheelView) findViewById(R.id.wheelViewDate);
		dayWheel.setCyclic(true);
		// init the date wheel
		updateDayWheel();
	}

	private String[] buildYearArray() {
		String[] years = new String[100];
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < 100; i++) {
			years[i] = currentYear - i + "";
		}
		return years;
	}

	/**
	 * Rebuilds the day list for the selected year and month. It returns silently until all three
	 * wheels and years exist, so it is safe to call before setup finishes. February has 29 entries
	 * in a leap year and 28 otherwise.
	 */
	final void updateDayWheel() {
		if (yearWheel != null && monthWheel != null && dayWheel != null) {
			int yearIndex = yearWheel.getCurrentItem();
			if (yearIndex >= 0 && years != null && yearIndex < years.length) {
				int monthIndex = monthWheel.getCurrentItem();
				if (monthIndex >= 0 && monthIndex < 12) {
					int year = Integer.parseInt(years[yearIndex]);
					Calendar calendar = Calendar.getInstance();
					// The day is set to 1 first so that setting the month cannot roll over; on day
					// 31, choosing February would otherwise normalize into March.
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, monthIndex);
					String[] days = new String[calendar
							.getActualMaximum(Calendar.DAY_OF_MONTH)];
					for (int i = 0; i < days.length; i++) {
						days[i] = (i + 1) + "日";
					}
					dayWheel.setAdapter(new WheelAdapter(days));
				}
			}
		}
	}

	private void initNextButton() {
		nextButton = (Button) findViewById(R.id.buttonNext);
		nextButton.setOnClickListener(this);
	}

	private void submitBirthday() {
		try {
			// 获取年龄和生日
			int year = Calendar.getInstance().get(Calendar.YEAR)
					- yearWheel.getCurrentItem();
			int month = monthWheel.getCurrentItem() + 1;
			int day = dayWheel.getCurrentItem() + 1;
			// 以xxxx-xx-xx格式显示
			birthday = year + "-";
			if (month < 10) {
				birthday += '0';
			}
			birthday += month + "-";
			if (day < 10) {
				birthday += '0';
			}
			birthday += day;
			user.birthday = birthday;
			user.gender = gender;
			System.out.println("birthday:" + birthday);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if the block above threw, sending user with whatever birthday and gender it
		// already held.
		requestUpdateUserInfo();
	}

	/**
	 * Runs after a successful update and copies the edited values into app.userProfile.
	 */
	final void saveAndNavigateNext() {
		showToast("编辑成功");
		app.userProfile.gender = gender;
		app.userProfile.birthday = birthday;
		openActivity(Reg2Activity.class);
	}

	@Override
	public void onSuccess(byte requestCode, String response) {
		super.onSuccess(requestCode, response);
		switch (requestCode) {
		case 3:
			try {
				this.response = ResponseParser.parseResult(response);
				if (this.response.success) {
					editHandler.sendEmptyMessage(0);
				} else {
					errorMessage = this.response.errorMessage;
					handler.sendEmptyMessage(100);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(101);
			}
			break;
		default:
			break;
		}
	}

	protected void initViews() {
		initTitle();
		initWheels();
		initNextButton();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Tapping the gender that is already selected does nothing; tapping the other one swaps
		// both drawables and the gender value.
		if (v == manImage) {
			if (!gender.equals("男")) {
				manImage.setImageResource(R.drawable.default_man);
				womanImage.setImageResource(R.drawable.default_woman_d);
				gender = "男";
			}
		} else if (v == womanImage) {
			if (!gender.equals("女")) {
				manImage.setImageResource(R.drawable.default_man_d);
				womanImage.setImageResource(R.drawable.default_woman);
				gender = "女";
			}
		} else if (v == nextButton) {
			submitBirthday();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg1);
		// Must come before initViews, because initWheels reads gender, which this copy sets.
		copyCurrentUser();
		initViews();
	}
}
