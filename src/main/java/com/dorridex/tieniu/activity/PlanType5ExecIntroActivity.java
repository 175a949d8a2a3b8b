/*
 * Shows one exercise item from app.actionGuide with three option buttons, lets the user raise the
 * option level, and submits a check-in. onCreate fills the views from app.actionGuide and then
 * requests the item info (type 56). onSuccess parses replies for types 56, 57 and 66 and posts
 * message codes to responseHandler or to the shared error handler. execItemInfo.optionIndex marks
 * the single enabled option: refreshOptionState applies it after loading, and advanceOption moves
 * it one step. Raising the level goes through a confirm screen (request 1001) and then an update
 * request (type 66); the start button builds groups and sends the check-in (type 57).
 */
package com.dorridex.tieniu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.bean.ExecItemResponse;
import com.dorridex.tieniu.data.ExecGroup;
import com.dorridex.tieniu.data.SetDescription;
import com.dorridex.util.ActivityStack;

public class PlanType5ExecIntroActivity extends SuperActivity {
	private ExecItemResponse execItemInfo;
	/** pic */
	private ImageView imageViewImg;
	/** text */
	private TextView textViewExecItemName, textViewExecItemIntro, textViewExecItemSee;
	/** option buttons */
	private RadioButton[] optionButtons;
	/** start / up */
	private Button buttonStart, buttonUpLevel;
	/** submit the result */
	private BaseResponse submitResult;
	/**
	 * Groups are built on the first start press and reused by later presses; app.actionGuide.tips
	 * points to the same list.
	 */
	private ArrayList execItems = new ArrayList<ExecGroup>();
	private Handler responseHandler = new PlanType5Handler(this);
	
