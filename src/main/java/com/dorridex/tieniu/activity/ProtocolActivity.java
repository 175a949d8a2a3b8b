/*
 * Shows an agreement text selected by the intent's "type" extra. Type 0, the default, sets the
 * user-agreement title and loads raw resource protocol, type 1 sets the privacy title and keeps
 * content empty, and other values set no title. onCreate must read type before initViews branches
 * on it.
 */
package com.dorridex.tieniu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.util.AppUtils;

public class ProtocolActivity extends SuperActivity {
	private int type;
	private String content = "";

	private void initTitleAndContent() {
		initBackButton();
		switch (type) {
		case 0:
			setTitleText("用户协议");
			content = AppUtils.readRawResource(this, R.raw.protocol);
			break;
		case 1:
			setTitleText("隐私协议");
			break;
		}
	}

	private void showContent() {
		TextView textViewContent = (TextView) findViewById(R.id.textViewContent);
		textViewContent.setText(content);
	}

	protected void initViews() {
		initTitleAndContent();
		showContent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		initViews();
	}

}
