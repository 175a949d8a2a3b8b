/*
 * Lets the logged-in user change their password. Clicking OK runs submitPasswordChange, which
 * checks the three fields and sends a ModifyPassword request with id 2. onSuccess parses the reply
 * and, on success, posts message 0 to resultHandler. onPasswordChanged stores the new password and
 * closes the screen. newPassword is kept in a field between sending the request and handling the
 * reply.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.prefs.PrefsStore;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.BaseResponse;

public class ModifyPasswordActivity extends SuperActivity {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button okButton;
    /**
     * Set on every submit attempt, even a rejected one; onPasswordChanged reads it after the reply
     * arrives.
     */
    private String newPassword;

    private void initTitleBar() {
        initBackButton();
        setTitleText("修改密码");
    }

    private void bindViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.editTextPassword);
        newPasswordEdit = (EditText) findViewById(R.id.editTextNewPassword);
        confirmPasswordEdit = (EditText) findViewById(R.id.editTextConfirmPassword);

        okButton = (Button) findViewById(R.id.buttonOk);
        okButton.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure, with one toast: old password empty, new
     * password empty, confirmation empty, then new and confirmation differing. All values are
     * trimmed first, so the passwords sent have no leading or trailing spaces.
     */
    private void submitPasswordChange() {
        String oldPwd = oldPasswordEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        String confirmedPwd = confirmPasswordEdit.getText().toString().trim();
        if (oldPwd.length() == 0) {
            showToast("旧的密码不能为空");
        } else if (newPassword.length() == 0) {
            showToast("新的密码不能为空");
        } else if (confirmedPwd.length() == 0) {
            showToast("确认密码不能为空");
        } else if (!newPassword.equals(confirmedPwd)) {
            showToast("新的密码和确认密码必须相同");
        } else {
            // Sends the trimmed old and new passwords with the current profile. The id 2 here must
            // match the case in onSuccess.
            currentRequest = new WebServiceThread((byte) 2,
                    "ModifyPassword", ApiRequests.changePassword(app.userProfile,
                    oldPwd, newPassword),
                    this);
        }
    }

    /**
     * This runs only after the server reports success. It updates the cached session password so
     * later requests use the new one, and the saved one the next start logs in with, then closes
     * the screen.
     */
    final void onPasswordChanged() {
        showToast("修改成功");
        app.userProfile.password = newPassword;
        PrefsStore.setPref(this, "password", newPassword);
        this.finish();
    }

    @Override
    public void onSuccess(byte requestId, String jsonString) {
        super.onSuccess(requestId, jsonString);
        try {
            switch (requestId) {
                case 2:
                    // Request id 2 is the only one handled here and must match the id passed when
                    // the request is built. A failure response puts the server message in
                    // errorMessage for handler message 100.
                    BaseResponse response = ResponseParser.parseResult(jsonString);
                    if (response.success) {
                        resultHandler.sendEmptyMessage(0);
                    } else {
                        errorMessage = response.errorMessage;
                        handler.sendEmptyMessage(100);
                    }
                    break;
            }
        } catch (Exception 异常) {
            handler.sendEmptyMessage(101);
        }
    }

    private Handler resultHandler = new ModifyPasswordHandler(this);

    protected void initViews() {
        initTitleBar();
        bindViews();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the OK button starts a submit; other clicks go only to the superclass handler.
        if (view == okButton) {
            submitPasswordChange();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initViews();
    }
}