	private void requestUpdateOption(int level, int choice) {
		// The current optionIndex is sent together with the new level and choice taken from the
		// next option.
		currentRequest = new WebServiceThread((byte) 66, "updateExecItemOption",
				ApiRequests.updateExecItemOption(app.userProfile, app.exerciseData.count, app.actionGuide.index,
						execItemInfo.optionIndex, level, choice), this, false);
	}
	private void submitCheckIn() {
		// Sends execItems as they stand, so the groups must already be built in onClick before
		// this call.
		currentRequest = new WebServiceThread((byte) 57,
				"execItemSubmit", ApiRequests.submitExecGroups(app.userProfile, app.exerciseData.count,
						app.actionGuide.index, app.exerciseData.position, execItems, true), this);
	}
	private void requestItemInfo() {
		currentRequest = new WebServiceThread((byte) 56,
				"getExecItemInfo", ApiRequests.loadExecItemInfo(app.userProfile, app.exerciseData.count,
						app.actionGuide.index, app.exerciseData.position), this, false);
	}
	private void initTitleBar() {
		initBackButton();
		setTitleText("PC肌锻炼");
	}
	private void initItemViews() {
		imageViewImg = (ImageView)findViewById(R.id.imageViewImg);
		textViewExecItemName = (TextView)findViewById(R.id.textViewExecItemName);
		textViewExecItemIntro = (TextView)findViewById(R.id.textViewExecItemIntro);
		textViewExecItemSee = (TextView)findViewById(R.id.textViewExecItemSee);
		textViewExecItemSee.setOnClickListener(this);
		// Each button takes the keyPoints entry at its own position as its label.
		int[] optionIds = new int[] {R.id.radioButtonOption0, R.id.radioButtonOption1, R.id.radioButtonOption2};
		optionButtons = new RadioButton[optionIds.length];
		for (int i = 0; i < optionButtons.length; i++) {
			optionButtons[i] = (RadioButton)findViewById(optionIds[i]);
			optionButtons[i].setText(((SetDescription)app.actionGuide.keyPoints.get(i)).toString());
		}
		textViewExecItemName.setText(app.actionGuide.name);
		textViewExecItemIntro.setText(app.actionGuide.description);
	}
	private void initButtons() {
		buttonStart = (Button)findViewById(R.id.buttonStart);
		buttonStart.setOnClickListener(this);
		buttonUpLevel = (Button)findViewById(R.id.buttonUpLevel);
		buttonUpLevel.setOnClickListener(this);
	}
	final void refreshOptionState() {
		app.actionGuide.videoUrl = execItemInfo.videoUrl;
		System.out.println("execItemInfoBean.optionIndex:" + execItemInfo.optionIndex);
		for (int i = 0; i < optionButtons.length; i++) {
			// Only the current option is enabled and checked, and all others are disabled, so the
			// user cannot pick any other level.
			if (i == execItemInfo.optionIndex) { // current
				optionButtons[i].setEnabled(true);
				optionButtons[i].setChecked(true);
			} else { // others
				optionButtons[i].setEnabled(false);
			}
		}
	}
	final void onCheckInSuccess() {
		showToast("打卡成功");
		Activity act;
		// Walks the shared stack from the top down, finishing and removing each activity until a
		// NiuPlanActivity or MainActivity is reached, then opens the success screen over it. If
		// neither is on the stack, every listed activity is finished.
		for (int i = ActivityStack.activities.size() - 1; i >= 0; i--) {
			act = ActivityStack.activities.get(i);
			if (act instanceof NiuPlanActivity || act instanceof MainActivity) {
				break;
			} else {
				ActivityStack.activities.remove(i);
				act.finish();
			}
		}
		openActivity(SubmitSuccessActivity.class);
	}
	final void advanceOption() {
		// Repaints the buttons the same way refreshOptionState does; for example, going from
		// optionIndex 1 to 2 makes the third button the only enabled one.
		execItemInfo.optionIndex++;
		for (int i = 0; i < optionButtons.length; i++) {
			if (i == execItemInfo.optionIndex) { // current
				optionButtons[i].setEnabled(true);
				optionButtons[i].setChecked(true);
			} else { // others
				optionButtons[i].setEnabled(false);
			}
		}
	}
	@Override
	public void onSuccess(byte requestType, String result) {
		super.onSuccess(requestType, result);
		switch (requestType) {
			case 56:
				try {
					execItemInfo = ResponseParser.parseExecItem(result);
					if (execItemInfo.success) {
						responseHandler.sendEmptyMessage(0);
					} else {
						errorMessage = execItemInfo.errorMessage;
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					// A parse failure posts 101 and sets no error text.
					handler.sendEmptyMessage(101);
				}
				break;
			case 57:
				try {
					submitResult = ResponseParser.parseResult(result);
					if (submitResult.success) {
						responseHandler.sendEmptyMessage(40);
					} else {
						errorMessage = submitResult.errorMessage;
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(101);
				}
				break;
			case 66:
				try {
					BaseResponse response = ResponseParser.parseResult(result);
					if (response.success) {
						responseHandler.sendEmptyMessage(3);
					} else {
						errorMessage = response.errorMessage;
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(101);
				}
				break;
		}
	}
	protected void initViews() {
		initTitleBar();
		initItemViews();
		initButtons();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch(requestCode) {
				case 1001:
					// The next option, keyPoints entry optionIndex + 1, supplies the new level and
					// choice. The level-up check keeps optionIndex below 2, so with optionIndex 1
					// this reads entry 2.
					SetDescription option = (SetDescription)app.actionGuide.keyPoints.get(execItemInfo.optionIndex + 1);
					requestUpdateOption(option.mode, option.value);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == textViewExecItemSee) {
			openActivity(PlanType5ExecInfoContentActivity.class);
		} else if (v == buttonStart) {
			if (app.userProfile != null) {
				// If no button is checked, app.setDescription keeps its earlier value.
				for (int i = 0; i < optionButtons.length; i++) {
					if (optionButtons[i].isChecked()) {
						app.setDescription = (SetDescription)app.actionGuide.keyPoints.get(i);
						break;
					}
				}
				// Builds groups only when this screen has none yet, so a second press sends the same
				// groups and a screen made anew builds its own: mode groups numbered from 1, each
				// ending at value. For example, mode 3 with value 10 gives 1..10, 2..10 and 3..10.
				if (execItems.size() == 0) {
					for (int i = 0; i < app.setDescription.mode; i++) {
						ExecGroup range = new ExecGroup();
						range.groupNum = i + 1;
						range.times = app.setDescription.value;
						execItems.add(range);
					}
					app.actionGuide.tips = execItems;
				}
				// Sent even when the groups were built on an earlier press.
				submitCheckIn();
			} else {
				openActivity(LoginActivity.class);
			}
		} else if (v == buttonUpLevel) {
			// Level-up needs loaded item info and an option below the last one; at optionIndex 2
			// the press does nothing.
			if (execItemInfo != null && execItemInfo.optionIndex < 2) {
				startConfirmActivity(resources.getString(R.string.updateExecLevelInfo), 1001);
			}
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_type5_exec_intro);
        initViews();
        requestItemInfo();
    }
}
