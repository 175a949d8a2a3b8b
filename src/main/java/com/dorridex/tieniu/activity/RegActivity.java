/*
 * Registration screen. It validates a username and password, sends a registration request tagged
 * 1, and on success makes the new user the shared app.userProfile and saves the credentials to
 * preferences. It then opens a confirmation screen with request code 3001. onActivityResult reads
 * that screen's result to decide whether to close just this screen or to restart from
 * MainActivity.
 */
package com.dorridex.tieniu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.prefs.PrefsStore;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.UserIdResponse;
import com.dorridex.util.ActivityStack;

public class RegActivity extends SuperActivity {

	/**
	 * Parsed reply holding userId. It is kept so onRegSuccess can read it after onSuccess posts
	 * message 0.
	 */
	private UserIdResponse response;
	private Handler responseHandler = new RegActivityHandler(this);

	private EditText usernameInput, passwordInput, confirmPasswordInput;
	private Button regButton;
	private TextView protocolLink;

	private com.dorridex.tieniu.data.UserProfile newUserInfo;

	private void initTitleBar() {
		initBackButton();
		setTitleText("注册账号");
	}

	private void initFormViews() {
		usernameInput = (EditText) findViewById(R.id.editTextUsername);
		passwordInput = (EditText) findViewById(R.id.editTextPassword);
		confirmPasswordInput = (EditText) findViewById(R.id.editTextConfirmPassword);
		regButton = (Button) findViewById(R.id.buttonReg);
		regButton.setOnClickListener(this);
		protocolLink = (TextView) findViewById(R.id.textViewProtocol);
		protocolLink.setOnClickListener(this);
	}

	/**
	 * Checks run in this order, and the first failure only shows a toast and sends nothing. Inputs
	 * are trimmed, so "  abc123 " counts as six characters. Matching passwords "abc12" pass every
	 * check except the minimum length of 6.
	 */
	private void doRegister() {
		String strUsername = usernameInput.getText().toString().trim();
		String strPassword = passwordInput.getText().toString().trim();
		String strConfirmPassword = confirmPasswordInput.getText().toString()
				.trim();
		if (strUsername.length() == 0) {
			showToast("帐号不能为空");
		} else if (strPassword.length() == 0) {
			showToast("密码不能为空");
		} else if (strConfirmPassword.length() == 0) {
			showToast("确认密码不能为空");
		} else if (!strPassword.equals(strConfirmPassword)) {
			showToast("密码和确认密码必须相同");
		} else if (strPassword.length() < 6) {
			showToast("密码长度不能少于6位");
		} else {
			// 注册消息
			newUserInfo = new com.dorridex.tieniu.data.UserProfile(strUsername, strPassword);
			// The nickname starts out equal to the username; byte 1 below is the tag matched by
			// onSuccess case 1.
			newUserInfo.nickname = strUsername;
			currentRequest = new WebServiceThread(
					(byte) 1, "UserReg",
					ApiRequests.registerUser(newUserInfo), this);
		}
	}

	final void onRegSuccess() {
		// The new profile replaces the shared one. The server-assigned id is added afterwards,
		// since it was not known when the request was built.
		app.userProfile = newUserInfo;
		app.userProfile.id = response.userId;
		showToast("注册成功");
		// Stored under the keys "username" and "password".
		PrefsStore.setPref(this, "username", newUserInfo.username);
		PrefsStore.setPref(this, "password", newUserInfo.password);

		// 询问是否完善资料
		startConfirmActivity (resources.getString(R.string.updateUserInfoConfirm),
				3001);
	}

	@Override
	public void onSuccess(byte what, String content) {
		super.onSuccess(what, content);

		try {
			switch (what) {
			case 1: {
				response = ResponseParser.parseUserId(content);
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
		initTitleBar();
		initFormViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 3001 is handled. RESULT_OK finishes this screen alone, RESULT_CANCELED
		// restarts from MainActivity, and any other result code is ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 3001:
				finish();
				break;
			default:
				break;
			}
			break;
		case Activity.RESULT_CANCELED:
			switch (requestCode) {
			case 3001:
				// the login and home screens under this one close, so one new home screen remains
				ActivityStack.finishAll();
				openActivity(MainActivity.class);
				finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view == regButton) {
			doRegister();
		} else if (view == protocolLink) {
			openActivity(ProtocolActivity.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reg);
		initViews();
	}
}
