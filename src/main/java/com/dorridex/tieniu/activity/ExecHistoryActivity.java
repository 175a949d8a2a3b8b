/*
 * Loads and shows an execution summary for the number passed in the intent extra "no". onCreate
 * binds the views, then sends request 58. onSuccess parses the reply into summary and signals
 * responseHandler with message 0, or the shared handler on error. fillSummary draws up to seven
 * daily bars, shows the total and gives all items to the history list adapter.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.adapter.ExecHistoryAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.PageResponse;
import com.dorridex.tieniu.data.ItemGroup;
import com.dorridex.tieniu.data.ItemState;
import com.dorridex.view.VerticalProgressBar;

public class ExecHistoryActivity extends SuperActivity {
	/**
	 * Replaced in onCreate by the "no" extra before the request is built, so it is null if the
	 * extra is absent.
	 */
	private String execNo = "";

	private PageResponse summary;

	private LinearLayout[] rowLayouts;

	private TextView[] statusViews;

	private VerticalProgressBar[] progressBars;

	private TextView[] dateViews;

	private TextView totalDaysView;

	private ListView historyList;

	private Handler responseHandler = new ExecHistoryHandler(this);

	protected void initViews() {
		initTitleBar();
		bindDayRows();
		initHistoryList();
	}

	private void requestSummary() {
		currentRequest = new WebServiceThread(
				(byte) 58, "getExecSummary",
				ApiRequests.loadExecSummary(execNo), this);
	}

	private void initTitleBar() {
		initBackButton();
		setTitleText("辉煌战绩");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exec_history);

		execNo = getIntent().getStringExtra("no");

		initViews();
		requestSummary();
	}

	private void bindDayRows() {
		// The four id arrays are parallel: position i in each belongs to the same day row. Each
		// holds seven ids.
		int[] rowLayoutIds = new int[] { R.id.layoutContent0,
				R.id.layoutContent1, R.id.layoutContent2, R.id.layoutContent3,
				R.id.layoutContent4, R.id.layoutContent5, R.id.layoutContent6 };
		int[] statusViewIds = new int[] { R.id.textViewStatus0,
				R.id.textViewStatus1, R.id.textViewStatus2, R.id.textViewStatus3,
				R.id.textViewStatus4, R.id.textViewStatus5, R.id.textViewStatus6 };
		int[] progressBarIds = new int[] { R.id.progressBar0,
				R.id.progressBar1, R.id.progressBar2, R.id.progressBar3,
				R.id.progressBar4, R.id.progressBar5, R.id.progressBar6 };
		int[] dateViewIds = new int[] { R.id.textViewDate0, R.id.textViewDate1,
				R.id.textViewDate2, R.id.textViewDate3, R.id.textViewDate4,
				R.id.textViewDate5, R.id.textViewDate6 };
		rowLayouts = new LinearLayout[rowLayoutIds.length];
		statusViews = new TextView[rowLayoutIds.length];
		progressBars = new VerticalProgressBar[rowLayoutIds.length];
		dateViews = new TextView[dateViewIds.length];

		for (int i = 0; i < rowLayoutIds.length; i++) {
			rowLayouts[i] = (LinearLayout) findViewById(rowLayoutIds[i]);
			statusViews[i] = (TextView) findViewById(statusViewIds[i]);
			progressBars[i] = (VerticalProgressBar) findViewById(progressBarIds[i]);
			dateViews[i] = (TextView) findViewById(dateViewIds[i]);
		}

		totalDaysView = (TextView) findViewById(R.id.textViewTotalDays);
	}

	private void initHistoryList() {
		historyList = (ListView) findViewById(R.id.listViewHistory);
		historyList.setSelector(android.R.color.transparent);
	}

	final void fillSummary() {
		// Does nothing until a summary has been parsed. Only the first seven items get a row, and
		// rows beyond the item count are left as the layout set them.
		if (summary != null) {
			// For example, a 720 px screen gives a full-bar height of 120 px.
			int totalHeight = TieniuApplication.screenWidth / 6;
			for (int i = 0; i < summary.items.size() && i < 7; i++) {
				rowLayouts[i].setVisibility(View.VISIBLE);
				ItemGroup dayItem = (ItemGroup) summary.items
						.get(i);
				LayoutParams progressBarLayoutParams = (LayoutParams) progressBars[i]
						.getLayoutParams();
				if (!dayItem.finished) { // 未完成
					float allCount = dayItem.items.size();
					int finishedCount = 0;
					for (int j = 0; j < allCount; j++) {
						if (((ItemState) dayItem.items
								.get(j)).finished) {
							finishedCount++;
						}
					}

					progressBars[i]
							.setProgressDrawable(resources
									.getDrawable(R.drawable.progress_drawable_notfinish));

					// allCount is a float, so the integer product is divided in floating point.
					// With 2 of 5 entries finished and a height of 120, this gives 240/5.0 = 48,
					// for a bar height of 20 + 48 = 68. An empty day gives 0/0.0, which casts to
					// 0, for a height of 20.
					int dynamicHeight = (int) (totalHeight * finishedCount / allCount);
					progressBarLayoutParams.height = 10 * 2 + dynamicHeight;
					statusViews[i].setText("未完成");
				} else {
					progressBars[i]
							.setProgressDrawable(resources
									.getDrawable(R.drawable.progress_drawable_finish));
					// A finished day always gets the full height plus 20, which is 140 on a 720 px
					// screen.
					progressBarLayoutParams.height = 10 * 2 + totalHeight;
					statusViews[i].setText("完成");
				}

				dateViews[i].setText(dayItem.date);
				// Reassigning the params is what applies the changed height to the bar.
				progressBars[i].setLayoutParams(progressBarLayoutParams);
			}

			totalDaysView.setText(String.valueOf(summary.total));

			historyList.setAdapter(new ExecHistoryAdapter(this,
					summary.items));
		}
	}

	@Override
	public void onSuccess(byte queryId, String response) {
		super.onSuccess(queryId, response);

		switch (queryId) {
		case 58: {
			try {
				// parseCalendar throwing, or summary being null, is caught and reported with
				// message 101.
				summary = ResponseParser.parseCalendar(response);
				// On success the handler gets message 0. On a failed result the error text goes
				// into errorMessage for message 100, and a parse exception sends 101.
				if (summary.success) {
					responseHandler.sendEmptyMessage(0);
				} else {
					errorMessage = summary.errorMessage;
					handler.sendEmptyMessage(100);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(101);
			}

			break;
		}
		}
	}
}
