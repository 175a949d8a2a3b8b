/*
 * Collects a feedback text and an optional contact from two inputs and sends them to the server as
 * the "Feedback" web service call. A click on the submit button runs submit, which rejects empty
 * content with a toast and otherwise starts a WebServiceThread with action 45. onSuccess parses
 * the reply and posts success to feedbackHandler, or an error code to the inherited handler.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;

/**
 * 问题反馈
 */
public class FeedbackActivity extends SuperActivity {

	protected void initViews() {
		this.initTitleBar();
		this.bindViews();
		this.bindSubmitButton();
	}
	
	private void initTitleBar() {
		initBackButton();
		setTitleText("问题反馈");
	}
	
	private EditText contentInput;
	
	private EditText contactInput;
	
	private void bindViews() {
		contentInput = (EditText) findViewById(R.id.editTextContent);
		contactInput = (EditText) findViewById(R.id.editTextContact);
	}
	
	private Button submitButton;
	
	private void bindSubmitButton() {
		submitButton = (Button) findViewById(R.id.buttonSubmit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v == submitButton) {
			submit();
		}
	}
	
	private void submit() {
		// Both values are trimmed, so content made only of spaces counts as empty; the contact may
		// stay empty and is sent as it is.
		String content = contentInput.getText().toString().trim(), contact = contactInput.getText().toString().trim();
		
		if (content.length() == 0) {
			showToast("意见内容不能为空");
		} else {
			submitFeedback(content, contact);
		}
	}
	
	private Handler feedbackHandler = new FeedbackHandler(this);
	
	final void onFeedbackSuccess() {
		finish();
		
		showToast("操作成功，十分感谢您的反馈！");
	}
	
	private void submitFeedback(String content, String contact) {
		// Action 45 is the value onSuccess switches on to pick out this reply.
		currentRequest = new WebServiceThread((byte) 45, "Feedback", ApiRequests.submitFeedback(content, contact), this);
	}
	
	@Override
	public void onSuccess(byte action, String values) {
		super.onSuccess(action, values);
		
		BaseResponse result;
		
		switch (action) {
		case 45:
			try {
				result = ResponseParser.parseResult(values);
				
				// On failure the server's errorMessage is stored before code 100 goes to the
				// inherited handler; a parse exception posts 101 instead, with no stored message.
				if (result.success) {
					feedbackHandler.sendEmptyMessage(0);
				} else {
					errorMessage = result.errorMessage;
					
					handler.sendEmptyMessage(100);
				}
			} catch (Exception ex) {
				handler.sendEmptyMessage(101);
			}
			
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		this.initViews();
	}
}
