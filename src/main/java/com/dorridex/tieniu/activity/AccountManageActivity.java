/*
 * Account-management screen showing the logged-in username, or a not-logged-in label, above three
 * rows: change password, switch account and log out. One onClick matches the clicked view against
 * the fields bindViews stored. Logging out clears the in-memory profile and the saved username and
 * password, closes every activity in the stack and opens the home screen. onResume runs bindViews
 * again so the label shows any account change made on a screen opened from here, such as after
 * switching account on the login screen.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorridex.prefs.PrefsStore;
import com.dorridex.tieniu.R;
import com.dorridex.util.ActivityStack;

public class AccountManageActivity extends SuperActivity {

    /** 修改密码*/
    private LinearLayout modifyPasswordLayout;
    /** 账号切换*/
    private LinearLayout accountChangeLayout;
    /** 退出账号*/
    private LinearLayout quitAccountLayout;
    /** 帐号*/
    private TextView accountText;

	private void initTitleBar(){
		initBackButton();
		setTitleText("账号管理");
	}

	private void bindViews (){
		this.accountText = (TextView) findViewById(R.id.textViewMyAccount);
		this.modifyPasswordLayout = (LinearLayout) findViewById(R.id.layoutModifyPassword);
		this.modifyPasswordLayout.setOnClickListener(this);
		
		this.accountChangeLayout = (LinearLayout) findViewById(R.id.layoutAccountChange);
		this.accountChangeLayout.setOnClickListener(this);
		
		this.quitAccountLayout = (LinearLayout) findViewById(R.id.layoutQuitAccount);
		this.quitAccountLayout.setOnClickListener(this);
		
		// app.userProfile is null whenever no one is logged in, which is also the state logout
		// leaves behind.
		if(app.userProfile != null){
			this.accountText.setText(app.userProfile.username);
		}
		else{
			this.accountText.setText("未登录");
		}
	}

	protected void initViews() {
		initTitleBar();
		bindViews();
	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are compared by identity with the fields bindViews stored, so bindViews must have
        // run before any click arrives.
        if(v == this.modifyPasswordLayout){
            //修改密码
            openActivity(ModifyPasswordActivity.class);
        }
        else  if(v == this.accountChangeLayout){
            //账号切换
            openActivity(LoginActivity.class);
        }
        else  if(v == this.quitAccountLayout){
            //退出账号
            app.userProfile = null;
            // The saved login is cleared too, so the next start stays logged out; the screens
            // close and a new home screen opens, which already sees the logged-out state.
            PrefsStore.setPref(this, "username", "");
            PrefsStore.setPref(this, "password", "");
            ActivityStack.finishAll();
            openActivity(MainActivity.class);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manage);
		initViews();
	}

    @Override
    public void onResume() {
        super.onResume();
        // On first start onCreate and onResume both run bindViews, so views are looked up and
        // listeners set twice; after that each resume re-reads the username.
        bindViews();
    }
}
