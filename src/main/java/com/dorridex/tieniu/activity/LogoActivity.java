/*
 * Launch screen that starts two things from onCreate: a background thread that waits 4000 ms and
 * then sends message 0 to logoHandler, and an automatic login with the username and password saved
 * in preferences. A successful login posts message 1 to the same handler, while failures go to the
 * inherited handler as codes 100 or 101. openMainActivity and saveLoginState are package-visible
 * so that handler can reach them.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.prefs.PrefsStore;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.bean.DetailResponse;
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;

public class LogoActivity extends SuperActivity implements Runnable {

	protected void initViews() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		this.initViews();
		new Thread(this).start();
		
		autoLogin();
	}
	
	private DetailResponse loginResponse;
	
	private UserProfile loginRequest;
	
	private void autoLogin() {
		String username = PrefsStore.getPref(this, "username"), password = PrefsStore.getPref(this, "password");
		
		if (username.length() > 0) {
			loginRequest = new UserProfile(username, password);
		}
		
		// loginRequest stays null when no username was saved, so no request starts and only the
		// timed message follows.
		if (loginRequest != null) {
			currentRequest = new WebServiceThread((byte) 0, "UserLogin", ApiRequests.login(loginRequest), this, false);
		}
	}
	
	@Override
	public void onSuccess(byte action, String values) {
		super.onSuccess(action, values);
		
		switch (action) {
		case 0:
			try {
				loginResponse = ResponseParser.parseUserInfo(values);
				
				if (loginResponse.success) {
					logoHandler.sendEmptyMessage(1);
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
	
	private Handler logoHandler = new LogoHandler(this);
	
	final void openMainActivity() {
		openActivity(MainActivity.class);
		finish();
	}
	
	final void saveLoginState() {
		if (loginResponse != null) {
			app.userProfile = loginResponse.detail;
		}
		
		// Needs loginRequest, which autoLogin sets, and a non-null app.userProfile when
		// loginResponse is null.
		app.userProfile.username = loginRequest.username;
		app.userProfile.password = loginRequest.password;
	}
	
	@Override
	public void run() {
		try {
			// If the sleep is interrupted, the exception is swallowed and message 0 is never sent.
			Thread.sleep(4000);
			logoHandler.sendEmptyMessage(0);
		} catch (Exception ex) {
		}
	}
}
