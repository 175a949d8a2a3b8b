/*
 * Shows static content from its layout under a back button and a fixed title; it makes no requests
 * and keeps no state.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;

import com.dorridex.tieniu.R;

public class PlanType5ExecInfoContentActivity extends SuperActivity {
	private void initTitleBar() {
		initBackButton();
		setTitleText("PC肌锻炼");
	}
	protected void initViews() {
		initTitleBar();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_type5_exec_info_content);
        initViews();
    }
}
