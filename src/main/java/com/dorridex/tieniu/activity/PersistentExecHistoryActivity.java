/*
 * Shows the user's endurance-exercise summary, fetched once at creation under request code 52. A
 * successful reply is kept in historyResponse, and message 0 is posted to responseHandler.
 * renderSummary draws up to seven day bars sized against the longest day, writes the session count
 * and longest time, and fills the history list. The four view arrays are filled in parallel, so
 * index j refers to the same day slot in each.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.adapter.PersistentHistoryAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.PersistentSummaryResponse;
import com.dorridex.tieniu.data.TimeUtil;
import com.dorridex.tieniu.data.WorkoutStats;
import com.dorridex.view.VerticalProgressBar;

/**
 * @description 查看持久锻炼记录页面
 */
public class PersistentExecHistoryActivity extends SuperActivity {
    /**
     * Parallel arrays with one slot per day, seven long once findItemViews has run.
     */
    private LinearLayout[] itemLayouts;
    private TextView[] durationTexts;
    private VerticalProgressBar[] durationBars;
    private TextView[] dateTexts;
    private TextView timesText, longTimeText;
    private ListView historyList;
    private PersistentSummaryResponse historyResponse;
    private Handler responseHandler = new PersistentExecHistoryHandler(this);

    /**
     * 将整数的秒数转换为分：秒格式
     */
    private String formatDuration(int totalSeconds) {
        String dateString = "";
        int minute = totalSeconds / 60;
        if (minute < 10)
            dateString += '0';
        dateString += minute + ":";
        int seconds = totalSeconds % 60;
        if (seconds < 10)
            dateString += '0';
        dateString += seconds;
        return dateString;
    }

    private void requestSummary() {
        // Code 52 is the case onSuccess handles.
        currentRequest = new WebServiceThread(
                (byte) 52,
                "getPersistentExecSummary",
                ApiRequests.loadPersistentExecSummary(app.userProfile), this);
    }

    private void initTitleBar() {
        initBackButton();
        setTitleText("持久锻炼记录");
    }

    private void findItemViews() {
        // All four id arrays list seven views in the same day order; the loop below relies on
        // their equal lengths.
        int[] layoutIds = new int[]{R.id.layoutContent0, R.id.layoutContent1, R.id.layoutContent2,
                R.id.layoutContent3, R.id.layoutContent4, R.id.layoutContent5, R.id.layoutContent6};
        int[] statusIds = new int[]{R.id.textViewStatus0, R.id.textViewStatus1, R.id.textViewStatus2,
                R.id.textViewStatus3, R.id.textViewStatus4, R.id.textViewStatus5, R.id.textViewStatus6};
        int[] barIds = new int[]{R.id.progressBar0, R.id.progressBar1, R.id.progressBar2,
                R.id.progressBar3, R.id.progressBar4, R.id.progressBar5, R.id.progressBar6};
        int[] dateIds = new int[]{R.id.textViewDate0, R.id.textViewDate1, R.id.textViewDate2,
                R.id.textViewDate3, R.id.textViewDate4, R.id.textViewDate5, R.id.textViewDate6};

        itemLayouts = new LinearLayout[layoutIds.length];
        durationTexts = new TextView[layoutIds.length];
        durationBars = new VerticalProgressBar[layoutIds.length];
        dateTexts = new TextView[dateIds.length];
        for (int j = 0; j < layoutIds.length; j++) {
            itemLayouts[j] = (LinearLayout) findViewById(layoutIds[j]);
            durationTexts[j] = (TextView) findViewById(statusIds[j]);
            durationBars[j] = (VerticalProgressBar) findViewById(barIds[j]);
            dateTexts[j] = (TextView) findViewById(dateIds[j]);
        }
        timesText = (TextView) findViewById(R.id.textViewTimes);
        longTimeText = (TextView) findViewById(R.id.textViewLongTime);
    }

    private void findListView() {
        historyList = (ListView) findViewById(R.id.listViewHistory);
        historyList.setSelector(android.R.color.transparent);
    }

    final void renderSummary() {
        if (historyResponse != null) {
            int longestSeconds = 0;
            // First pass: finds the longest maxSecond among at most the first seven days, the same
            // days the bars show.
            for (int j = 0; j < historyResponse.days.size(); j++) {
                if (j >= 7)
                    break;
                if (longestSeconds < ((WorkoutStats) historyResponse.days.get(j)).maxSecond)
                    longestSeconds = ((WorkoutStats) historyResponse.days
                            .get(j)).maxSecond;
            }
            // Skipping the bars when every day is 0 avoids dividing by zero below; the count,
            // longest time and list are still set.
            if (longestSeconds > 0) {
                int maxWidth = TieniuApplication.screenWidth / 6;
                for (int j = 0; j < historyResponse.days.size(); j++) {
                    if (j >= 7)
                        break;
                    // Only slots with data are made visible here; slots past the day count keep
                    // whatever visibility the layout gives them.
                    itemLayouts[j].setVisibility(View.VISIBLE);
                    WorkoutStats workout = (WorkoutStats) historyResponse.days.get(j);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) durationBars[j]
                            .getLayoutParams();
                    if (workout.active) {
                        durationBars[j].setProgressDrawable(resources
                                .getDrawable(R.drawable.progress_drawable_finish));
                    } else { // 未完成
                        durationBars[j].setProgressDrawable(resources
                                .getDrawable(R.drawable.progress_drawable_notfinish));
                    }
                    // Height scales against the longest day plus a fixed 20. Example: a
                    // screenWidth of 1080 gives a maxWidth of 180; a 60 s day beside a 120 s best
                    // gets 60 * 180 / 120 + 20 = 110, and the best day gets 200.
                    params.height = (workout.maxSecond * maxWidth)
                            / longestSeconds + 20;
                    durationTexts[j].setText(formatDuration(workout.maxSecond));
                    dateTexts[j].setText(workout.date);
                    // Setting the edited params back applies the new height.
                    durationBars[j].setLayoutParams(params);
                }
            }
            timesText.setText(historyResponse.total + "次");
            longTimeText.setText(TimeUtil.formatDuration(longestSeconds));
            // A new adapter is built on every render.
            historyList.setAdapter(new PersistentHistoryAdapter(this, historyResponse.items));
        }
    }

    @Override
    public void onSuccess(byte reqCode, String responseString) {
        super.onSuccess(reqCode, responseString);
        switch (reqCode) {
            case 52:
                try {
                    // A failed reply sets errorMessage before message 100 is sent; a parse
                    // exception sends 101 instead.
                    historyResponse = ResponseParser.parseExecTimes(responseString);
                    if (historyResponse.success) {
                        responseHandler.sendEmptyMessage(0);
                    } else {
                        errorMessage = historyResponse.errorMessage;
                        handler.sendEmptyMessage(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(101);
                }
                break;
        }
    }

    protected void initViews() {
        initTitleBar();
        findItemViews();
        findListView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persistent_exec_history);
        initViews();
        // The summary is requested after initViews so the views exist when the reply is rendered.
        requestSummary();
    }
}
