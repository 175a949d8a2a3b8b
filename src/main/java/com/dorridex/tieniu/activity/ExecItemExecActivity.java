/*
 * Runs one guided exercise from start to submission. It plays a locally stored demonstration
 * video, downloading it first when the file is missing. It counts repetitions and groups as the
 * video completes, or counts seconds for a timed exercise. onCreate loads the saved volumes, binds
 * the views and then either starts playback or starts a download thread. startVideoPlayback
 * launches a timer thread and this Runnable, whose one-second loop advances elapsedSeconds while
 * isPaused is false and posts numbered messages to execHandler. The pause, end, back and music
 * controls all share the isPaused flag. The submit button turns the counted work into ExecGroup
 * records and sends request 57, whose reply arrives in onSuccess.
 */
package com.dorridex.tieniu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorridex.media.AudioPlayer;
import com.dorridex.prefs.PrefsStore;
import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.data.ExecGroup;
import com.dorridex.util.ActivityStack;
import com.dorridex.util.AppUtils;

import java.util.ArrayList;

/**
 * ExecItemExecActivity is the main Activity for executing the exercise item.
 */
public class ExecItemExecActivity extends SuperActivity implements MediaPlayer.OnCompletionListener, Runnable {
    VideoView videoView;
    LinearLayout progressLayout;
    private TextView downText;
    private TextView startNumText;
    ProgressBar execProgressBar;
    private TextView timeText;
    private TextView infoText;
    private LinearLayout groupTimesLayout;
    private TextView groupText;
    private TextView timesText;
    private LinearLayout pauseLayout;
    private Button endButton;
    private Button pauseButton;
    private LinearLayout endLayout;
    private Button submitButton;
    private TextView leftSecondText;
    private ImageView closeImage;
    private SeekBar numberVolumeBar;
    private SeekBar bgVolumeBar;
    /**
     * The three background-music choices, rebuilt every time showMusicPopup runs, each with its
     * own BgRadioListener.
     */
    private RadioButton[] radioButtons;
    /**
     * Holds at most one number sound, because loadNumberSound releases the previous pool before
     * building a new one.
     */
    protected SoundPool soundPool;

    /**
     * The exercise records.
     */
    private ArrayList records = new ArrayList();

    /**
     * Is the timer still running.
     */
    boolean isRunning = true;

    /**
     * Is the exercise paused.
     */
    boolean isPaused = true;

    /**
     * Handler for the messages of the timer and worker threads.
     */
    Handler execHandler = new ExecItemExecHandler(this);

    /**
     * The current count.
     */
    private int currentCount = 1;

    /**
     * The rest popup between groups, created anew by each showPausePopup call.
     */
    PopupWindow pausePopup;

    PopupWindow musicPopup;

    /**
     * Seconds left in the rest countdown between groups.
     */
    int pauseSecondsLeft = 30;

    /**
     * Text inside the rest popup, rebound each time that popup is built.
     */
    TextView pauseNumText;

    /**
     * Is in pause countdown.
     */
    boolean isPauseCountdown;

    /**
     * The seconds that exercised.
     */
    private int elapsedSeconds;

    /**
     * Set only when the last group completes or finishExercise runs, and cleared by the end
     * button; submission uses it to decide whether a partial group still needs recording.
     */
    private boolean isFinished;

    /**
     * Set by the end button; with isFinished it makes a back press ask for the quit confirmation
     * instead of pausing playback.
     */
    private boolean isAborted;

    /**
     * The current group.
     */
    int currentGroup = 1;

    /**
     * Stays null until a submission reply is parsed; a failed result lets a back press leave
     * without confirmation.
     */
    private BaseResponse submitResult;

    /**
     * Player of the sound effect or background music.
     */
    AudioPlayer effectPlayer;

    /**
     * Together with downloadedSize, drives updateDownloadPercent; a value of zero or less
     * suppresses the percentage so no division by zero occurs.
     */
    long totalSize;

    long downloadedSize;

    /**
     * Whether playback should resume when the music popup is closed.
     */
    boolean resumeOnClose;

    /**
     * While zero, run posts no message 43 and updateTimeText shows 00:00.
     */
    int videoDuration;

