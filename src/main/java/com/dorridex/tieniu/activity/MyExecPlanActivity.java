/*
 * Shows the user's current exercise plan: a profile summary, a status marker placed along a scale,
 * and up to five plan columns, each with a name and a row of seven cells. onCreate builds the
 * views, sets app.initialized and requests the persistent exec summary, and the onResume that
 * follows sees the flag, clears it and requests the plan. Both replies come back through
 * onSuccess, which parses them and posts to planHandler on success or to the shared handler on
 * failure. showPlanData and updatePowerFromSummary apply the parsed data, and both end in
 * updateLayout. battlePower is shared between them and holds seconds: it comes from the summary,
 * or from the profile's currCapacity minutes times 60.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.StringMatrixResponse;
import com.dorridex.tieniu.bean.PersistentSummaryResponse;
import com.dorridex.tieniu.data.TimeUtil;

import java.util.Calendar;

public class MyExecPlanActivity extends SuperActivity {
	
	private TextView textCapacity, textAge, textWeight, textHeight;
	private LinearLayout layoutCurrStatus, layoutHealth, layoutPersistent;
	private Button buttonModifyPlan;
	
	private LinearLayout layoutData;
	
	private LinearLayout[] layoutCols;
	private TextView[] textSeps;
	private TextView[] textNames;
	private TextView[][] textWeekGrid;
	
	private TextView textPlanName;
	private TextView textPlanInfo0, textPlanInfo1;
	
	private PersistentSummaryResponse summaryData;
	private StringMatrixResponse planData;
	private int battlePower;
	
	private Handler planHandler = new MyExecPlanHandler(this);
	
	/**
	 * Scales dp by the display density and adds 0.5 before truncating, so the result is rounded to
	 * the nearest pixel; 16dp at density 3.0 gives 48.5, then 48.
	 */
	private int dpToPx(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int)(dp * scale + 0.5f);
	}

	/**
	 * Id 59 is the case onSuccess uses to parse this reply as the plan.
	 */
	private void requestPlan() {
		currentRequest = new WebServiceThread(
				(byte) 59,
				"getMyExecPlan",
				ApiRequests.loadMyExecPlan(app.userProfile),
				this);
	}
	
	/**
	 * Id 52 routes the reply to the summary case in onSuccess.
	 */
	private void requestExecSummary() {
		currentRequest = new WebServiceThread(
				(byte) 52,
				"getPersistentExecSummary",
				ApiRequests.loadPersistentExecSummary(app.userProfile),
				this, false);
	}
	
	private void setupTitle() {
		initBackButton();
		setTitleText("我的锻炼方案");
	}
	
	/**
	 * Requires app.userProfile to be set with non-null string fields, since they are read without
	 * checks once the views are found.
	 */
	private void bindViews() {
		textCapacity = (TextView) findViewById(R.id.textViewCapacity);
		textAge  = (TextView) findViewById(R.id.textViewAge);
		textWeight  = (TextView) findViewById(R.id.textViewWeight);
		textHeight  = (TextView) findViewById(R.id.textViewHeight);

		layoutCurrStatus = (LinearLayout) findViewById(R.id.layoutCurrStatus);
		layoutHealth = (LinearLayout) findViewById(R.id.layoutHealth);
		layoutPersistent = (LinearLayout) findViewById(R.id.layoutPersistent);
		buttonModifyPlan = (Button) findViewById(R.id.buttonModifyPlan);
		buttonModifyPlan.setOnClickListener(this);
		
		layoutData = (LinearLayout) findViewById(R.id.layoutData);
		int[] layoutColIds = {
				R.id.layoutCol0, R.id.layoutCol1,R.id.layoutCol2, R.id.layoutCol3, R.id.layoutCol4 };
		int[] textSepIds = {
				R.id.textViewSep0, R.id.textViewSep1,R.id.textViewSep2, R.id.textViewSep3, R.id.textViewSep4 };
		layoutCols = new LinearLayout[layoutColIds.length];
		textSeps = new TextView[textSepIds.length];
		for(int i=0;i<layoutColIds.length;i++) {
			layoutCols[i] = (LinearLayout) findViewById(layoutColIds[i]);
			textSeps[i] = (TextView) findViewById(textSepIds[i]);
		}
		int[] textNameIds = {
				R.id.textViewName0, R.id.textViewName1,R.id.textViewName2, R.id.textViewName3, R.id.textViewName4 };
		textNames = new TextView[textNameIds.length];
		for(int i=0;i<textNameIds.length;i++) {
			textNames[i] = (TextView) findViewById(textNameIds[i]);
		}

		int[][] textWeekIds = {
				{R.id.textViewWeek01, R.id.textViewWeek02, R.id.textViewWeek03,
				R.id.textViewWeek04, R.id.textViewWeek05, R.id.textViewWeek06, R.id.textViewWeek07},

				{R.id.textViewWeek11, R.id.textViewWeek12, R.id.textViewWeek13,
				R.id.textViewWeek14, R.id.textViewWeek15, R.id.textViewWeek16, R.id.textViewWeek17},
				
				{R.id.textViewWeek21, R.id.textViewWeek22, R.id.textViewWeek23,
				R.id.textViewWeek24, R.id.textViewWeek25, R.id.textViewWeek26, R.id.textViewWeek27},
				
				{R.id.textViewWeek31, R.id.textViewWeek32, R.id.textViewWeek33,
				R.id.textViewWeek34, R.id.textViewWeek35, R.id.textViewWeek36, R.id.textViewWeek37},
				
				{R.id.textViewWeek41, R.id.textViewWeek42, R.id.textViewWeek43,
				R.id.textViewWeek44, R.id.textViewWeek45, R.id.textViewWeek46, R.id.textViewWeek47}
		};
		// Each row has seven cells, matching the seven ids per row; showPlanData indexes this grid
		// directly, so a plan grid must fit in 5 rows of 7.
		this.textWeekGrid = new TextView[textWeekIds.length][7];
		for(int i=0;i<textWeekIds.length;i++) {
			for(int j=0;j<textWeekIds[i].length;j++) {
				textWeekGrid[i][j] = (TextView) findViewById(textWeekIds[i][j]);
			}
		}
		
		textPlanName = (TextView) findViewById(R.id.textViewPlanName);
		textPlanInfo0 = (TextView) findViewById(R.id.textViewPlanInfo0);
		textPlanInfo1 = (TextView) findViewById(R.id.textViewPlanInfo1);

		// updateLayout, called at the end of this method, sets textCapacity again by the same
		// test.
		if(app.userProfile.execObj.equals(resources.getString(R.string.reg35Info)) ||
				app.userProfile.execObj.equals(resources.getString(R.string.reg38Info))) {
			this.textCapacity.setText("当前战斗力：" + app.userProfile.currCapacity + "分钟");
		} else {
			this.textCapacity.setText("体型：" + calcBmiLabel());
		}
		
		// Age is a difference of calendar years only, so it reads one year high until the birthday
		// passes; an empty birthday and this fixed value both show the bare label, and a year that
		// isn't four digits throws out of this method.
		if (app.userProfile.birthday.length() > 0 && !app.userProfile.birthday.equals("1900-01-01")) {
			Calendar c = Calendar.getInstance();  
			int currYear = c.get(Calendar.YEAR);
			int bornYear = Integer.parseInt(
						app.userProfile.birthday.substring(0,4)
					);
			int age = currYear - bornYear;
			this.textAge.setText("年龄：" + age + "岁");
		} else {
			this.textAge.setText("年龄：");
		}
		
		if(app.userProfile.weight.length() > 0) {
			this.textWeight.setText("体重：" + app.userProfile.weight + "kg");
		} else {
			this.textWeight.setText("体重：");
		}
		if(app.userProfile.height.length() > 0) {
			this.textHeight.setText("身高：" + app.userProfile.height + "cm");
		} else {
			this.textHeight.setText("身高：");
		}
		
		updateLayout();
	}
	
	/**
	 * The marker is 180 px wide, so every leftMargin subtracts 90 to centre it on its point.
	 */
	private void updateLayout() {
		LinearLayout.LayoutParams layoutParams
			= (LinearLayout.LayoutParams) layoutCurrStatus.getLayoutParams();
		layoutParams.width = 180;
		if(app.userProfile.execObj.equals(resources.getString(R.string.reg35Info)) ||
				app.userProfile.execObj.equals(resources.getString(R.string.reg38Info))) {
			if(this.battlePower != 0) {
				this.textCapacity.setText("当前战斗力：" + TimeUtil.formatDuration(this.battlePower));
			} else {
				this.textCapacity.setText("当前战斗力：" + app.userProfile.currCapacity + "分钟");
			}
			this.textPlanInfo0.setText(R.string.planInfo10);
			this.textPlanInfo1.setText(R.string.planInfo11);
			
			layoutHealth.setVisibility(View.GONE);
			layoutPersistent.setVisibility(View.VISIBLE);
			
			// place the status marker on the duration scale (5 columns)
			if(this.battlePower > 0 || app.userProfile.currCapacity.length() > 0) {
				try {
					// Storing the derived value in battlePower means later calls skip this parse;
					// a non-numeric capacity is caught below and no marker is placed.
					if(this.battlePower == 0) {
						this.battlePower = Integer.parseInt(app.userProfile.currCapacity) * 60;
					}
					int minutes = this.battlePower / 60 ;
					if(minutes >= 0) {
						// The scale is piecewise: 0–10 min spans the first two columns, 10–30 the
						// next two, 30–60 the last. With a 1080 px screen at density 3, col is
						// (1080 − 96) / 5 = 196, and 20 minutes gives 10 × 196 / 10 + 392 − 90 =
						// 498, then 546 after the 16dp offset.
						int col = (TieniuApplication.screenWidth - dpToPx(32)) / 5;
						if(minutes <= 10) {
							layoutParams.leftMargin = (minutes * col) / 5 - 90;
						} else if (minutes < 30) {
							minutes -= 10;
							layoutParams.leftMargin = (minutes * col) / 10 + col * 2 - 90;
						} else if (minutes < 60) {
							minutes -= 30;
							layoutParams.leftMargin = (minutes * col) / 30 + col * 4 - 90;
						} else {
							// At 60 minutes or more the marker is centred on the right end of the
							// scale.
							layoutParams.leftMargin = col * 5 - 90;
						}
				
						// The 16dp is half of the 32dp taken from the width when computing col.
						layoutParams.leftMargin += dpToPx(16);
				
						layoutCurrStatus.setLayoutParams(layoutParams);
						layoutCurrStatus.setVisibility(View.VISIBLE);						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		} else {
			this.textPlanInfo0.setText(R.string.planInfo00);
			this.textPlanInfo1.setText(R.string.planInfo01);
			this.textCapacity.setText("体型：" + calcBmiLabel());
			
			layoutHealth.setVisibility(View.VISIBLE);
			layoutPersistent.setVisibility(View.GONE);
			
			// place the status marker by sports status (4 columns)
			int col = (TieniuApplication.screenWidth - dpToPx(32)) / 4;
			if(app.userProfile.sportsStatus.equals(resources.getString(R.string.sportsStatus2))) {
				layoutParams.leftMargin = col * 3 / 2 + dpToPx(16) - 90;
			} else {
				layoutParams.leftMargin = col / 2 + dpToPx(16) - 90;
			}
			layoutCurrStatus.setLayoutParams(layoutParams);
			layoutCurrStatus.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Does nothing unless the plan has at least one name; names may hold at most five entries, one
	 * per column.
	 */
	final void showPlanData() {
		if(planData != null && planData.names != null && planData.names.length > 0) {
			if(app.userProfile != null) {
				app.userProfile.planName = planData.text;
				
				updateLayout();
				
				// The weight sum equals the column count, so the visible columns share the width
				// equally.
				layoutData.setWeightSum(planData.names.length);
				
				for(int i=0;i<layoutCols.length;i++) {
					layoutCols[i].setVisibility(View.VISIBLE);
					textSeps[i].setVisibility(View.VISIBLE);
				}
				// Hides the unused columns from the end; with three names, columns 4 and 3 are
				// hidden.
				for(int i=layoutCols.length-1;i>=planData.names.length;i--) {
					layoutCols[i].setVisibility(View.GONE);
					textSeps[i].setVisibility(View.GONE);
				}
				
				for(int i=0;i<planData.names.length;i++) {
					textNames[i].setVisibility(View.VISIBLE);
					textNames[i].setText(planData.names[i]);
				}

				for(int i=0;i<planData.grid.length;i++) {
					for(int j=0;j<planData.grid[i].length;j++) {
						// INVISIBLE rather than GONE keeps an empty cell's space, so the cells
						// stay aligned by weekday.
						if(planData.grid[i][j] == 0) {
							textWeekGrid[i][j].setVisibility(View.INVISIBLE);
						} else {
							textWeekGrid[i][j].setVisibility(View.VISIBLE);
						}
					}
				}
				
				textPlanName.setText(planData.text);
			}
		}
	}
	
	/**
	 * BMI is weight in kg over height in metres squared. 170 cm and 65 kg give 65 / 1.7 / 1.7 ≈
	 * 22.5, which is "正常". It returns an empty string for missing or unparsable values, a height
	 * of 0 or less, or a weight below 0.1.
	 */
	private String calcBmiLabel() {
		String label = "";
		try {
			if(app.userProfile.height.length() > 0 && app.userProfile.weight.length() > 0) {
				int height = Integer.parseInt(app.userProfile.height);
				double weight = Double.parseDouble(app.userProfile.weight);
				if(height > 0 && weight >= 0.1) {
					double bmi = weight / (height / 100.0) / (height / 100.0);
					label = 
						bmi < 18.5 ? "过轻" :
						bmi < 25 ? "正常" : 
						bmi < 28 ? "过重" : 
						bmi < 32 ? "肥胖" : 
									 "非常肥胖";
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return label;
	}
	
	/**
	 * An empty summary leaves battlePower unchanged, but the layout is still redrawn.
	 */
	final void updatePowerFromSummary() {
		if(summaryData != null && summaryData.items.size() > 0) {
			this.battlePower =
					((TimeUtil) summaryData.items.get(0)).longTime;
		}
		updateLayout();
	}
	
	/**
	 * Ids other than 59 and 52 are passed to super only; errorMessage is set before code 100 is
	 * sent, so it is in place when the handler runs.
	 */
	@Override
	public void onSuccess(byte requestId, String json) {
		super.onSuccess(requestId, json);
		switch(requestId) {
			case 59:
				try {
					planData = ResponseParser.parseExecPlan(json);
					if(planData.success) {
						// planHandler what=0 shows the plan, what=1 applies the summary. Failures go
						// to the shared handler: 100 for a server error message, 101 for a parse
						// error.
						planHandler.sendEmptyMessage(0);
					} else {
						this.errorMessage = planData.errorMessage;
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(101);
				}
			break;
			
			case 52:
				try {
					this.summaryData = ResponseParser.parseExecTimes(json);
					if(summaryData.success) {
						planHandler.sendEmptyMessage(1);
					} else {
						this.errorMessage = summaryData.errorMessage;
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(101);
				}
			break;
		}
	}
	
	protected void initViews() {
		setupTitle();
		bindViews();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// On return, onResume fetches the plan again only if app.initialized has been set true by
		// then.
		if(v == buttonModifyPlan) openActivity(PlanListActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById depends on it.
		setContentView(R.layout.activity_my_exec_plan);
		
        initViews();
        // Makes the onResume that follows creation request the plan once.
        app.initialized = true;
        requestExecSummary();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(app.initialized) {
			// Clearing the flag first means later resumes don't refetch unless it is set again.
			app.initialized = false;
			requestPlan();
		}
	}	

}
