/*
 * Robolectric tests of the training flows, each run against backEnd: a rep exercise from its item
 * page to the success screen, groups with rests, timed items, pause and music, check-in without a
 * login or after a failure, the two histories, the persistent timer and PC-muscle levels. Media is
 * driven by hand. A ShadowMediaPlayer info provider records each source opened so that played can
 * tell which raw sounds ran, and the video's completion and preparation are fired through the
 * VideoView shadow's listeners. exercise fills the shared application fields the exercise screen
 * reads, while persistentSession and call publish records straight to the back end. todaysRecord
 * reads the back end's summary to check what a check-in stored.
 */
package com.dorridex.tieniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorridex.prefs.PrefsStore;
import com.dorridex.stub.BackEndStub;
import com.dorridex.tieniu.JobTest;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.PageResponse;
import com.dorridex.tieniu.data.ActionGuide;
import com.dorridex.tieniu.data.ExerciseData;
import com.dorridex.tieniu.data.ItemGroup;
import com.dorridex.tieniu.data.ItemState;
import com.dorridex.tieniu.data.ExecGroup;
import com.dorridex.tieniu.data.SetDescription;
import com.dorridex.tieniu.data.WorkoutStats;
import com.dorridex.view.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Doing an exercise, checking in, the histories, persistent and PC-muscle training. */
public class ExerciseJobsTest extends JobTest {
    /**
     * Filled in the order media sources are opened. JUnit creates a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<DataSource> sounds = new ArrayList<DataSource>();

    @Before
    public void playSounds() {
        // every raw sound plays as a one-second clip; the test hears which were played
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Each source opened is recorded. MediaInfo(1000, 0) gives it a 1000 ms duration and
            // no preparation delay.
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    private boolean played(int sound) {
        // played compares against the android.resource URI of the raw resource, which is the form
        // in which a raw sound's source is recorded.
        return sounds.contains(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + sound));
    }

    /** One completion of the exercise video, as its player reports it. */
    private void completeRep(ExecItemExecActivity exec) {
        // The MediaPlayer passed to onCompletion only fills the argument, but opening it also
        // records R.raw.start in sounds.
        shadowOf(exec.videoView).getOnCompletionListener().onCompletion(MediaPlayer.create(exec, R.raw.start));
        // Idling runs the main-thread work that the completion posted, so the counters can be read
        // right afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the exercise screen for item 100 at the given level, as its item page does, and waits for the start. */
    private ExecItemExecActivity exercise(int groups, int value) throws Exception {
        // These shared fields are what the item page fills before it starts the exercise screen.
        app().exerciseData = new ExerciseData();
        app().exerciseData.count = 1;
        app().actionGuide = new ActionGuide();
        app().actionGuide.index = 100;
        app().actionGuide.name = "颈部前屈";
        app().actionGuide.videoUrl = "/video/100.mp4";
        app().setDescription = new SetDescription();
        // mode is the number of groups, with 0 for a timed item; value is the reps per group or
        // the seconds.
        app().setDescription.mode = groups;
        app().setDescription.value = value;
        ExecItemExecActivity exec = start(ExecItemExecActivity.class);
        // By the time the first control is enabled, the countdown voices have played and the video
        // has started, as the first test checks.
        waitUntil(() -> exec.findViewById(R.id.buttonControl1).isEnabled());
        return exec;
    }

    /** The user's latest check-in of the item today, as the stand-in holds it (null if none). */
    private ItemState todaysRecord(String userId, String name) throws Exception {
        // parseCalendar reads the summary as item groups, and only the first group is searched.
        PageResponse summary = ResponseParser.parseCalendar(call("getExecSummary", ApiRequests.loadExecSummary(userId)));
        // The first state with that name is returned, or null if none matches.
        for (Object state : ((ItemGroup) summary.items.get(0)).items) {
            if (((ItemState) state).name.equals(name)) {
                return (ItemState) state;
            }
        }
        return null;
    }

    /** A persistent session checked in as the timer does: one pause after the first stretch. */
    private void persistentSession(int item, int first, int pause, int total, int target) throws Exception {
        // One stretch of first seconds followed by pause seconds of rest, sent together with the
        // session's total and target in seconds.
        WorkoutStats stretch = new WorkoutStats();
        stretch.times = 1;
        stretch.persistentSecond = first;
        stretch.pauseSecond = pause;
        ArrayList records = new ArrayList();
        records.add(stretch);
        call("persistentExecSubmit", ApiRequests.submitTimingRecords(app().userProfile, records, total, target, item));
    }

    // J6 + check-in: from the item page, the video downloaded, the countdown, the reps, the success screen

    @Test
    public void anExerciseFromItsItemPageCountsTheRepsAndChecksIn() throws Exception {
        logIn("tieniu", "123456");
        NiuPlanActivity home = start(NiuPlanActivity.class);
        // layoutItem0 opens the exercise menu, and grid item 1 picks the item whose video is
        // 101.mp4.
        click(home, R.id.layoutItem0);
        ExecModelActivity model = (ExecModelActivity) follow(home);
        ((AdapterView) model.findViewById(R.id.gridViewMenu)).performItemClick(null, 1, 1);
        ExecItemIntroActivity intro = (ExecItemIntroActivity) follow(model);
        // Option 0 being checked marks the item's levels as loaded.
        waitUntil(() -> ((RadioButton) intro.findViewById(R.id.radioButtonOption0)).isChecked());
        click(intro, R.id.buttonStart);
        ExecItemExecActivity exec = (ExecItemExecActivity) follow(intro);
        // Level 0 here is one group of ten reps.
        assertEquals("今日目标：1组  X  10次", text(exec, R.id.textViewInfo));
        waitUntil(() -> exec.findViewById(R.id.buttonControl1).isEnabled());

        // downloaded, counted down with the number voices, then the video starts
        assertEquals("100%", text(exec, R.id.textViewDown));
        // 100% shows the download has ended; the three number voices and the start voice have
        // played.
        assertTrue(played(R.raw.num3) && played(R.raw.num2) && played(R.raw.num1) && played(R.raw.start));
        assertEquals(ShadowVideoView.START, shadowOf(exec.videoView).getCurrentVideoState());
        // The downloaded video plays from external storage under Tieniu/Video and keeps the file
        // name from its URL.
        assertTrue(shadowOf(exec.videoView).getVideoPath().endsWith("/Tieniu/Video/101.mp4"));
        // Preparing the video sets the length of the set shown on the timer.
        shadowOf(exec.videoView).getOnPreparedListener().onPrepared(MediaPlayer.create(exec, R.raw.start));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:10", text(exec, R.id.textViewTime)); // 10 one-second reps

        // Nine completions leave the counter at 10 and the end layout hidden; only the tenth
        // completion ends the set.
        for (int i = 1; i < 10; i++) {
            completeRep(exec);
        }
        assertEquals("10", text(exec, R.id.textViewTimes));
        assertFalse(exec.findViewById(R.id.layoutEnd).isShown());
        completeRep(exec);
        assertTrue(exec.findViewById(R.id.layoutEnd).isShown());
        // The end sound comes with the end layout.
        assertTrue(played(R.raw.end));

        // buttonControl3 checks in, and a started activity shows that the check-in was answered.
        click(exec, R.id.buttonControl3);
        waitUntil(() -> opened(exec) != null);
        assertEquals("打卡成功", toast());
        // On success the exercise, its intro and the menu all finish, leaving the training home.
        assertTrue(exec.isFinishing() && intro.isFinishing() && model.isFinishing());
        assertFalse(home.isFinishing());
        Activity done = follow(exec);
        assertTrue(done instanceof SubmitSuccessActivity);
        // The item's name comes from the back end, not from actionGuide.
        assertEquals("您已完成10个颈部侧屈", text(done, R.id.textViewInfo));
        // The back end holds ten reps for the item, marked finished because the target was met.
        assertEquals(10, todaysRecord("1", "颈部侧屈").times);
        assertTrue(todaysRecord("1", "颈部侧屈").finished);
    }

    @Test
    public void groupsRestBetweenAndEndingEarlyCountsTheRepsDone() throws Exception {
        logIn("tieniu", "123456");
        // Two groups of two reps.
        ExecItemExecActivity exec = exercise(2, 2);
        // The first group is announced by its voice.
        assertTrue(played(R.raw.group1));
        completeRep(exec);
        completeRep(exec);

        // the group is done: the rest with its countdown, no reps counted meanwhile
        assertTrue(played(R.raw.pause));
        assertTrue(exec.pausePopup.isShowing());
        assertEquals(ShadowVideoView.PAUSE, shadowOf(exec.videoView).getCurrentVideoState());
        // The rest counts down, and waiting for 29 proves it is running.
        waitUntil(() -> "29".equals(exec.pauseNumText.getText().toString()));
        // By now the screen has moved to group 2 and shows rep 1.
        completeRep(exec);
        assertEquals("2", text(exec, R.id.textViewGroup));
        assertEquals("1", text(exec, R.id.textViewTimes));

        // a tap ends the rest; the next group counts down with its voice before the timer runs
        exec.pausePopup.getContentView().performClick();
        // The tap closes the popup and drops the reference; isPaused stays set until the next
        // group's countdown ends.
        assertNull(exec.pausePopup);
        assertTrue(exec.isPaused);
        // The group2 voice together with the end of the pause marks the next group as running.
        waitUntil(() -> played(R.raw.group2) && !exec.isPaused);
        completeRep(exec);
        assertEquals("2", text(exec, R.id.textViewTimes));

        // buttonControl0 ends the exercise early and stops the video.
        click(exec, R.id.buttonControl0);
        assertEquals(ShadowVideoView.STOP, shadowOf(exec.videoView).getCurrentVideoState());
        click(exec, R.id.buttonControl3);
        waitUntil(() -> opened(exec) != null);
        // Three reps: both reps of group 1 and one of group 2.
        assertEquals("您已完成3个颈部前屈", text(follow(exec), R.id.textViewInfo));
        // The second tip keeps the partial group: group 2 with 1 rep.
        assertEquals(2, ((ExecGroup) app().actionGuide.tips.get(1)).groupNum);
        assertEquals(1, ((ExecGroup) app().actionGuide.tips.get(1)).times);
        ItemState record = todaysRecord("1", "颈部前屈");
        assertEquals(3, record.times);
        // Three of the four reps set (2 × 2) leave the record unfinished.
        assertFalse(record.finished);
    }

    @Test
    public void aTimedItemCountsDownItsSecondsAndEndsByItself() throws Exception {
        logIn("tieniu", "123456");
        // Mode 0 with value 2 makes a timed item of two seconds.
        ExecItemExecActivity exec = exercise(0, 2);
        assertEquals("今日目标：2秒", text(exec, R.id.textViewInfo));
        // A timed item hides the groups and reps.
        assertFalse(exec.findViewById(R.id.layoutGroupAndTimes).isShown());
        // The seconds-left counter appears once the start countdown is over.
        waitUntil(() -> exec.findViewById(R.id.textViewLeftSecond).isShown());
        assertEquals("00:02", text(exec, R.id.textViewTime));
        // With no completion from the video, the time runs out to 00:00 and the end shows by
        // itself.
        waitUntil(() -> exec.findViewById(R.id.layoutEnd).isShown());
        assertEquals("00:00", text(exec, R.id.textViewLeftSecond));
        assertTrue(played(R.raw.end));

        click(exec, R.id.buttonControl3);
        waitUntil(() -> opened(exec) != null);
        assertEquals("您已完成2个颈部前屈", text(follow(exec), R.id.textViewInfo));
        // The seconds are checked in as the count, 2.
        assertEquals(2, todaysRecord("1", "颈部前屈").times);
    }

    @Test
    public void pauseMusicAndBackStopTheExerciseUntilItContinues() throws Exception {
        // No login is made; one group of five.
        ExecItemExecActivity exec = exercise(1, 5);
        // effectPlayer.player is read again after a track is chosen.
        MediaPlayer music = exec.effectPlayer.player;
        // The background music loops while the exercise runs.
        assertTrue(music.isPlaying() && music.isLooping());

        // pause and continue
        click(exec, R.id.buttonControl1);
        // The pause button turns into the continue button and stops both the video and the music.
        assertEquals("继续", text(exec, R.id.buttonControl1));
        assertEquals(ShadowVideoView.PAUSE, shadowOf(exec.videoView).getCurrentVideoState());
        assertFalse(music.isPlaying());
        click(exec, R.id.buttonControl1);
        assertEquals("暂停", text(exec, R.id.buttonControl1));
        assertEquals(ShadowVideoView.START, shadowOf(exec.videoView).getCurrentVideoState());
        assertTrue(music.isPlaying());

        // the music popup pauses; its two volumes and three tracks are what plays; closing it continues
        click(exec, R.id.imageViewSearch);
        // Opening the music popup pauses the exercise.
        assertTrue(exec.musicPopup.isShowing() && exec.isPaused);
        View popup = exec.musicPopup.getContentView();
        ((SeekBar) popup.findViewById(R.id.seekBar1)).setProgress(40);
        ((SeekBar) popup.findViewById(R.id.seekBar2)).setProgress(30);
        // The first slider, the voice volume, is saved in preferences as its progress.
        assertEquals("40", PrefsStore.getPref(exec, "numberVolume"));
        // The second slider sets the music volume to progress / 100, so 30 becomes 0.3.
        assertEquals(0.3f, shadowOf(music).getLeftVolume(), 0.001);
        popup.findViewById(R.id.radio2).performClick();
        MediaPlayer track = exec.effectPlayer.player;
        // Choosing radio2 plays execbg2 as a looping track at the same volume.
        assertTrue(played(R.raw.execbg2) && track.isPlaying() && track.isLooping());
        assertEquals(0.3f, shadowOf(track).getLeftVolume(), 0.001);
        popup.findViewById(R.id.imageViewClose).performClick();
        assertNull(exec.musicPopup);
        // Closing the popup continues the exercise.
        assertFalse(exec.isPaused);
        assertEquals(ShadowVideoView.START, shadowOf(exec.videoView).getCurrentVideoState());
        completeRep(exec); // the next number voice plays at the voice volume once loaded
        // The SoundPool shadow keeps its listener and its played sounds in private fields, which
        // are reached by reflection. Reporting sample 1 as loaded with status 0 makes the screen
        // play it.
        Object pool = shadowOf(exec.soundPool);
        ((SoundPool.OnLoadCompleteListener) ReflectionHelpers.getField(pool, "listener")).onLoadComplete(exec.soundPool, 1, 0);
        // It plays at the saved voice volume, so 40 becomes 0.4.
        assertEquals(0.4f, ((List<ShadowSoundPool.Playback>) ReflectionHelpers.getField(pool, "playedSounds")).get(0).leftVolume, 0.001);

        // back asks first, with the exercise stopped; only quitting quits
        exec.onBackPressed();
        // Back starts a question screen for a result, with the message passed as info.
        Intent ask = shadowOf(exec).peekNextStartedActivityForResult().intent;
        assertEquals("本次锻炼还没有完成，要继续锻炼吗？", ask.getStringExtra("info"));
        // Asking the question already pauses the video and the music.
        assertEquals(ShadowVideoView.PAUSE, shadowOf(exec.videoView).getCurrentVideoState());
        assertFalse(track.isPlaying());
        // RESULT_OK means keep going: the screen stays open and remains paused until the pause
        // button is pressed again.
        shadowOf(exec).receiveResult(shadowOf(exec).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertFalse(exec.isFinishing());
        click(exec, R.id.buttonControl1);
        assertTrue(track.isPlaying());
        exec.onBackPressed();
        // RESULT_CANCELED quits.
        shadowOf(exec).receiveResult(shadowOf(exec).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(exec.isFinishing());
    }

    @Test
    public void checkingInNeedsALogin() throws Exception {
        // No login is made.
        ExecItemExecActivity exec = exercise(1, 2);
        // recs is the back end's list of records, counted before the attempt.
        int records = ((List) stubState("recs")).size();
        click(exec, R.id.buttonControl0);
        click(exec, R.id.buttonControl3);
        // Checking in sends the user to the login screen.
        assertEquals("LoginActivity", opened(exec));
        settle();
        // After settle the count is unchanged, so nothing was recorded.
        assertEquals(records, ((List) stubState("recs")).size());
    }

    @Test
    public void checkingInAgainAfterAFailedTryCountsTheEndedGroupOnce() throws Exception {
        logIn("tieniu", "123456");
        ExecItemExecActivity exec = exercise(1, 5);
        // One rep followed by a stop ends the only group with one rep done.
        completeRep(exec);
        click(exec, R.id.buttonControl0);
        backEnd.stop(); // the first check-in fails: no network
        click(exec, R.id.buttonControl3);
        waitUntil(() -> "网络错误，请重试!".equals(toast()));
        // A fresh back end replaces the stopped one in backEnd.
        backEnd = BackEndStub.start();
        click(exec, R.id.buttonControl3);
        waitUntil(() -> opened(exec) != null);
        assertEquals("您已完成1个颈部前屈", text(follow(exec), R.id.textViewInfo));
        // The ended group is counted once, both in the message and in the record.
        assertEquals(1, todaysRecord("1", "颈部前屈").times);
    }

    @Test
    public void aFailedVideoDownloadIsToldAndKeepsNoPartOfTheVideo() throws Exception {
        // The file is deleted first, so the screen has to download it.
        File video = new File(Environment.getExternalStorageDirectory(), "Tieniu/Video/102.mp4");
        video.delete();
        // Only the video URL is set; everything else stays at its default.
        app().exerciseData = new ExerciseData();
        app().actionGuide = new ActionGuide();
        app().actionGuide.videoUrl = "/video/102.mp4";
        app().setDescription = new SetDescription();
        backEnd.stop(); // no network
        start(ExecItemExecActivity.class);
        waitUntil(() -> "下载失败".equals(toast()));
        // No partial file is left behind after the failure.
        assertFalse(video.exists());
    }

    // J7 exercise history

    @Test
    public void theHistoryShowsTheDaysBarsAndItemsOfTheUser() throws Exception {
        logIn("tieniu", "123456");
        // today: 颈部前屈 done (seed) and 颈部侧屈 not done
        ArrayList groups = new ArrayList();
        // One group of six reps of item 101, submitted as unfinished.
        ExecGroup range = new ExecGroup();
        range.groupNum = 1;
        range.times = 6;
        groups.add(range);
        call("execItemSubmit", ApiRequests.submitExecGroups(app().userProfile, 1, 101, 0, groups, false));
        persistentSession(502, 100, 20, 400, 300); // past its target

        NiuPlanActivity home = start(NiuPlanActivity.class);
        ((ListView) home.findViewById(R.id.listViewMenu)).performItemClick(null, 1, 1);
        // Menu row 1 opens the history.
        ExecHistoryActivity history = (ExecHistoryActivity) follow(home);
        // Content slot 0 being visible means the days have arrived.
        waitUntil(() -> history.findViewById(R.id.layoutContent0).getVisibility() == View.VISIBLE);

        assertEquals("辉煌战绩", text(history, R.id.textViewTitle));
        // The user has three days of records, and slot 3 stays invisible.
        assertEquals("3", text(history, R.id.textViewTotalDays));
        assertEquals(View.INVISIBLE, history.findViewById(R.id.layoutContent3).getVisibility());
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("M月d日");
        assertEquals(day.format(new java.util.Date()), text(history, R.id.textViewDate0));
        // Today reads 未完成 because 颈部侧屈 is not finished.
        assertEquals("未完成", text(history, R.id.textViewStatus0));
        // a bar rises with the share of items done: two of three today, all of it yesterday
        int full = com.dorridex.tieniu.TieniuApplication.screenWidth / 6;
        // A bar is 20 plus full times the share done, truncated, where full is a sixth of the
        // screen width. For example, with full at 180, two of three items gives 20 + 120 = 140.
        assertEquals(20 + (int) (full * 2 / 3f), history.findViewById(R.id.progressBar0).getLayoutParams().height);
        assertEquals(20 + full, history.findViewById(R.id.progressBar1).getLayoutParams().height);
        String list = texts(history);
        // Each item shows its count, and the persistent item past its target reads 超标.
        assertTrue(list, list.contains("颈部侧屈\n6次") && list.contains("颈部前屈\n30次") && list.contains("综合脱敏\n超标"));
    }

    // J8 persistent training menu, J9 the persistent timer, J10 its history

    @Test
    public void thePersistentMenuShowsItsItemsWithLocks() throws Exception {
        logIn("tieniu", "123456");
        ((JSONObject) ((Map) stubState("items")).get(501)).put("open", 0);
        // Item 501 has just been closed in the back end's items map.
        NiuPlanActivity home = start(NiuPlanActivity.class);
        click(home, R.id.layoutItem4);
        PlanType4Activity menu = (PlanType4Activity) follow(home);
        AdapterView grid = (AdapterView) menu.findViewById(R.id.gridViewMenu);
        // Grid row 1 shows the lock once the menu loads, while row 0 has none.
        waitUntil(() -> grid.getChildAt(1).findViewById(R.id.imageViewLock).isShown());
        String shown = texts(menu);
        assertTrue(shown, shown.contains("心理脱敏") && shown.contains("生理脱敏") && shown.contains("综合脱敏"));
        assertFalse(grid.getChildAt(0).findViewById(R.id.imageViewLock).isShown());

        grid.performItemClick(null, 1, 1);
        // A locked item opens nothing.
        assertNull(opened(menu));
        grid.performItemClick(null, 0, 0);
        assertEquals("PersistentExecActivity", opened(menu));
        // Row 0 is item 500.
        assertEquals(500, app().actionGuide.index);
        // getNextStartedActivity takes the started intent off the queue before the next click.
        shadowOf(menu).getNextStartedActivity();
        click(menu, R.id.textViewSee);
        assertEquals("PlanType4ExecModelIntroActivity", opened(menu));
        shadowOf(menu).getNextStartedActivity();
        click(menu, R.id.buttonHelp);
        // Help opens community board 44.
        assertEquals("PostListActivity", opened(menu));
        assertEquals("44", app().categoryInfo.id);
        shadowOf(menu).getNextStartedActivity();
        click(menu, R.id.buttonTitleRight);
        // The title's right button opens the persistent history.
        assertEquals("PersistentExecHistoryActivity", opened(menu));
    }

    @Test
    public void thePersistentTimerCountsToItsTargetAndChecksIn() throws Exception {
        logIn("tieniu", "123456");
        NiuPlanActivity home = start(NiuPlanActivity.class);
        click(home, R.id.layoutItem4);
        PlanType4Activity menu = (PlanType4Activity) follow(home);
        ((AdapterView) menu.findViewById(R.id.gridViewMenu)).performItemClick(null, 0, 0);
        PersistentExecActivity timer = (PersistentExecActivity) follow(menu);
        // Until a target is set, the clock shows the prompt.
        assertEquals("点击表盘设定今日练习时间", text(timer, R.id.textViewTimeInfo));
        click(timer, R.id.imageViewSearch); // help: the board of persistent training
        // This is the same board 44 that the menu's help opens.
        assertEquals("PostListActivity", opened(timer));
        assertEquals("44", app().categoryInfo.id);

        // the target from the clock's wheel: 5 minutes
        click(timer, R.id.layoutClock);
        View wheel = timer.timePopup.getContentView();
        ((WheelView) wheel.findViewById(R.id.wheelViewTime)).setCurrentItem(1);
        // Wheel item 1 is five minutes.
        wheel.findViewById(R.id.buttonOk).performClick();
        assertEquals("今日练习时间：5分", text(timer, R.id.textViewTimeInfo));

        click(timer, R.id.buttonStart);
        // Once started, the clock counts down from 5:00, and 00:04:58 is two seconds in.
        waitUntil(() -> text(timer, R.id.textViewTimeInfo).equals("00:04:58"));
        click(timer, R.id.buttonControl1);
        // Pausing turns the button into the continue button.
        assertEquals("继续", text(timer, R.id.buttonControl1));
        waitUntil(() -> text(timer, R.id.textViewTimeInfo).equals("00:04:57"));
        click(timer, R.id.buttonControl1);
        // The first stretch shows as a row of 2 s held and 1 s paused.
        String rows = texts(timer);
        assertTrue(rows, rows.contains("第1次") && rows.contains("2秒") && rows.contains("1秒"));
        waitUntil(() -> text(timer, R.id.textViewTimeInfo).equals("00:04:56"));
        // buttonControl0 ends the session before the target.
        click(timer, R.id.buttonControl0);
        assertTrue(timer.findViewById(R.id.layoutEnd).isShown());

        click(timer, R.id.buttonControl3);
        waitUntil(() -> "打卡成功".equals(toast()));
        // The check-in is read back from the weekly summary.
        String summary = call("getPersistentExecSummary", ApiRequests.loadPersistentExecSummary(app().userProfile));
        // days.get(6) is the seventh day, the one the history shows as its last bar.
        WorkoutStats week = (WorkoutStats) ResponseParser.parseExecTimes(summary).days.get(6);
        assertEquals(2, week.maxSecond); // the longest stretch without a pause
        com.dorridex.tieniu.data.TimeUtil session =
                (com.dorridex.tieniu.data.TimeUtil) ResponseParser.parseExecTimes(summary).items.get(0);
        assertEquals("心理脱敏", session.name);
        // 300 seconds is the five-minute target.
        assertEquals(300, session.objTime);
        // Three seconds were held in all, with one pause, which is short of the target.
        assertEquals(3, session.persistentSecond);
        assertEquals(1, session.pauseTimes);
        assertFalse(session.done);
        timer.onBackPressed();
        // After the check-in, back leaves without asking.
        assertTrue(timer.isFinishing());
    }

    @Test
    public void thePersistentHistoryShowsTheWeekAndTheSessions() throws Exception {
        logIn("tieniu", "123456");
        // 100 s held, 20 s paused, 400 s in all, against a 300 s target.
        persistentSession(502, 100, 20, 400, 300);
        NiuPlanActivity home = start(NiuPlanActivity.class);
        click(home, R.id.layoutItem4);
        PlanType4Activity menu = (PlanType4Activity) follow(home);
        click(menu, R.id.buttonTitleRight);
        PersistentExecHistoryActivity history = (PersistentExecHistoryActivity) follow(menu);
        waitUntil(() -> history.findViewById(R.id.layoutContent6).isShown());

        // the longest stretch is the 280 s after the pause; today is the last of the seven bars
        assertEquals("1次", text(history, R.id.textViewTimes));
        assertEquals("4分40秒", text(history, R.id.textViewLongTime));
        // Today's bar, slot 6, shows the longest stretch.
        assertEquals("04:40", text(history, R.id.textViewStatus6));
        assertEquals(new java.text.SimpleDateFormat("M/d").format(new java.util.Date()), text(history, R.id.textViewDate6));
        // Reaching the target fills today's bar to 20 plus the full height.
        assertEquals(20 + com.dorridex.tieniu.TieniuApplication.screenWidth / 6,
                history.findViewById(R.id.progressBar6).getLayoutParams().height);
        String list = texts(history);
        // Held time is the total less the pause, 400 − 20 = 380 s, shown as 6分20秒; the 300 s
        // target is shown as 5分.
        assertTrue(list, list.contains("综合脱敏\n目标\n5分\n坚持\n6分20秒\n暂停\n1次\n最长\n4分40秒"));
    }

    // J11 PC-muscle training

    @Test
    public void pcMuscleTrainingChecksInTheCurrentLevel() throws Exception {
        logIn("xiaoniu", "123456");
        NiuPlanActivity home = start(NiuPlanActivity.class);
        click(home, R.id.layoutItem5);
        PlanType5ExecIntroActivity pc = (PlanType5ExecIntroActivity) follow(home);
        // The three level buttons.
        RadioButton[] levels = {(RadioButton) pc.findViewById(R.id.radioButtonOption0),
                (RadioButton) pc.findViewById(R.id.radioButtonOption1), (RadioButton) pc.findViewById(R.id.radioButtonOption2)};
        // Level 0 being checked marks the levels as loaded; the levels above it stay disabled.
        waitUntil(() -> levels[0].isChecked());
        assertEquals("PC肌锻炼", text(pc, R.id.textViewExecItemName));
        assertEquals(pc.getString(R.string.planType5ActionInfo), text(pc, R.id.textViewExecItemIntro));
        assertFalse(levels[1].isEnabled() || levels[2].isEnabled());
        click(pc, R.id.textViewExecItemSee);
        assertEquals("PlanType5ExecInfoContentActivity", opened(pc));
        shadowOf(pc).getNextStartedActivity();

        // one level up, confirmed, then checked in
        click(pc, R.id.buttonUpLevel);
        // Up level asks first, and RESULT_OK confirms.
        shadowOf(pc).receiveResult(shadowOf(pc).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitUntil(() -> levels[1].isChecked());
        // After the step up, only level 1 can be chosen.
        assertTrue(levels[1].isEnabled() && !levels[0].isEnabled());
        // Here Start checks in at once, without an exercise screen.
        click(pc, R.id.buttonStart);
        waitUntil(() -> opened(pc) != null);
        assertEquals("打卡成功", toast());
        assertTrue(pc.isFinishing() && !home.isFinishing());
        // Level 1 is thirty reps.
        assertEquals("您已完成30个PC肌锻炼", text(follow(pc), R.id.textViewInfo));
        assertEquals(30, todaysRecord("2", "PC肌锻炼").times);
        String info = call("getExecItemInfo", ApiRequests.loadExecItemInfo(app().userProfile, 6, 600, 0));
        // optionIndex 1 shows that the back end kept the new level for item 600.
        assertEquals(1, ResponseParser.parseExecItem(info).optionIndex);
        // the training home counts the user, today's ranking lists them
        NiuPlanActivity again = start(NiuPlanActivity.class);
        // The home counts this user as practising.
        waitUntil(() -> text(again, R.id.textViewItemInfo5).equals("1人在练"));
        // The ranking fetched with argument 0 lists the user by display name.
        assertTrue(call("getTopList", ApiRequests.loadTopList("2", 0)).contains("\"小牛\""));
    }

    @Test
    public void pcMuscleTrainingChecksInTheGroupsAfterAFailedTryAndATurnOfTheScreen() throws Exception {
        logIn("xiaoniu", "123456");
        NiuPlanActivity home = start(NiuPlanActivity.class);
        click(home, R.id.layoutItem5);
        // The intro is built under a controller from the intent that home started, so that it can
        // be recreated.
        ActivityController<PlanType5ExecIntroActivity> screen = Robolectric.buildActivity(
                PlanType5ExecIntroActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The levels have to load before Start is pressed.
        waitUntil(() -> ((RadioButton) screen.get().findViewById(R.id.radioButtonOption0)).isChecked());
        backEnd.stop(); // the first check-in fails: no network
        click(screen.get(), R.id.buttonStart);
        waitUntil(() -> "网络错误，请重试!".equals(toast()));
        // A fresh back end replaces the stopped one in backEnd.
        backEnd = BackEndStub.start();

        screen.recreate(); // the screen turned
        PlanType5ExecIntroActivity pc = screen.get();
        // The recreated screen loads its levels again before Start.
        waitUntil(() -> ((RadioButton) pc.findViewById(R.id.radioButtonOption0)).isChecked());
        click(pc, R.id.buttonStart);
        waitUntil(() -> opened(pc) != null);
        // The record equals groups × reps of the current level, counted once despite the failed
        // attempt.
        assertEquals(app().setDescription.mode * app().setDescription.value, todaysRecord("2", "PC肌锻炼").times);
    }
}
