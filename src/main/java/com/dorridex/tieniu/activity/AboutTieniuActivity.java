package com.dorridex.tieniu.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.UpgradeResponse;

public class AboutTieniuActivity extends SuperActivity {

	/** 升级信息 */
	UpgradeResponse upgradeInfo;
	/** 升级 */
	private TextView updateView;

	private TextView userProtocolView;
	private TextView secretProtocolView;

	private void checkUpgrade() {
		// Request flag 46 is how onSuccess recognises this version-check reply; the two values
		// must stay in step.
		currentRequest = new WebServiceThread((byte) 46, "Upgrade",
				ApiRequests.checkVersion(), this, false);
	}

	private void initTitleBar() {
		initBackButton();
		setTitleText("关于铁牛");
	}

	/** 显示升级确认对话框 */
	public void showUpgradeDialog() {
		// onClick reaches this only when the version check succeeded with a non-empty update URL.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(resources.getString(R.string.app_name))
				.setMessage(R.string.updateInfo)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(resources.getString(R.string.update),
						new AboutDialogClickListener(this))
				.setNegativeButton(resources.getString(R.string.cancel), null).create();
		dialog.show();
	}

	private void bindViews() {
		updateView = (TextView) findViewById(R.id.textViewUpdate);
		updateView.setOnClickListener(this);
		
		userProtocolView = (TextView) findViewById(R.id.textViewUserProtocol);
		userProtocolView.setOnClickListener(this);
		
		secretProtocolView = (TextView) findViewById(R.id.textViewSecretProtocol);
		secretProtocolView.setOnClickListener(this);
			
	}

	/**
	 * Runs on upgradeHandler after a reply arrives; upgradeInfo must be non-null here or this throws.
	 * The view is shown in both branches, and only a reply with an update URL changes its text.
	 */
	final void updateUpgradeView() {
		if (upgradeInfo.success && upgradeInfo.updateUrl.length() > 0) {
			updateView.setVisibility(View.VISIBLE);
			updateView.setText("发现新版本!");
		} else {
			updateView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onSuccess(byte flag, String result) {
		super.onSuccess(flag, result);
		try {
			switch (flag) {
			case 46:
				// 升级信息
				upgradeInfo = ResponseParser.parseUpdateUrl(result);
				// The parsed result is posted to upgradeHandler so the views are touched on the UI
				// thread, not the request thread.
				upgradeHandler.sendEmptyMessage(0);
				break;

			default:
				break;
			}
		} catch (Exception ex) {
			// Any parse failure, including a null reply, ends in the shared error message 101.
			handler.sendEmptyMessage(101);
		}

	}

	private Handler upgradeHandler = new AboutHandler(this);

	protected void initViews() {
		initTitleBar();
		bindViews();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Tapping before the check returns, or after a failed one, does nothing.
		if (v == this.updateView) {
			// Update
			if (upgradeInfo != null && upgradeInfo.success
					&& upgradeInfo.updateUrl.length() > 0) {
				this.showUpgradeDialog();
			}
		}
		else if(v == this.userProtocolView){
			openActivity(ProtocolActivity.class);
		}
		else if(v== this.secretProtocolView){
			// Type 1 makes ProtocolActivity show the privacy text rather than the user agreement.
			openActivityWithType(ProtocolActivity.class , 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_tieniu);
		initViews();
		// The version check starts only after the views exist, because its reply updates
		// updateView.
		checkUpgrade();
	}

}
