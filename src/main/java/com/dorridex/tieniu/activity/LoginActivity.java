/*
 * Signs a user in with a username and password, and fills in both fields from saved preferences
 * when a username was saved. The login button runs login, which checks the trimmed fields and
 * starts the "UserLogin" call with action 0. onSuccess parses the user info, posts message 0 to
 * loginHandler and saves the credentials on success. onLoginSuccess then installs the returned
 * profile on app, copies the typed credentials into it, opens the screen chosen by the "type"
 * extra and closes this activity.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.prefs.PrefsStore;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.bean.DetailResponse;
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;

public class LoginActivity extends SuperActivity {

	protected void initViews() {
		this.initTitleBar();
		this.bindViews();
	}
	
	/**
	 * Read from the "type" intent extra in onCreate, default 0: after login, 1 opens the personal
	 * center and 2 opens the post list; any other value only closes this screen.
	 */
	private int targetType;
	
	private EditText usernameInput;
	
	private EditText passwordInput;
	
	private Button loginButton;
	
	private TextView regAccountView;
	
	private TextView forgotPasswordView;
	
	private void initTitleBar() {
		initBackButton();
		setTitleText("账号登录");
	}
	
	private void bindViews() {
		usernameInput = (EditText) findViewById(R.id.editTextUsername);
		passwordInput = (EditText) findViewById(R.id.editTextPassword);
		
		loginButton = (Button) findViewById(R.id.buttonLogin);
		loginButton.setOnClickListener(this);
		
		regAccountView = (TextView) findViewById(R.id.textViewRegAccount);
		regAccountView.setOnClickListener(this);
		
		forgotPasswordView = (TextView) findViewById(R.id.textViewForgotPassword);
		forgotPasswordView.setOnClickListener(this);
		
		String username = PrefsStore.getPref(this, "username"), password = PrefsStore.getPref(this, "password");
		
		// The saved password is filled in only when a username was saved as well.
		if (username.length() > 0) {
			usernameInput.setText(username);
			passwordInput.setText(password);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Other views, including the forgotten-password text, reach only super.onClick.
		if (v == loginButton) {
			login();
		} else if (v == regAccountView) {
			openActivity(RegActivity.class);
		}
	}
	
	private Handler loginHandler = new LoginHandler(this);
	
	private DetailResponse loginResponse;
	
	private UserProfile loginRequest;
	
	final void onLoginSuccess() {
		if (loginResponse != null) {
			app.userProfile = loginResponse.detail;
		}
		
		// When loginResponse is null, app.userProfile must already exist for these two assignments
		// to succeed.
		app.userProfile.username = loginRequest.username;
		app.userProfile.password = loginRequest.password;
		
		switch (targetType) {
		case 1: openActivity(PersonalCenterActivity.class); break;
		case 2: openActivity(MyPostListActivity.class); break;
		}
		
		finish();
	}
	
	@Override
	public void onSuccess(byte action, String values) {
		super.onSuccess(action, values);
		
		switch (action) {
		case 0:
			try {
				loginResponse = ResponseParser.parseUserInfo(values);
				
				if (loginResponse.success) {
					loginHandler.sendEmptyMessage(0);
					
					// The trimmed values from loginRequest are stored under the same keys that
					// bindViews and the launch screen read on a later start.
					PrefsStore.setPref(this, "username", loginRequest.username);
					PrefsStore.setPref(this, "password", loginRequest.password);
				} else {
					errorMessage = loginResponse.errorMessage;
					
					handler.sendEmptyMessage(100);
				}
			} catch (Exception ex) {
				handler.sendEmptyMessage(101);
			}
			
			break;
		}
	}
	
	private void login() {
		String username = usernameInput.getText().toString().trim(), password = passwordInput.getText().toString().trim();
		
		// The username is checked before the password, so when both are empty only the username
		// toast shows.
		if (username.length() == 0) {
			showToast("帐号不能为空");
		} else if (password.length() == 0) {
			showToast("密码不能为空");
		} else {
			loginRequest = new UserProfile(username, password);
			currentRequest = new WebServiceThread((byte) 0, "UserLogin", ApiRequests.login(loginRequest), this);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		targetType = getIntent().getIntExtra("type", 0);
		this.initViews();
	}
}
