/*
 * Collects height in centimetres and weight in kilograms, to one decimal place, on three cyclic
 * wheels, next to a picture chosen by app.userProfile.gender. onCreate copies app.userProfile into
 * user, then builds the wheels. The next button writes the wheel choices as strings into user and
 * sends EditUserInfo with request code 3. onSuccess reports success to editHandler as message 0
 * and failures through the inherited handler as 100 or 101. saveAndNavigateNext copies height and
 * weight into app.userProfile and opens Reg3Activity.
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

/**
 * Step 2 of 4: height and weight wheels.
 */
public class Reg2Activity extends SuperActivity {
	private ImageView imageView;
	private WheelView heightWheel;
	private WheelView weightWheel;
	private WheelView decimalWheel;
	private String height = "";
	/**
	 * Parallel to the wheel labels: index i holds 140+i, so the 90 entries cover 140 to 229 cm.
	 */
	private int[] heights;
	private String weight = "";
	private int[] weights;
	/**
	 * The digits 0 to 9 in order, so a decimal wheel index equals its digit.
	 */
	private int[] decimals;
	private Button nextButton;
	private BaseResponse response;
	private UserProfile user;
	private Handler editHandler = new Reg2Handler(this);

	/**
	 * Copies field by field so edits go to user while app.userProfile keeps the old values sent
	 * with it; app.userProfile must be non-null.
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
	}

	private void requestUpdateUserInfo() {
		this.currentRequest = new WebServiceThread(
				(byte) 3,
				"EditUserInfo",
				ApiRequests.updateUserInfo(app.userProfile,user),this);
	}

	private void initTitle() {
		initBackButton();
		setTitleText("完善个人资料(2/4)");
	}

	private void initWheels() {
		imageView = (ImageView) findViewById(R.id.imageViewImg);
		// equals is called on the profile gender, so it must be non-null; any value other than the
		// female one shows the male picture.
		if (app.userProfile.gender.equals("女")) {
			imageView.setImageResource(R.drawable.womanweight);
		} else {
			imageView.setImageResource(R.drawable.manweight);
		}
		heightWheel = (WheelView) findViewById(R.id.wheelViewHeight);
		weightWheel = (WheelView) findViewById(R.id.wheelViewWeight0);
		decimalWheel = (WheelView) findViewById(R.id.wheelViewWeight1);
		heightWheel.setCyclic(true);
		weightWheel.setCyclic(true);
		decimalWheel.setCyclic(true);
		populateWheelValues();
	}

	private void populateWheelValues() {
		heights = new int[90];
		String[] tempHeights = new String[heights.length];
		for (int i = 0; i < heights.length; i++) {
			heights[i] = i + 140;
			tempHeights[i] = heights[i] + "CM";
		}
		heightWheel.setAdapter(new WheelAdapter(tempHeights));
		// Index 30 preselects 170 cm.
		heightWheel.setCurrentItem(30);

		// Weights run from 40 to 129. The default index 20 is 60. decimalWheel supplies the tenths
		// digit.
		weights = new int[90];
		String[] tempWeights = new String[weights.length];
		for (int i = 0; i < weights.length; i++) {
			weights[i] = i + 40;
			tempWeights[i] = weights[i] + "";
		}
		weightWheel.setAdapter(new WheelAdapter(tempWeights));
		weightWheel.setCurrentItem(20);
		decimals = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		String[] tempDecimals = new String[decimals.length];
		for (int i = 0; i < decimals.length; i++) {
			tempDecimals[i] = "." + decimals[i] + "Kg";
		}
		decimalWheel.setAdapter(new WheelAdapter(tempDecimals));

	}

	private void initNextButton() {
		nextButton = (Button) findViewById(R.id.buttonNext);
		nextButton.setOnClickListener(this);
	}

	private void saveSelections() {
		int heightIndex = heightWheel.getCurrentItem();
		// Example: height index 30 gives "170".
		height = heights[heightIndex] + "";
		int weightIndex = weightWheel.getCurrentItem();
		int decimalIndex = decimalWheel.getCurrentItem();
		// The decimal index equals its digit. Example: indices 20 and 5 give "60.5".
		weight = weights[weightIndex] + "." + decimalIndex;
		// Only user changes here; app.userProfile keeps its old values until saveAndNavigateNext.
		user.height = height;
		user.weight = weight;
		requestUpdateUserInfo();
	}

	/**
	 * Copies the submitted height and weight into app.userProfile, then opens the third step.
	 */
	final void saveAndNavigateNext() {
		showToast("编辑成功");
		app.userProfile.height = height;
		app.userProfile.weight = weight;
		openActivity(Reg3Activity.class);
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
		if (v == nextButton) {
			saveSelections();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg2);
		// Must come before initViews, since saveSelections later writes into user and needs it to
		// exist.
		copyCurrentUser();
		initViews();
	}
}
