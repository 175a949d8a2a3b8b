/*
 * Shows one exercise item and lets the user play its video and raise its level. The name, intro
 * and three level options are bound from app.actionGuide right away, and request 56 fetches the
 * item's state into itemInfo. applyOption copies the video address from that reply and leaves only
 * the level at itemInfo.optionIndex selectable. Tapping play either plays the cached file from
 * /Tieniu/Video/ or starts a download whose progress updateProgress shows. The up-level button
 * opens a confirmation, and on OK onActivityResult sends request 66 with the next level's mode and
 * value. onSuccess forwards replies as messages to introHandler or to the shared handler, and
 * playState links playback to onPause and onResume.
 */
package com.dorridex.tieniu.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.bean.ExecItemResponse;
import com.dorridex.tieniu.data.SetDescription;
import com.dorridex.util.AppUtils;

/**
 * Item detail screen: it shows the video, the intro text and three level options. Level data comes
 * from request 56, and level upgrades go through request 66.
 */
public class ExecItemIntroActivity extends SuperActivity implements OnCompletionListener
{
    /**
     * Gets message 0 after a successful item-info reply and message 3 after a successful level
     * update.
     */
    Handler introHandler = new IntroHandler(this);
    private ImageView imageView;
    private ImageView playButton;
    private TextView downloadText;
    private TextView nameText;
    private TextView introText;
    private VideoView videoView;
    private TextView seeText;
    private Button startButton;
    private Button upLevelButton;
    private LinearLayout progressLayout;
    /**
     * Parsed reply of request 56, null until it arrives; its optionIndex indexes both
     * optionButtons and app.actionGuide.keyPoints.
     */
    private ExecItemResponse itemInfo;
    /**
     * Button i shows keyPoints[i], so the buttons follow the same order as the level list.
     */
    private RadioButton[] optionButtons;

    private void requestUpdateOption(int group, int set)
    {
        // On success, message 3 goes to introHandler.
        this.currentRequest = new WebServiceThread((byte) 66, "updateExecItemOption",
                ApiRequests.updateExecItemOption(app.userProfile, app.exerciseData.count, app.actionGuide.index, itemInfo.optionIndex, group, set),
                this, false);
    }

    private void requestItemInfo()
    {
        // Until the reply is parsed, itemInfo stays null, which is why the upLevelButton branch
        // checks it.
        this.currentRequest = new WebServiceThread((byte) 56, "getExecItemInfo",
                ApiRequests.loadExecItemInfo(app.userProfile, app.exerciseData.count, app.actionGuide.index, app.exerciseData.position),
                this, false);
    }

    private void initTitleBar()
    {
        initBackButton();
        setTitleText(app.exerciseData.text);
    }

    private void bindViews()
    {
        // 媒体
        imageView = (ImageView) findViewById(R.id.imageViewImg);
        playButton = (ImageView) findViewById(R.id.imageViewPlay);
        playButton.setOnClickListener(this);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setOnCompletionListener(this);
        progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);
        downloadText = (TextView) findViewById(R.id.textViewDown);

        // 文本
        nameText = (TextView) findViewById(R.id.textViewExecItemName);
        introText = (TextView) findViewById(R.id.textViewExecItemIntro);
        seeText = (TextView) findViewById(R.id.textViewExecItemSee);
        seeText.setOnClickListener(this);

        // RadioButton
        int[] optionIds = new int[] { R.id.radioButtonOption0, R.id.radioButtonOption1, R.id.radioButtonOption2 };
        optionButtons = new RadioButton[optionIds.length];
        for (int i = 0; i < optionButtons.length; i++)
        {
            optionButtons[i] = (RadioButton) findViewById(optionIds[i]);
            // Each label is the matching SetDescription's toString, so keyPoints must hold at
            // least three entries here.
            optionButtons[i].setText(((SetDescription) app.actionGuide.keyPoints.get(i)).toString());
        }

        // 填充内容
        nameText.setText(app.actionGuide.name);
        introText.setText(app.actionGuide.description);

        // 顶部布局的高度按屏幕宽度的16:9比例设置
        FrameLayout topLayout = (FrameLayout) findViewById(R.id.layoutTop);
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        // Example: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 after integer division.
        topParams.height = TieniuApplication.screenWidth * 9 / 16;
        topLayout.setLayoutParams(topParams);