    final void startVideoPlayback() {
        // The path has to match the folder that playOrDownloadVideo checks with
        // AppUtils.fileExists, or a downloaded file would never be found.
        videoView.setVideoPath(Environment.getExternalStorageDirectory() + "/Tieniu" + "/Video/" + AppUtils.getFileName(app.actionGuide.videoUrl));
        // The timer thread and this Runnable both start here, so counting begins as soon as the
        // path is set, before the video is prepared.
        startTimer();
        // Runs the one-second loop in run() on a new thread; that loop only ends when onDestroy
        // clears isRunning.
        new Thread(this).start();
    }

    final void startExercise() {
        startNumText.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.start();
        groupTimesLayout.setVisibility(View.VISIBLE);
        updateGroupDisplay();

        // Play the start sound.
        playSound(R.raw.start, false);

        // Enable the control buttons.
        endButton.setEnabled(true);
        pauseButton.setEnabled(true);
        execHandler.sendEmptyMessage(5);
        isPaused = false;
    }

    /**
     * Update the displaying of the current group and times.
     */
    private void updateGroupDisplay() {
        // Mode 0 is a timed exercise, so the group and count labels are hidden; a negative mode
        // changes neither branch.
        if (app.setDescription.mode == 0) {
            groupTimesLayout.setVisibility(View.GONE);
        } else if (app.setDescription.mode > 0) {
            groupText.setText(currentGroup + "");
            timesText.setText(currentCount + "");
        }
    }

    /**
     * Update the display of the total time.
     */
    final void updateTimeText() {
        // videoDuration is multiplied by groups times count and read as milliseconds; with
        // videoDuration 3000, 3 groups and 10 counts the total is 90000 ms, shown as 01:30.
        int millis = videoDuration * app.setDescription.mode * app.setDescription.value;
        // Integer division truncates, so 89999 ms gives 1 minute and 29 seconds, not 1:30.
        int minutes = millis / 1000 / 60;
        String text = "";
        // Only the minutes below ten are padded, so 125 minutes prints as 125:xx.
        if (minutes < 10) {
            text += '0';
        }
        text += minutes + ":";
        int second = millis / 1000 % 60;
        if (second < 10) {
            text += '0';
        }
        text += second;
        timeText.setText(text);
    }

