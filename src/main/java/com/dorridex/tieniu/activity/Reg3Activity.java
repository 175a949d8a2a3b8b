/*
 * Third registration step: the user picks one of three radio images. The choice becomes a string
 * resource, which also depends on the shared profile's gender, and it is sent to the server as
 * execObj of an edited copy of the profile. onCreate copies app.userProfile into userInfo before
 * the views are built, so the shared profile stays unchanged until the server accepts the edit.
 * onEditSuccess then writes the chosen text back and opens Reg4Activity, which reads that same
 * execObj. Replies arrive in onSuccess, which sends success to responseHandler and failures to the
 * inherited handler.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.BaseResponse;

/**
 *	编辑页面
 */
public class Reg3Activity extends SuperActivity {
	/**
	 * 接口返回结果
	 */
	private BaseResponse response;
	
	/**
	 * 处理接口返回的Handler
	 */
	private Handler responseHandler = new Reg3Handler(this);

	/**
	 * 性向
	 */
	private ImageView topImage, radioOption0, radioOption1, radioOption2;
	private TextView labelOption1, labelOption2;
	/**
	 * Index of the chosen radio, from 0 to 2. It starts at 2, so pressing next without touching a
	 * radio submits option 2.
	 */
	private int selectedOption = 2;
	private String selectedText = "";

	private Button nextButton;

	/**
	 * 用户信息
	 */
	private com.dorridex.tieniu.data.UserProfile userInfo;

	
	/**
	 * Copies the listed fields one by one, so edits land in userInfo and not in the shared
	 * app.userProfile. Object fields such as the avatar bitmap become shared references. Any field
	 * not listed keeps what the no-argument constructor gives it.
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
	}
	
	
	/**
	 * Sends both the current profile and the edited copy. The byte 3 is the tag that onSuccess
	 * matches in its case 3.
	 */
	private void requestUpdateUserInfo() {
		// 请求编辑消息
		currentRequest = new WebServiceThread(
				(byte) 3, "EditUserInfo", 
				ApiRequests.updateUserInfo(app.userProfile, userInfo), this);
	}
	
	private void initTitle() {
		initBackButton();
		setTitleText("完善个人资料(3/4)");
	}
	
	private void initOptionViews() {
		topImage = (ImageView) findViewById(R.id.imageViewImg);
		radioOption0 = (ImageView) findViewById(R.id.imageViewRadio0);
		radioOption0.setOnClickListener(this);
		radioOption1 = (ImageView) findViewById(R.id.imageViewRadio1);
		radioOption1.setOnClickListener(this);
		radioOption2 = (ImageView) findViewById(R.id.imageViewRadio2);
		radioOption2.setOnClickListener(this);
		labelOption1 = (TextView) findViewById(R.id.textViewRadio1);
		labelOption2 = (TextView) findViewById(R.id.textViewRadio2);
		
		// 根据用户的性别显示相应的内容
		if (app.userProfile.gender.equals("女")) {
			topImage.setImageResource(R.drawable.reg3top1);
			labelOption1.setText(R.string.reg37Info);
			labelOption2.setText(R.string.reg38Info);
		} else {
			topImage.setImageResource(R.drawable.reg3top0);
			labelOption1.setText(R.string.reg33Info);
			labelOption2.setText(R.string.reg35Info);
		}
	}
	
	private void initButtons() {
		nextButton = (Button) findViewById(R.id.buttonNext);
		nextButton.setOnClickListener(this);
	}
	
	
	/**
	 * 提交编辑
	 */
	private void submitEdit() {
		// Maps the index to a string resource. Option 0 always gives reg31Info, while options 1
		// and 2 depend on gender. For example, option 2 with a gender other than "男" gives
		// reg38Info.
		if (selectedOption == 0) {
			selectedText = resources.getString(R.string.reg31Info);
		} else if (selectedOption == 1) {
			if (app.userProfile.gender.equals("男")) {
				selectedText = resources.getString(R.string.reg33Info);
			} else {
				selectedText = resources.getString(R.string.reg37Info);
			}
		} else if (selectedOption == 2) {
			if (app.userProfile.gender.equals("男")) {
				selectedText = resources.getString(R.string.reg35Info);
			} else {
				selectedText = resources.getString(R.string.reg38Info);
			}
		}
		userInfo.execObj = selectedText;
		
		requestUpdateUserInfo();
	}

	
	final void onEditSuccess() {
		showToast("编辑成功");
		// Storing execObj in the shared profile before opening the next step matters: Reg4Activity
		// compares it with reg35Info and reg38Info to choose between the sports row and the
		// capacity fields.
		app.userProfile.execObj = selectedText;
		openActivity (Reg4Activity.class);
	}
	
	
	@Override
	public void onSuccess(byte what, String content) {
		super.onSuccess(what, content);

		try {
			switch (what) {
			case 3: {
				response = ResponseParser.parseResult(content);
				if (response.success) {
					responseHandler.sendEmptyMessage(0);
				} else {
					// Set before message 100 is posted, so the handler that receives it can read
					// the server's text.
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
			// Any exception in the switch, such as a parse failure or a null response, ends here
			// as message 101.
			handler.sendEmptyMessage(101);
		}
	}

	protected void initViews() {
		initTitle();
		initOptionViews();
		initButtons();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// Views are compared by identity. Tapping the radio that is already chosen does nothing.
		// Otherwise the tapped radio gets reg3radios and the other two get reg3radio.
		if (view == radioOption0) {
			if (selectedOption == 0) {
			} else {
				selectedOption = 0;
				radioOption0.setImageResource(R.drawable.reg3radios);
				radioOption1.setImageResource(R.drawable.reg3radio);
				radioOption2.setImageResource(R.drawable.reg3radio);
			}
		} else if (view == radioOption1) {
			if (selectedOption == 1) {
			} else {
				selectedOption = 1;
				radioOption0.setImageResource(R.drawable.reg3radio);
				radioOption1.setImageResource(R.drawable.reg3radios);
				radioOption2.setImageResource(R.drawable.reg3radio);
			}
		} else if (view == radioOption2) {
			if (selectedOption == 2) {
			} else {
				selectedOption = 2;
				radioOption0.setImageResource(R.drawable.reg3radio);
				radioOption1.setImageResource(R.drawable.reg3radio);
				radioOption2.setImageResource(R.drawable.reg3radios);
			}
		} else if (view == nextButton) {
			submitEdit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reg3);
		// Must run before initViews, since submitEdit writes into userInfo and nothing else
		// creates it.
		copyCurrentUser();
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