        // 视频上下各向外偏移屏幕宽度的108/1080
        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        // The negative margin scales with width: 1080 gives -108 and 720 gives -72, so the video
        // reaches past the top and bottom of its frame.
        videoParams.topMargin = TieniuApplication.screenWidth * -108 / 1080;
        videoParams.bottomMargin = videoParams.topMargin;
        videoView.setLayoutParams(videoParams);
    }

    private void bindButtons()
    {
        startButton = (Button) findViewById(R.id.buttonStart);
        startButton.setOnClickListener(this);
        upLevelButton = (Button) findViewById(R.id.buttonUpLevel);
        upLevelButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
            // 1001 is the confirmation opened by the up-level button. The next level is
            // keyPoints[optionIndex + 1]; for example optionIndex 0 sends keyPoints[1]'s mode and
            // value as group and set. The button only opens it while optionIndex is below 2, so
            // the index stays within the three options.
            case 1001:
            {
                SetDescription set = (SetDescription) app.actionGuide.keyPoints.get(itemInfo.optionIndex + 1);
                requestUpdateOption(set.mode, set.value);
                break;
            }
            default:
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts or pauses playback. Pausing only clears playing and pauses the view; the play button
     * stays hidden.
     */
    private void togglePlay()
    {
        if (!playing)
        {
            // videoUrl is filled from itemInfo.videoUrl in applyOption. An empty value means the
            // server sent no address.
            if (app.actionGuide.videoUrl.length() == 0)
            {
                showToast("未获得视频地址");
            }
            else
            {
                // A file already stored under the URL's file name is played directly; otherwise it
                // is fetched first.
                if (AppUtils.fileExists("/Tieniu/Video/", AppUtils.getFileName(app.actionGuide.videoUrl)))
                    playVideo();
                else startDownload();

                playButton.setVisibility(View.GONE);
            }
        }
        else
        {
            playing = false;
            videoView.pause();
        }
    }

    /**
     * Leaves only the option at itemInfo.optionIndex enabled and checked, so the start button can
     * only pick that level.
     */
    final void applyOption()
    {
        app.actionGuide.videoUrl = itemInfo.videoUrl;

        for (int i = 0; i < optionButtons.length; i++)
        {
            if (i == itemInfo.optionIndex)
            {
                optionButtons[i].setEnabled(true);
                optionButtons[i].setChecked(true);
            }
            else
            {
                optionButtons[i].setEnabled(false);
            }
        }
    }

    /**
     * Moves to the next level after an upgrade and redraws the options the same way as
     * applyOption.
     */
    final void selectNextOption()
    {
        itemInfo.optionIndex++;
        for (int i = 0; i < optionButtons.length; i++)
        {
            if (i == itemInfo.optionIndex)
            {
                optionButtons[i].setEnabled(true);
                optionButtons[i].setChecked(true);
            }
            else
            {
                optionButtons[i].setEnabled(false);
            }
        }
    }

    /**
     * Plays from the same external-storage path togglePlay checks, and sets playState to 1 so
     * onPause knows a video is running.
     */
    final void playVideo()
    {
        playing = true;
        playState = 1;
        progressLayout.setVisibility(View.GONE);
        videoView.setVideoPath(Environment.getExternalStorageDirectory() + "/Tieniu/Video/"
                + AppUtils.getFileName(app.actionGuide.videoUrl));
        videoView.start();

        videoView.setVisibility(View.VISIBLE);
    }

    /**
     * 0 means never started, 1 playing, and 2 paused by onPause and waiting for onResume to
     * restart it.
     */
    private int playState;
    private boolean playing;
    /**
     * Byte counts for the running download, which updateProgress turns into a percentage.
     */
    long total;
    long downloaded;

    final void updateProgress()
    {
        if (!progressLayout.isShown()) progressLayout.setVisibility(View.VISIBLE);
        // A total of 0 is skipped so there is no division by zero. Example: 3,000,000 of
        // 12,000,000 bytes shows 25%. Multiplying by 100 before dividing keeps the long result
        // from truncating to 0.
        if (total > 0)
            downloadText.setText(downloaded * 100L / total + "%");
    }

    private void startDownload()
    {
        // Resetting here keeps the percentage from carrying over from an earlier download.
        downloaded = 0L;
        new VideoDownloadThread(this).start();
    }

    @Override
    public void onSuccess(byte flag, String result)
    {
        super.onSuccess(flag, result);

        switch (flag)
        {
        case 56:
            try
            {
                itemInfo = ResponseParser.parseExecItem(result);
                if (itemInfo.success)
                {
                    introHandler.sendEmptyMessage(0);
                }
                else
                {
                    // The server error text travels in errorMessage for the shared handler's message
                    // 100. Message 101 covers parse failures.
                    this.errorMessage = itemInfo.errorMessage;
                    handler.sendEmptyMessage(100);
                }
            }
            catch (Exception e)
            {
                handler.sendEmptyMessage(101);
            }
            break;
        case 66:
            try
            {
                BaseResponse response = ResponseParser.parseResult(result);
                if (response.success)
                {
                    introHandler.sendEmptyMessage(3);
                }
                else
                {
                    this.errorMessage = response.errorMessage;
                    handler.sendEmptyMessage(100);
                }
            }
            catch (Exception e)
            {
                handler.sendEmptyMessage(101);
            }
            break;
        default:
            break;
        }
    }

    protected void initViews()
    {
        initTitleBar();
        bindViews();
        bindButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exec_item_intro);
        // The request is sent before the views are bound. Binding happens right after, in
        // initViews.
        requestItemInfo();

        initViews();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        if (v == playButton) togglePlay();
        else if (v == seeText) openActivity(ExecItemIntroContentActivity.class);
        else if (v == startButton)
        {
            // The first checked option becomes the chosen level. If none is checked,
            // app.setDescription keeps its earlier value.
            for (int i = 0; i < optionButtons.length; i++)
            {
                if (optionButtons[i].isChecked())
                {
                    app.setDescription = (SetDescription) app.actionGuide.keyPoints.get(i);
                    break;
                }
            }

            openActivity(ExecItemExecActivity.class);
        }
        else if (v == upLevelButton)
        {
            // Does nothing before the item info arrives, or when the item is already at the last
            // of the three levels (index 2).
            if (itemInfo == null || itemInfo.optionIndex >= 2) return;

            startConfirmActivity(resources.getString(R.string.updateExecLevelInfo), 1001);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Loops the video only when the first level's mode is positive; otherwise playback ends
        // with the clip.
        if (((SetDescription) app.actionGuide.keyPoints.get(0)).mode > 0) videoView.start();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Only a video that is playing is paused and marked 2, so onResume restarts just what the
        // lifecycle paused.
        if (playState == 1)
        {
            playState = 2;
            videoView.pause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (playState == 2)
        {
            playState = 1;
            videoView.start();
        }
    }
}