    /**
     * Show the volume control/music resource chooser frame.
     */
    private void showMusicPopup() {
        // Show the frame.
        View view = getLayoutInflater().inflate(R.layout.popup_exec_music_control, null);
        // A fresh popup is created on every press of the music icon; closeImage only dismisses the
        // current one.
        musicPopup = new PopupWindow(view, AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        // Outside taps need a background drawable together with setOutsideTouchable, so the popup
        // can also be dismissed by tapping around it.
        musicPopup.setBackgroundDrawable(new BitmapDrawable());
        musicPopup.setFocusable(true);
        musicPopup.setOutsideTouchable(true);

        // Close the frame.
        closeImage = (ImageView) view.findViewById(R.id.imageViewClose);
        // The click is routed to onClick, which matches closeImage and dismisses musicPopup.
        closeImage.setOnClickListener(this);

        // Initialize the volume bars.
        numberVolumeBar = (SeekBar) view.findViewById(R.id.seekBar1);
        bgVolumeBar = (SeekBar) view.findViewById(R.id.seekBar2);
        numberVolumeBar.setProgress(app.numberVolume);
        bgVolumeBar.setProgress(app.bgVolume);
        // Both bars start from the volumes on app, which loadVolumes filled from preferences, so
        // the popup shows the current levels.
        numberVolumeBar.setOnSeekBarChangeListener(new NumberVolumeSeekListener(this));
        bgVolumeBar.setOnSeekBarChangeListener(new BgVolumeSeekListener(this));

        // Initialize the background music resource chooser group.
        int[] radioIDs = new int[]{R.id.radio0, R.id.radio1, R.id.radio2};
        radioButtons = new RadioButton[radioIDs.length];
        for (int i = 0; i < radioButtons.length; i++) {
            radioButtons[i] = (RadioButton) view.findViewById(radioIDs[i]);
            // These ids must exist in the popup layout, otherwise findViewById returns null and
            // this call throws.
            radioButtons[i].setOnCheckedChangeListener(new BgRadioListener(this));
        }

        // The dismiss listener is attached after showing; onClick sets resumeOnClose right after
        // this method returns, so the flag is already in place before any dismissal.
        musicPopup.showAtLocation((View) findViewById(R.id.title), Gravity.CENTER, 0, 0);
        musicPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Show the rest frame between groups.
     */
    private void showPausePopup() {
        View view = getLayoutInflater().inflate(R.layout.popup_exec_pause, null);
        pausePopup = new PopupWindow(view, AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        pausePopup.setBackgroundDrawable(new BitmapDrawable());
        pausePopup.setFocusable(true);
        pausePopup.setOutsideTouchable(true);
        pauseNumText = (TextView) view.findViewById(R.id.textViewPauseNum);
        // Starting the countdown before showing lets the thread begin counting the 30 seconds
        // immediately, and isPauseCountdown then makes onCompletion ignore video ends during the
        // rest.
        startPauseCountdown();
        pausePopup.showAtLocation((View) findViewById(R.id.title), Gravity.CENTER, 0, 0);
        // A tap anywhere on the popup content goes to DismissClickListener rather than to onClick.
        view.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Start the rest countdown between groups.
     */
    private void startPauseCountdown() {
        isPauseCountdown = true;
        // Each rest period starts from 30 seconds, whatever value a previous countdown left
        // behind.
        pauseSecondsLeft = 30;
        new CountdownThread(this).start();
    }

    /**
     * Show the activity of submitting successful.
     *
     */
    final void navigateToSubmitSuccess() {
        showToast("打卡成功");
        // Finish the activities above the plan or main activity.
        for (int i = ActivityStack.activities.size() - 1; i >= 0; i--) {
            // Walking from the top of the stack down means remove(i) never shifts the indices
            // still to be visited.
            Activity activity = ActivityStack.activities.get(i);
            if (activity instanceof NiuPlanActivity || activity instanceof MainActivity) {
                break;
            }
            // When neither NiuPlanActivity nor MainActivity is on the stack, every activity is
            // finished, this one included.
            ActivityStack.activities.remove(i);
            activity.finish();
        }
        // Opened after the pruning, so SubmitSuccessActivity sits directly above the plan or main
        // activity.
        openActivity(SubmitSuccessActivity.class);
    }

    /**
     * Update the progress of the progress bar.
     */
    final void updateProgressBar() {
        execProgressBar.setProgress(elapsedSeconds);
    }

    /**
     * Update the percentage of downloading the video file.
     */
    final void updateDownloadPercent() {
        // The progress layout appears on the first progress update and is never hidden here.
        if (!progressLayout.isShown()) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        if (totalSize > 0) {
            // Multiplying before dividing keeps the whole-number percent exact: 512 of 2048 bytes
            // gives 51200 / 2048 = 25%.
            downText.setText(downloadedSize * 100 / totalSize + "%");
        }
    }

    /**
     * Start the thread of downloading the video file.
     */
    private void startDownload() {
        // Reset so a new download does not show the previous total.
        downloadedSize = 0;
        new ExecVideoDownloadThread(this).start();
    }

    void playSound(int soundID, boolean isLooping) {
        try {
            // Only one effect player exists at a time, so a new sound always stops the one that is
            // playing, background music included.
            if (effectPlayer != null) {
                effectPlayer.release();
                effectPlayer = null;
            }
            effectPlayer = new AudioPlayer(this, soundID, null);
            // Set the volume.
            effectPlayer.player.setVolume(app.bgVolume / 100.0f, app.bgVolume / 100.0f);
            if (isLooping) {
                effectPlayer.player.setLooping(true);
            }
            effectPlayer.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String formatSeconds(int seconds) {
        // Produces mm:ss with zero padding: 125 seconds gives 2 minutes and 5 seconds, shown as
        // 02:05.
        int minutes = seconds / 60;
        String text = "";
        if (minutes < 10) {
            text += "0";
        }
        text += minutes + ":";
        int second = seconds % 60;
        if (second < 10) {
            text += "0";
        }
        text += second;
        return text;
    }

    /**
     * Play the countdown number sound effect.
     *
     * @param count 从0到2
     */
    final void playCountdownNumber(int count) {
        // Update the countdown number text.
        startNumText.setVisibility(View.VISIBLE);
        // Counts run upward while the display runs downward: count 0 shows 3, count 2 shows 1.
        startNumText.setText("" + (3 - count));

        // Play the number sound
        switch (count) {
            // Each case plays the sound of the number just displayed; any other count updates the
            // text but plays nothing.
            case 0:
                playSound(R.raw.num3, false);
                break;
            case 1:
                playSound(R.raw.num2, false);
                break;
            case 2:
                playSound(R.raw.num1, false);
                break;
            default:
        }
    }

    private void playOrDownloadVideo() {
        String filename = AppUtils.getFileName(app.actionGuide.videoUrl);
        // A cached file is checked first, so the network is used only when the video is absent and
        // a name could be taken from videoUrl.
        if (AppUtils.fileExists("/Tieniu/Video/", filename)) {
            startVideoPlayback();
        } else if (filename.length() == 0) {
            showToast("无视频地址");
        } else {
            startDownload();
        }
    }

    private void loadVolumes() {
        // Load the volume from preference.
        String numberVolume = PrefsStore.getPref(this, "numberVolume");
        String bgVolume = PrefsStore.getPref(this, "bgVolume");
        // Only numberVolume is tested, so a present numberVolume with a missing bgVolume makes the
        // second parse throw; numberVolume keeps its new value and bgVolume keeps its earlier one.
        if (numberVolume != null && numberVolume.length() > 0) {
            try {
                app.numberVolume = Integer.parseInt(numberVolume);
                // Parse failures are ignored, leaving whatever defaults app already holds.
                app.bgVolume = Integer.parseInt(bgVolume);
            } catch (Exception e) {
                ;
            }
        }
    }

    private void submitExecRecords() {
        // The service id 57 is the same value onSuccess switches on to parse this reply. The flag
        // sent with the records tells whether the exercise ran to completion.
        currentRequest = new WebServiceThread((byte) 57, "execItemSubmit", ApiRequests.submitExecGroups(app.userProfile, app.exerciseData.count, app.actionGuide.index, app.exerciseData.position, records, isFinished), this);
    }

    /**
     * Start the timer counter.
     */
    final void startTimer() {
        isRunning = true;
        // isRunning is set before the thread starts, so a thread that checks it right away sees
        // true.
        new DelayedMessageThread(this).start();
    }

    private void setupHeader() {
        initBackButton();
        setTitleText(app.actionGuide.name);
        initSearchButton();
        // The header's search button is reused as the music control; onClick matches searchImage
        // and opens the music popup.
        searchImage.setImageResource(R.drawable.exectitlemusicicon);
    }

    private void bindTopViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
        // Each completed playback reaches onCompletion, which counts one repetition.
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(new MediaPreparedListener(this));
        progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);
        downText = (TextView) findViewById(R.id.textViewDown);
        startNumText = (TextView) findViewById(R.id.textViewStartNum);
        execProgressBar = (ProgressBar) findViewById(R.id.progressBarExec);
        timeText = (TextView) findViewById(R.id.textViewTime);
        infoText = (TextView) findViewById(R.id.textViewInfo);
        groupTimesLayout = (LinearLayout) findViewById(R.id.layoutGroupAndTimes);
        groupText = (TextView) findViewById(R.id.textViewGroup);
        timesText = (TextView) findViewById(R.id.textViewTimes);
        timeText.setText("00:00");
        // A positive mode describes groups times repetitions, for example 3组 X 10次; otherwise
        // value is read as seconds.
        if (app.setDescription.mode > 0) {
            infoText.setText("今日目标：" + app.setDescription.mode + "组  X  " + app.setDescription.value + "次");
        } else {
            infoText.setText("今日目标：" + app.setDescription.value + "秒");
        }
        FrameLayout layoutTop=(FrameLayout)findViewById(R.id.layoutTop);
        LinearLayout.LayoutParams topParams=(LinearLayout.LayoutParams)layoutTop.getLayoutParams();
        // The top area gets a 16:9 height from the screen width: 1080 wide gives 1080*9/16 = 607
        // pixels after truncation.
        topParams.height=TieniuApplication.screenWidth*9/16;
        layoutTop.setLayoutParams(topParams);
        FrameLayout.LayoutParams videoParams= (FrameLayout.LayoutParams) videoView.getLayoutParams();
        // A negative margin of one tenth of the width (−108 on a 1080-wide screen) is applied at
        // top and bottom, letting the video extend past the 16:9 frame on both edges.
        videoParams.topMargin=TieniuApplication.screenWidth*-108/1080;
        videoParams.bottomMargin=videoParams.topMargin;
        videoView.setLayoutParams(videoParams);
    }

    private void bindControlViews() {
        pauseLayout = (LinearLayout) findViewById(R.id.layoutPause);
        endButton = (Button) findViewById(R.id.buttonControl0);
        // All three control buttons report to onClick, which tells them apart by identity.
        endButton.setOnClickListener(this);
        pauseButton = (Button) findViewById(R.id.buttonControl1);
        pauseButton.setOnClickListener(this);
        endLayout = (LinearLayout) findViewById(R.id.layoutEnd);
        submitButton = (Button) findViewById(R.id.buttonControl3);
        submitButton.setOnClickListener(this);
    }

    /**
     * Finish the exercise and show the ending frame.
     */
    final void finishExercise() {
        isFinished = true;
        // The bar jumps to full whatever the elapsed seconds were.
        execProgressBar.setProgress(execProgressBar.getMax());
        isPaused = true;
        videoView.stopPlayback();
        pauseLayout.setVisibility(View.GONE);
        endLayout.setVisibility(View.VISIBLE);
        // Released here even though playSound releases it too, so the background music stops
        // before the end sound is built.
        if (effectPlayer != null) {
            effectPlayer.release();
            effectPlayer = null;
        }
        playSound(R.raw.end, false);
    }

    /**
     * Load the number sound.
     *
     * @param i The number.
     */
    protected void loadNumberSound(int i) {
        if (soundPool != null) {
            try {
                soundPool.release();
                soundPool = null;
            } catch (Exception exception) {

            }
        }

        // The number picks the asset, so 4 loads num4.wav; a number with no matching asset makes
        // openFd throw, and the error is only logged.
        String filename = "num" + i + ".wav";
        try {
            // A single stream is enough because each call replaces the whole pool.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            AssetFileDescriptor fd = getAssets().openFd(filename);
            soundPool.load(fd, 1);
            // The descriptor is closed right after load, once the pool has been handed the file.
            fd.close();
            // Playback of the loaded number is left to SoundLoadListener once loading completes.
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initViews() {
        setupHeader();
        bindTopViews();
        bindControlViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED from the confirmation started with request 1001 closes this activity.
        if (resultCode == RESULT_CANCELED) {
            // Other request codes and result codes pass straight to the superclass.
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
        // After a rejected submission the user may leave directly, without a second confirmation.
        if (submitResult != null && !submitResult.success) {
            super.onBackPressed();
        } else if (isFinished || isAborted) {
            startConfirmActivity(resources.getString(R.string.quitExecConfirmInfo2), 1001);
        } else {
            // Playback is paused and the pause button set to continue, so choosing to stay and
            // pressing it resumes everything.
            isPaused = true;
            pauseButton.setText(R.string.continueStr);
            if (effectPlayer != null) {
                effectPlayer.pause();
            }
            videoView.pause();
            // The choice comes back through onActivityResult under request 1001.
            startConfirmActivityWithButtons(resources.getString(R.string.execOk), resources.getString(R.string.execCancel), resources.getString(R.string.quitExecConfirmInfo), 1001);
        }
    }

    @Override
    public void onClick(View v) {
        // The back area behaves like the hardware back key; every other view is also passed to the
        // superclass before the checks below.
        if (v == backLayout) {
            onBackPressed();
        } else {
            super.onClick(v);
        }

        // Show the ending frame.
        if (v == endButton) {
            // Ending early swaps the control row for the submit row, just as a completed exercise
            // does.
            pauseLayout.setVisibility(View.GONE);
            endLayout.setVisibility(View.VISIBLE);
            // isFinished is cleared so that submission records the partial group in progress.
            isFinished = false;
            isAborted = true;

            // Release the music resource.
            if (effectPlayer != null) {
                effectPlayer.release();
                effectPlayer = null;
            }
            if (videoView != null) {
                videoView.stopPlayback();
            }
            isPaused = true;
        } else if (v == pauseButton) {
            // One flag governs both the run loop's counting and what the button does next, so
            // pausing also stops elapsedSeconds.
            isPaused = !isPaused;
            if (isPaused) {
                pauseButton.setText(R.string.continueStr);
                if (effectPlayer != null) {
                    effectPlayer.pause();
                }
                if (videoView != null) {
                    videoView.pause();
                }
            } else {
                pauseButton.setText(R.string.pauseStr);
                if (effectPlayer != null) {
                    effectPlayer.play();
                }
                if (videoView != null) {
                    videoView.start();
                }
            }
        } else if (v == searchImage) {
            showMusicPopup();

            // resumeOnClose records whether the exercise was running before the popup paused it;
            // it stays false if it was already paused.
            if (!isPaused) {
                resumeOnClose = true;
                if (effectPlayer != null) {
                    effectPlayer.pause();
                }
                isPaused = true;
                videoView.pause();
            } else {
                resumeOnClose = false;
            }
        } else if (v == submitButton) {
            // Without a user profile nothing is recorded or sent; login opens instead.
            if (app.userProfile == null) {
                openActivity(LoginActivity.class);
            } else {
                if (app.setDescription.mode > 0) {
                    // A group is added here only when nothing is recorded yet or the exercise
                    // ended before its last group was done, since full groups were already added on
                    // video completion; this keeps a completed final group from being recorded
                    // twice. A press after a failed submission finds the partial group already
                    // last in the records and adds it no more. currentCount is the repetition in
                    // progress, so one less is done.
                    if (records.size() == 0 || !isFinished && ((ExecGroup) records.get(records.size() - 1)).groupNum != currentGroup) {
                        ExecGroup range = new ExecGroup();
                        range.groupNum = currentGroup;
                        range.times = currentCount - 1;
                        records.add(range);
                    }
                    app.actionGuide.tips = records;
                } else {
                    // Submit one range of the seconds counted after the 5-second lead-in (see run).
                    records.clear();
                    ExecGroup range = new ExecGroup();
                    range.groupNum = 0;
                    // The five lead-in seconds are subtracted and clamped at zero: 47 elapsed
                    // seconds submit 42, and 3 submit 0.
                    range.times = Math.max(elapsedSeconds - 5, 0);
                    records.add(range);
                    app.actionGuide.tips = records;
                }

                // Submit the exercise records.
                submitExecRecords();
            }
        } else if (v == closeImage) {
            // The reference is cleared after dismissing, so a second tap on a stale close image
            // does nothing.
            if (musicPopup != null) {
                musicPopup.dismiss();
                musicPopup = null;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Video ends during a rest countdown are ignored, so they neither count a repetition nor
        // change group.
        if (!isPauseCountdown) {
            if (app.setDescription.mode > 0) {
                // In group mode the video is restarted at once, so one playback equals one
                // repetition.
                player.start();
            }
            // With value 10, completions 1 to 9 only raise currentCount, and the tenth ends the
            // group.
            if (currentCount < app.setDescription.value) {
                currentCount++;
                if (app.setDescription.mode > 0) {
                    // The number sound is loaded only for groups, and SoundLoadListener plays it
                    // after loading.
                    loadNumberSound(currentCount);
                }
                updateGroupDisplay();
            } else {
                // With mode 0, currentGroup is at least 2 here and never passes the test below, so
                // timed mode goes straight to finishing.
                currentGroup++;
                // Example with 3 groups: the ends of groups 1 and 2 reach this branch, and the end
                // of group 3 makes currentGroup 4, which finishes.
                if (currentGroup <= app.setDescription.mode) {
                    // Finish a group.

                    currentCount = 1;
                    updateGroupDisplay();
                    // Show the rest frame.
                    if (effectPlayer != null) {
                        effectPlayer.pause();
                    }
                    isPaused = true;
                    videoView.pause();
                    playSound(R.raw.pause, false);
                    showPausePopup();

                    // Record the finished group.
                    ExecGroup range = new ExecGroup();
                    range.groupNum = currentGroup - 1;
                    // A completed group always records the full value, since every repetition was
                    // watched.
                    range.times = app.setDescription.value;
                    records.add(range);
                } else {
                    // Record the last group.
                    ExecGroup range = new ExecGroup();
                    // currentGroup has already advanced, so subtracting one names the group that
                    // just ended.
                    range.groupNum = currentGroup - 1;
                    range.times = app.setDescription.value;
                    records.add(range);

                    // Finish all the groups
                    isFinished = true;
                    // This branch does the same work as finishExercise, so a change to one needs
                    // the same change in the other.
                    execProgressBar.setProgress(execProgressBar.getMax());
                    isPaused = true;
                    videoView.stopPlayback();
                    pauseLayout.setVisibility(View.GONE);
                    endLayout.setVisibility(View.VISIBLE);
                    // Release the background music resource.
                    if (effectPlayer != null) {
                        effectPlayer.release();
                        effectPlayer = null;
                    }

                    // Play the end effect.
                    playSound(R.raw.end, false);
                }
            }
        }
    }

    /**
     * Update the remaining seconds of a timed exercise.
     */
    final void updateLeftSeconds() {
        if (leftSecondText == null) {
            // On the first call the remaining-time views are set up once: the bar's maximum
            // becomes value and timeText shows the target.
            leftSecondText = (TextView) findViewById(R.id.textViewLeftSecond);
            leftSecondText.setVisibility(View.VISIBLE);
            execProgressBar.setMax(app.setDescription.value);
            timeText.setText(formatSeconds(app.setDescription.value));
        }
        // Update the remain second text
        execProgressBar.setProgress(elapsedSeconds - 5);
        // The five lead-in seconds are shifted out: with value 60 and 20 elapsed seconds, progress
        // is 15 and the text reads 00:45.
        leftSecondText.setText(formatSeconds(app.setDescription.value - elapsedSeconds + 5));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exec_item_exec);
        // Load the saved volumes.
        loadVolumes();
        initViews();
        playOrDownloadVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops the run loop after its current sleep of up to one second.
        isRunning = false;
        // Release the resources for the sound effect and the number sound.
        try {
            // Every release is wrapped in one try block, so a failure in one skips the ones that
            // follow, and the error is discarded.
            if (effectPlayer != null) {
                effectPlayer.release();
                effectPlayer = null;
            }
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            videoView.stopPlayback();
        } catch (Exception e) {
        }
    }

    @Override
    public void onSuccess(byte service, String response) {
        super.onSuccess(service, response);
        switch (service) {
            case 57:
                try {
                    // The parsed result is kept so onBackPressed can see a failed submission.
                    submitResult = ResponseParser.parseResult(response);
                    if (submitResult.success) {
                        // A successful submission is forwarded to execHandler as message 40.
                        execHandler.sendEmptyMessage(40);
                    } else {
                        // The server's error text is stored for the superclass handler to show
                        // with message 100.
                        errorMessage = submitResult.errorMessage;
                        handler.sendEmptyMessage(100);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is reported as message 101 instead.
                    handler.sendEmptyMessage(101);
                }
                break;
        }
    }

    @Override
    public void run() {
        // A Looper is prepared for this worker thread and quit when the loop ends.
        Looper.prepare();
        // Counting starts as soon as the thread runs, which is why timed mode and submission treat
        // the first five seconds as lead-in.
        isPaused = false;

        // Start the timer.
        try {
            while (isRunning) {
                // Each pass sleeps one second first, so elapsedSeconds counts whole seconds that
                // were not paused.
                Thread.sleep(1000);
                if (!isPaused) {
                    elapsedSeconds++;
                    if (videoDuration > 0) {
                        execHandler.sendEmptyMessage(43);
                    }

                    // In timed mode message 45 is posted every second once five seconds have
                    // passed.
                    if (app.setDescription.mode == 0 && elapsedSeconds >= 5) {
                        execHandler.sendEmptyMessage(45);
                        // With value 60, message 44 is first posted at elapsedSeconds 65, and
                        // again on every later unpaused second.
                        if (elapsedSeconds >= app.setDescription.value + 5) {
                            execHandler.sendEmptyMessage(44);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only reached after isRunning turns false or the sleep is interrupted.
        Looper.myLooper().quit();
    }

}
