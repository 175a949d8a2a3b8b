/*
 * Shows the model intro under a back button and a fixed title, with the image stretched to the
 * full screen width.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;

public class PlanType4ExecModelIntroActivity extends SuperActivity {
	private void initTitleBar() {
		initBackButton();
		setTitleText("方案详情");
	}
	private void initImageSize() {
		ImageView imageViewImg = (ImageView)findViewById(R.id.imageViewImg);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageViewImg.getLayoutParams();
		params.width = TieniuApplication.screenWidth;
		// Height keeps the 1080 by 597 ratio using integer math; with screenWidth 1000 it is
		// 597000 / 1080 = 552, and the fraction is dropped.
		params.height = TieniuApplication.screenWidth * 597 / 1080;
		imageViewImg.setLayoutParams(params);
	}
	protected void initViews() {
		initTitleBar();
		initImageSize();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_type4_exec_model_intro);
        initViews();
    }
}
