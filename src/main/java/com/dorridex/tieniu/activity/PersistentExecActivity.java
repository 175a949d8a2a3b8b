/*
 * Times an endurance exercise session against a target that defaults to 900 seconds, can come from
 * app.actionGuide, and can be picked on a minute wheel. startTimer starts a thread that, while
 * running stays true, adds a second to elapsedSeconds and sessionSeconds and posts message 0 to
 * timerHandler. updateClockDisplay turns those counts into hand angles and a countdown text. Each
 * pause and resume closes a segment into timeRecords, ending stops the thread, and submitting
 * sends segments and totals under request code 51. onBackPressed decides whether to leave directly
 * or ask first.
 */
package com.dorridex.tieniu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.prefs.PrefsStore;
import com.dorridex.util.AppUtils;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.adapter.PersistentAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.data.CategoryInfo;
import com.dorridex.tieniu.data.WorkoutStats;
import com.dorridex.view.WheelAdapter;
import com.dorridex.view.WheelView;

import java.util.ArrayList;

/**
 * @description 持久锻炼界面
 */
public class PersistentExecActivity extends SuperActivity implements Runnable {
    private TextView timeInfoText;
    private FrameLayout clockLayout;
    private ImageView clockHourHand;
    private ImageView clockMinuteHand;
    private Button startButton;
    private LinearLayout pauseLayout;
    private Button control0Button;
    private Button control1Button;
    private LinearLayout endLayout;
    private Button control2Button;
    private Button control3Button;
    private RelativeLayout noTimesLayout;
    private ListView timesList;
    private PersistentAdapter timeAdapter;
    private BaseResponse execResponse;
    private boolean running = true;
    /**
     * elapsedSeconds counts every tick since the start and is never reset; sessionSeconds counts
     * ticks since the start or the last pause toggle, and both keep rising while paused.
     */
    private int elapsedSeconds, sessionSeconds;
    private ArrayList timeRecords = new ArrayList(); // 锻炼记录
    private WorkoutStats currentRecord; // 当前这一段锻炼的记录
    /**
     * 900 seconds is 15 minutes, one of the wheel's options, so the picker can preselect it.
     */
    private int targetSeconds = 900; // 锻炼的目标时间，以秒为单位
    private boolean paused, ended, checkedIn;
    private boolean hasSetTime;
    private Handler timerHandler = new PersistentExecHandler(this);
    PopupWindow timePopup;
    private WheelView timeWheel;
    /**
     * Wheel choices in minutes; the chosen entry is multiplied by 60 into targetSeconds.
     */
    private int[] minuteOptions = new int[]{3, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persistent_exec);
        // Only a positive guide duration replaces the default.
        if (app.actionGuide.seconds > 0)
            targetSeconds = app.actionGuide.seconds;
        String isSet = PrefsStore.getPref(this,
                "isSetTime");
        // Any non-empty stored value counts as set; this only picks which text the time label
        // shows at start.
        hasSetTime = isSet.length() > 0;
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            onBackPressed();
        } else if (v == clockLayout) {
            // The picker opens only while sessionSeconds is 0: before the first start, and,
            // because togglePause resets it, until the next tick after a pause or resume.
            if (sessionSeconds == 0)
                showTimePicker();
        } else if (v == startButton) {
            startTimer();
        } else if (v == control1Button) {
            togglePause();
        } else if (v == control0Button) {
            showEndLayout();
        } else if (v == control2Button) {
            // Both history and submit need a signed-in user; without one the login page opens
            // instead.
            if (app.userProfile == null)
                this.openActivity(LoginActivity.class);
            else
                this.openActivity(PersistentExecHistoryActivity.class);
        } else if (v == control3Button) {
            if (app.userProfile == null)
                this.openActivity(LoginActivity.class);
            else
                submitRecords();
        } else if (v == searchImage) {
            // The help icon opens the post list for a fixed category, set on app.categoryInfo
            // before that page opens.
            app.categoryInfo = new CategoryInfo();
            app.categoryInfo.id = "44";
            app.categoryInfo.name = "持久锻炼";
            this.openActivity(PostListActivity.class);
        }
    }

    /**
     * 显示结束锻炼的页面
     */
    private void showEndLayout() {
        pauseLayout.setVisibility(View.GONE);
        // Clearing running lets the thread leave its loop at the next wake-up, which freezes
        // elapsedSeconds for the submit and back-press checks.
        running = false;
        ended = true;
        endLayout.setVisibility(View.VISIBLE);
    }

    private void showTimePicker() {
        View v = getLayoutInflater()
                .inflate(R.layout.popup_persistent_exec_select_time, null);
        timePopup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        timePopup.setFocusable(true);
        timePopup.setOutsideTouchable(true);
        timePopup.setAnimationStyle(R.style.popupWindowStyle);
        timePopup.showAtLocation((View) this
                .findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
        timeWheel = (WheelView) v.findViewById(R.id.wheelViewTime);
        // 初始化time下拉框的值
        String[] choices = new String[minuteOptions.length];
        for (int j = 0; j < minuteOptions.length; j++) {
            choices[j] = "  " + minuteOptions[j] + "分钟  ";
        }
        timeWheel.setAdapter(new WheelAdapter(choices));
        timeWheel.setCyclic(true);
        // Preselects the current target: 900 / 60 = 15 matches index 3. A target that is not one
        // of the options, such as 420 seconds (7 minutes), leaves the wheel on its default item.
        int minute = targetSeconds / 60;
        for (int j = 0; j < minuteOptions.length; j++) {
            if (minute == minuteOptions[j]) {
                timeWheel.setCurrentItem(j);
                break;
            }
        }
        ((Button) v.findViewById(R.id.buttonOk))
                .setOnClickListener(new PersistentExecConfirmListener(this));
        ((Button) v.findViewById(R.id.buttonCancel))
                .setOnClickListener(new PersistentExecCancelListener(this));
    }

    final void confirmTimeSelection() {
        try {
            int index = timeWheel.getCurrentItem();
            // Example: index 4 gives 20 minutes, so targetSeconds is 1200 and the minute hand
            // turns 20 * 6 = 120 degrees, six degrees per minute. An exception is only printed,
            // and any step after it is skipped.
            targetSeconds = minuteOptions[index] * 60;
            clockMinuteHand.setRotation(targetSeconds / 60 * 6);
            timeInfoText.setText("今日练习时间：" + (targetSeconds / 60) + "分");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitRecords() {
        // Code 51 is matched in onSuccess; the request carries every segment, the total elapsed
        // seconds, the target and the guide index.
        currentRequest = new WebServiceThread((byte) 51,
                "persistentExecSubmit", ApiRequests.submitTimingRecords(app.userProfile,
                timeRecords, elapsedSeconds, targetSeconds, app.actionGuide.index),
                this);
    }

    /**
     * 初始化顶部菜单栏控件
     */
    private void initTitleBar() {
        initBackButton();
        setTitleText("铁牛持久计时器");
        initSearchButton();
        // The search button is reused as a help button; its click is handled by the searchImage
        // branch of onClick.
        searchImage.setImageResource(R.drawable.helpicon);
    }

    /**
     * 初始化时钟相关控件
     */
    private void findClockViews() {
        clockLayout = (FrameLayout) findViewById(R.id.layoutClock);
        clockLayout.setOnClickListener(this);
        clockHourHand = (ImageView) findViewById(R.id.imageViewClockItem0);
        clockMinuteHand = (ImageView) findViewById(R.id.imageViewClockItem1);
        timeInfoText = (TextView) findViewById(R.id.textViewTimeInfo);
        noTimesLayout = (RelativeLayout) findViewById(R.id.layoutNoTimesInfo);
        timesList = (ListView) findViewById(R.id.listViewTimes);
        timesList.setSelector(android.R.color.transparent);
        // The angle is minutes times six, so the default 900 seconds shows 90 degrees.
        clockMinuteHand.setRotation(targetSeconds / 60 * 6);
        if (hasSetTime)
            timeInfoText.setText("今日练习时间：" + (targetSeconds / 60) + "分");
        else
            timeInfoText.setText(R.string.persistentExecSecondInfo);
        updateTimeList();
    }

    private void updateTimeList() {
        // Created once over timeRecords; later calls only notify, since togglePause changes that
        // same list.
        if (timeAdapter == null) {
            timeAdapter = new PersistentAdapter(this, timeRecords);
            timesList.setAdapter(timeAdapter);
        } else
            timeAdapter.notifyDataSetChanged();
        AppUtils.setListViewHeight(timesList, 10);
    }

    /**
     * 初始化控制控件
     */
    private void findControlViews() {
        startButton = (Button) findViewById(R.id.buttonStart);
        startButton.setOnClickListener(this);
        pauseLayout = (LinearLayout) findViewById(R.id.layoutPause);
        control0Button = (Button) findViewById(R.id.buttonControl0);
        control0Button.setOnClickListener(this);
        control1Button = (Button) findViewById(R.id.buttonControl1);
        control1Button.setOnClickListener(this);
        endLayout = (LinearLayout) findViewById(R.id.layoutEnd);
        control2Button = (Button) findViewById(R.id.buttonControl2);
        control2Button.setOnClickListener(this);
        control3Button = (Button) findViewById(R.id.buttonControl3);
        control3Button.setOnClickListener(this);
    }

    private void startTimer() {
        // The guard blocks a second thread, and hiding the start button below keeps it from being
        // pressed again.
        if (sessionSeconds == 0) {
            new Thread(this).start();// 启动线程
            // Draws the first frame at once, a second before the thread's first tick.
            updateClockDisplay();
            noTimesLayout.setVisibility(View.GONE);
            timesList.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            pauseLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 锻炼暂停或继续
     */
    private void togglePause() {
        // Pausing opens a new record at index 0, numbered from 1 so the newest shows first, and
        // stores the seconds exercised since the last toggle. Resuming fills pauseSecond on that
        // same record with the paused seconds. Example: 120 s of exercise then pause gives record
        // 1 with 120; resuming 30 s later sets its pauseSecond to 30.
        if (!paused) { // 暂停
            currentRecord = new WorkoutStats();
            currentRecord.times = timeRecords.size() + 1;
            timeRecords.add(0, currentRecord);
            currentRecord.persistentSecond = sessionSeconds;
            control1Button.setText(R.string.continueStr);
        } else { // 继续
            currentRecord.pauseSecond = sessionSeconds;
            control1Button.setText(R.string.pauseStr);
        }
        updateTimeList();
        // Both branches reset the session counter, so each record holds time since the last
        // toggle, not a running total. The timer thread counts under the same lock, so a tick
        // cannot write back over the reset.
        synchronized (this) {
            sessionSeconds = 0;
        }
        // Flipped last, so the branch above reads the state from before this click.
        paused = !paused;
    }

    /**
     * 更新时钟的时间。
     */
    final void updateClockDisplay() {
        // This hand turns six degrees per elapsed minute, a full circle per hour, and moves only
        // on exact minute marks; 300 s gives 30 degrees.
        if (elapsedSeconds % 60 == 0) { // 每分钟更新时针
            clockHourHand.setRotation(elapsedSeconds / 60 * 6);
        }
        int d = targetSeconds - elapsedSeconds;
        // The label changes only when elapsed equals the target exactly, which the one-second tick
        // reaches once if the timer runs that long.
        if (d == 0) {
            control0Button.setText("结束锻炼");
        }
        // Past the target the sign is dropped, so the text counts overrun time upward: target 900
        // and elapsed 905 show 00:00:05.
        d = Math.abs(d);
        int hour = d / 60 / 60;
        String dateString = "";
        if (hour < 10)
            dateString += "0";
        dateString += hour + ":";
        // Example: d = 3725 gives hour 1, then 125 left, minute 2, second 5, and the text
        // 01:02:05.
        d = d - hour * 60 * 60; // 得到分
        int minute = d / 60;
        if (minute < 10)
            dateString += "0";
        dateString += minute + ":";
        d = d % 60; // 得到秒
        if (d < 10)
            dateString += "0";
        dateString += d;
        timeInfoText.setText(dateString);
    }

    final void showCheckInSuccess() {
        showToast("打卡成功");
        // Once set, onBackPressed leaves without asking.
        checkedIn = true;
    }

    @Override
    public void run() {
        // The worker thread gets its own Looper, which is quit after the loop ends.
        Looper.prepare();
        try {
            // running stops the loop at the next tick; it is cleared by ending the session and by
            // onDestroy.
            while (running) {
                // Sleeping before counting makes the first tick come one second after start; an
                // interrupt ends the loop through the catch.
                Thread.sleep(1000);
                elapsedSeconds++;
                synchronized (this) {
                    sessionSeconds++;
                }
                // View updates are left to timerHandler rather than done on this thread.
                timerHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Looper.myLooper().quit();
    }

    @Override
    public void onSuccess(byte reqCode, String responseString) {
        super.onSuccess(reqCode, responseString);
        switch (reqCode) {
            case 51:
                try {
                    // The parsed reply is kept so that onBackPressed lets the user leave at once
                    // after a failed submit.
                    execResponse = ResponseParser.parseResult(responseString);
                    if (execResponse.success) {
                        timerHandler.sendEmptyMessage(1);
                    } else {
                        errorMessage = execResponse.errorMessage;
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
        findClockViews();
        findControlViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled answer to the quit confirmation (request 1001) closes this screen; any other
        // result leaves it open.
        if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 1001:
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Checks run in order. A failed submit, a check-in or a timer that never started leaves
        // directly. Before the target, the confirm text depends on whether the timer still runs;
        // at or past it, the second text is shown. All confirms use request 1001, which
        // onActivityResult answers.
        if (execResponse != null && !execResponse.success) {
            super.onBackPressed();
        } else if (checkedIn) {
            super.onBackPressed();
        } else if (elapsedSeconds == 0) {
            super.onBackPressed();
        } else if (elapsedSeconds < targetSeconds) {
            if (running) {
                startConfirmActivityWithButtons(resources
                        .getString(R.string.execOk), resources
                        .getString(R.string.execCancel), resources
                        .getString(R.string.quitExecConfirmInfo), 1001);
            } else {
                startConfirmActivity(resources
                        .getString(R.string.quitExecConfirmInfo2), 1001);
            }
        } else {
            startConfirmActivity(resources
                    .getString(R.string.quitExecConfirmInfo2), 1001);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The thread stops at its next wake-up, so one more tick message can still be sent after
        // destroy.
        running = false;
    }
}
