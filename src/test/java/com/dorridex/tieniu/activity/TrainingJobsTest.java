/*
 * Exercises the training screens under Robolectric: the training home and its tiles, the user's
 * plan and the list that changes it, the model grid with its locks and coin unlocks, an item page
 * with video download and level-up, and the rankings. When a screen opens a confirm or input
 * screen for a result, confirm() or the test passes the result back by hand, since Robolectric
 * does not deliver results between activities itself. After each change the server state is read
 * back through call() with ApiRequests; stored() reads a user's profile by logging in again.
 */
package com.dorridex.tieniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorridex.tieniu.ExerciseGuide;
import com.dorridex.tieniu.JobTest;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.data.ActionGuide;
import com.dorridex.tieniu.data.UserProfile;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The training jobs: home tab, my plan and changing it, models and unlocking, item pages, rankings. */
public class TrainingJobsTest extends JobTest {

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Answers the confirm screen the caller opened with its OK button, as the system would. */
    private void confirm(Activity caller) throws Exception {
        // The request intent is peeked before follow() takes it, because receiveResult needs the
        // exact intent the caller started.
        Intent asked = shadowOf(caller).peekNextStartedActivityForResult().intent;
        Activity dialog = follow(caller);
        click(dialog, R.id.btnBind);
        // Returns the dialog's result code and intent to the caller, as the system would on
        // finish.
        shadowOf(caller).receiveResult(asked, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    private void tap(AdapterView<?> list, int position) {
        shadowOf(list).performItemClick(position);
    }

    /** The profile the stand-in now holds for a user. */
    private UserProfile stored(String name) throws Exception {
        // A fresh login returns the stored profile in its detail, so this reads server state, not
        // the app's cached copy.
        return ResponseParser.parseUserInfo(call("UserLogin", ApiRequests.login(new UserProfile(name, "123456")))).detail;
    }

    private JSONObject reply(String method, java.util.ArrayList params) throws Exception {
        return new JSONObject(call(method, params));
    }

    /** A tile on the training home, after the home has its counts. */
    private Activity tile(int layoutId) throws Exception {
        NiuPlanActivity home = start(NiuPlanActivity.class);
        // Waits for the first count text, so the home's data are in place before the tile is
        // clicked.
        waitUntil(() -> text(home, R.id.textViewItemInfo0).length() > 0);
        click(home, layoutId);
        return follow(home);
    }

    @Test
    public void trainingHomeShowsTheCountsAdsAndOwnPlanAndItsTilesLeadOn() throws Exception {
        logIn("tieniu", "123456");
        NiuPlanActivity home = start(NiuPlanActivity.class);
        waitUntil(() -> text(home, R.id.textViewItemInfo0).length() > 0);
        // Status mark 0 appears once the user's own plan has loaded.
        waitUntil(() -> shown(home.getWindow().getDecorView(), R.id.imageViewMenuStatus0));

        assertEquals("2人在练", text(home, R.id.textViewItemInfo0));
        assertEquals("1人在练", text(home, R.id.textViewItemInfo1));
        assertEquals("0人在练", text(home, R.id.textViewItemInfo4));
        assertFalse("a tab screen shows no 返回", shown(home.getWindow().getDecorView(), R.id.textViewBack));
        for (int id : new int[] {R.id.imageViewMenuStatus1, R.id.imageViewMenuStatus4, R.id.imageViewMenuStatus5}) {
            assertFalse(shown(home.getWindow().getDecorView(), id));
        }
        // Tile 2 is refused with a level toast and opens nothing.
        click(home, R.id.layoutItem2);
        assertEquals("你的当前锻炼级别未达到", toast());
        assertEquals(null, opened(home));
        click(home, R.id.layoutItem0);
        assertEquals("ExecModelActivity", opened(home));
        click(home, R.id.layoutItem5);
        assertEquals("PlanType5ExecIntroActivity", opened(home));
        // ViewPager keeps neighbouring pages as children side by side. The child whose left edge
        // is 0 is the page on screen, here the first ad.
        android.view.ViewGroup ads = home.findViewById(R.id.viewPagerAd);
        for (int i = 0; i < ads.getChildCount(); i++) {
            if (ads.getChildAt(i).getLeft() == 0) {
                ads.getChildAt(i).performClick();
            }
        }
        assertEquals("PostContentActivity", opened(home));
        assertEquals("the first ad's post", "1", app().post.id);
        // Two ads give two dots, and moving the pager to page 1 selects dot 1.
        assertEquals(2, home.dotAdapter.getCount());
        ((android.support.v4.view.ViewPager) ads).setCurrentItem(1);
        assertEquals(1, home.dotAdapter.selectedIndex);
    }

    @Test
    public void myPlanShowsTheBodyDataTheMarkerAndTheWeekGrid() throws Exception {
        logIn("tieniu", "123456");
        NiuPlanActivity home = start(NiuPlanActivity.class);
        click(home, R.id.radioTitleTab1);
        Activity plan = follow(home);
        waitUntil(() -> text(plan, R.id.textViewPlanName).equals("基础"));

        String texts = texts(plan);
        assertTrue(texts, texts.contains("体型：正常"));
        // Age is the current year minus 1988, so it changes with the year the test runs in.
        assertTrue(texts.contains("年龄：" + (Calendar.getInstance().get(Calendar.YEAR) - 1988) + "岁"));
        assertTrue(texts.contains("体重：72.5kg\n身高：178cm"));
        assertTrue(texts.contains("颈背肩") && texts.contains("胸背") && texts.contains("髋腿"));
        assertTrue(shown(plan.getWindow().getDecorView(), R.id.layoutCurrStatus));
        assertEquals(View.INVISIBLE, plan.findViewById(R.id.textViewWeek02).getVisibility());
        assertTrue(shown(plan.getWindow().getDecorView(), R.id.textViewWeek12));
        assertFalse(shown(plan.getWindow().getDecorView(), R.id.layoutCol3));
    }

    @Test
    public void changingThePlanChangesItOnTheServerAndOnMyPlan() throws Exception {
        logIn("tieniu", "123456");
        // Built through a controller so the plan screen can be stopped while the list is open and
        // restarted later to show the change.
        ActivityController<MyExecPlanActivity> screen = Robolectric.buildActivity(MyExecPlanActivity.class).setup();
        MyExecPlanActivity plan = screen.get();
        waitUntil(() -> text(plan, R.id.textViewPlanName).equals("基础"));

        click(plan, R.id.buttonModifyPlan);
        Activity list = follow(plan);
        screen.pause().stop();
        ListView rows = (ListView) list.findViewById(R.id.listViewPlan);
        // Five plan rows; the current plan carries the √ mark.
        waitUntil(() -> rows.getChildCount() == 5);
        assertEquals("基础 √", text(list, R.id.textViewName));
        // Row 1 is 体能提高. Picking it sets the plan on the server and closes the list.
        tap(rows, 1);
        waitUntil(list::isFinishing);
        assertEquals("设定成功", toast());
        assertEquals("体能提高", reply("getMyExecPlan", ApiRequests.loadMyExecPlan(app().userProfile)).getString("execName"));

        // Restarting the plan screen makes it reload and show the new plan name.
        screen.restart().resume();
        waitUntil(() -> text(plan, R.id.textViewPlanName).equals("体能提高"));
    }

    @Test
    public void aPersistentPlanWithoutTargetAsksForCapacitiesAndAnEmptyOneIsRefused() throws Exception {
        // A new male account with no plan, so no row in the list is marked.
        UserProfile user = new UserProfile("xinniu", "123456");
        user.gender = "男";
        call("UserReg", ApiRequests.registerUser(user));
        logIn("xinniu", "123456");
        ActivityController<MyExecPlanActivity> screen = Robolectric.buildActivity(MyExecPlanActivity.class).setup();
        MyExecPlanActivity plan = screen.get();
        click(plan, R.id.buttonModifyPlan);
        PlanListActivity list = (PlanListActivity) follow(plan);
        screen.pause().stop();
        ListView rows = (ListView) list.findViewById(R.id.listViewPlan);
        waitUntil(() -> rows.getChildCount() == 5);
        assertFalse("no plan yet, so none is marked", texts(list).contains("√"));

        // The first pass leaves the target empty and must be refused with the list still open. The
        // toast is reset so the second pass, with target 70, waits for a fresh toast.
        for (String target : new String[] {"", "70"}) {
            tap(rows, 2);
            // Row 2 opens a capacity screen for a result; its intent is kept so the result can be
            // passed back by hand.
            Intent asked = shadowOf(list).peekNextStartedActivityForResult().intent;
            Activity capacities = follow(list);
            ((TextView) capacities.findViewById(R.id.editTextCurrCapacity)).setText("65");
            ((TextView) capacities.findViewById(R.id.editTextObjCapacity)).setText(target);
            click(capacities, R.id.btnBind);
            shadowOf(list).receiveResult(asked, shadowOf(capacities).getResultCode(), shadowOf(capacities).getResultIntent());
            waitUntil(() -> toast() != null);
            if (target.isEmpty()) {
                assertEquals("请填写当前战斗力和目标战斗力", toast());
                assertFalse(list.isFinishing());
                ShadowToast.reset();
            }
        }
        assertEquals("设定成功", toast());
        UserProfile held = stored("xinniu");
        assertEquals("65", held.currCapacity);
        assertEquals("70", held.objCapacity);
        // The execObj the app set during this flow must match what the server returns at the next
        // login.
        assertEquals("the goal the app set comes back at the next login", app().userProfile.execObj, held.execObj);

        screen.restart().resume();
        waitUntil(() -> text(plan, R.id.textViewPlanName).equals("持久"));
        assertEquals("当前战斗力：65分钟", text(plan, R.id.textViewCapacity));
        assertEquals(plan.getString(R.string.planInfo10), text(plan, R.id.textViewPlanInfo0));
        LinearLayout.LayoutParams marker = (LinearLayout.LayoutParams) plan.findViewById(R.id.layoutCurrStatus).getLayoutParams();
        // Marker centre x = left margin + half the marker's width; it must fall strictly inside
        // the screen width.
        int centre = marker.leftMargin + marker.width / 2;
        assertTrue("marker centred on the scale's end, on screen: " + centre, centre > 0 && centre < TieniuApplication.screenWidth);
    }

    @Test
    public void planMarksFollowThePlanName() throws Exception {
        logIn("xiaoniu", "123456");
        NiuPlanActivity home = start(NiuPlanActivity.class);
        // xiaoniu's plan, 持久+基础体能, marks tiles 0, 4 and 5 on the home but not tile 1.
        waitUntil(() -> shown(home.getWindow().getDecorView(), R.id.imageViewMenuStatus4));
        View root = home.getWindow().getDecorView();
        assertTrue(shown(root, R.id.imageViewMenuStatus0) && shown(root, R.id.imageViewMenuStatus5));
        assertFalse(shown(root, R.id.imageViewMenuStatus1));

        click(home, R.id.radioTitleTab1);
        Activity plan = follow(home);
        waitUntil(() -> text(plan, R.id.textViewPlanName).equals("持久+基础体能"));
        click(plan, R.id.buttonModifyPlan);
        Activity list = follow(plan);
        ListView rows = (ListView) list.findViewById(R.id.listViewPlan);
        waitUntil(() -> rows.getChildCount() == 5);
        assertTrue(texts(list).contains("\n持久\n持久+基础体能 √\n持久+体能提高"));
        // Row 3 is the current plan, so tapping it only closes the list without a server change.
        tap(rows, 3);
        assertTrue("the current plan just closes", list.isFinishing());
    }

    @Test
    public void trainingModelShowsTheTabsWithTheServersLocksAndCountsAndItsIntro() throws Exception {
        logIn("tieniu", "123456");
        Activity model = tile(R.id.layoutItem0);
        AdapterView<?> grid = (AdapterView<?>) model.findViewById(R.id.gridViewMenu);
        waitUntil(() -> text(model, R.id.textViewDays).equals("3"));
        assertEquals("3", text(model, R.id.textViewNums));

        for (int tab = 0; tab < 3; tab++) {
            click(model, new int[] {R.id.radioTitleTab0, R.id.radioTitleTab1, R.id.radioTitleTab2}[tab]);
            // Each tab's grid must list plan 0's names for that tab, in order, with item 2
            // unlocked and items 3 and 5 locked.
            String names = String.join("\n", ExerciseGuide.itemNames[0][tab]);
            // items 3-5 are locked in the seed
            waitUntil(() -> texts(grid).equals(names) && !shown(grid.getChildAt(2), R.id.imageViewLock)
                    && shown(grid.getChildAt(3), R.id.imageViewLock) && shown(grid.getChildAt(5), R.id.imageViewLock));
        }

        // The intro shows the goal and items tags of plan 0.
        click(model, R.id.textViewSee);
        Activity intro = follow(model);
        assertEquals(ExerciseGuide.planTags[0][0], text(intro, R.id.textViewGoal));
        assertEquals(ExerciseGuide.planTags[0][5], text(intro, R.id.textViewItems));
    }

    @Test
    public void unlockingAnItemCosts200CoinsAndTooFewCoinsAreRefused() throws Exception {
        logIn("xiaoniu", "123456");
        Activity model = tile(R.id.layoutItem1);
        AdapterView<?> grid = (AdapterView<?>) model.findViewById(R.id.gridViewMenu);
        waitUntil(() -> shown(grid.getChildAt(3), R.id.imageViewLock));

        // Item 3 is locked; the unlock is confirmed on a separate screen through confirm().
        tap(grid, 3);
        confirm(model);
        waitUntil(() -> "操作成功".equals(toast()) && !shown(grid.getChildAt(3), R.id.imageViewLock));
        // After the unlock xiaoniu has 100 coins left, and the server reports item 3 as unlocked.
        assertEquals(100, stored("xiaoniu").count);
        assertEquals(1, reply("getExecModelStatus", ApiRequests.loadExecRecord(app().userProfile, 2, 0)).getInt("execItem3LockStatus"));

        // With 100 coins left, a second unlock is refused and item 4 stays locked.
        tap(grid, 4);
        confirm(model);
        waitUntil(() -> "金币不足".equals(toast()));
        assertTrue(shown(grid.getChildAt(4), R.id.imageViewLock));
    }

    @Test
    public void itemPagePlaysTheDownloadedVideoUpgradesTheLevelAndLeadsOn() throws Exception {
        logIn("niuniu", "123456");
        Activity model = tile(R.id.layoutItem0);
        tap((AdapterView<?>) model.findViewById(R.id.gridViewMenu), 1);
        Activity item = follow(model);
        // Only the current level's option is enabled; at first that is option 0.
        CompoundButton[] levels = {item.findViewById(R.id.radioButtonOption0), item.findViewById(R.id.radioButtonOption1),
                item.findViewById(R.id.radioButtonOption2)};
        waitUntil(() -> levels[0].isChecked());
        assertEquals(ExerciseGuide.itemNames[0][0][1], text(item, R.id.textViewExecItemName));
        assertEquals("中级标准：2 组，各25 次", levels[1].getText().toString());
        assertFalse(levels[1].isEnabled() || levels[2].isEnabled());

        // Deleted first, so the play button must download the video again. The file, the 100% text
        // and the player's path then confirm both download and playback.
        File video = new File(Environment.getExternalStorageDirectory(), "Tieniu/Video/101.mp4");
        video.delete();
        click(item, R.id.imageViewPlay);
        VideoView player = item.findViewById(R.id.videoView);
        waitUntil(player::isPlaying);
        assertTrue(video.length() > 0);
        assertEquals("100%", text(item, R.id.textViewDown));
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());

        // The level-up is confirmed on a separate screen. Afterwards option 1 is checked and
        // enabled, option 0 is disabled and the server stores optionIndex 1.
        click(item, R.id.buttonUpLevel);
        confirm(item);
        waitUntil(() -> levels[1].isChecked());
        assertTrue(levels[1].isEnabled() && !levels[0].isEnabled());
        assertEquals(1, reply("getExecItemInfo", ApiRequests.loadExecItemInfo(app().userProfile, 1, 101, 0))
                .getJSONObject("execItemObj").getInt("optionIndex"));

        click(item, R.id.textViewExecItemSee);
        assertTrue(texts(follow(item)).contains(ExerciseGuide.itemSteps[0][0][1][1]));
        click(item, R.id.buttonStart);
        assertEquals("ExecItemExecActivity", opened(item));
        // The description handed to the exercise screen is the very object at keyPoints index 1,
        // matching the new current level.
        assertSame(app().actionGuide.keyPoints.get(1), app().setDescription);
    }

    @Test
    public void gridItemsAreLookedUpByPlanTabAndItemIndex() throws Exception {
        logIn("tieniu", "123456");
        Activity model = tile(R.id.layoutItem0);
        click(model, R.id.radioTitleTab2);
        // The index comes from tab and item. Tab 2, item 2 gives 122, and tab 0, item 1 gives 101
        // in the item-page test, so for this plan index = 100 + 10 × tab + item.
        tap((AdapterView<?>) model.findViewById(R.id.gridViewMenu), 2);
        ActionGuide guide = app().actionGuide;
        assertEquals(122, guide.index);
        Activity item = follow(model);
        // The video URL is built from the same index.
        waitUntil(() -> "/video/122.mp4".equals(guide.videoUrl));
        assertEquals(ExerciseGuide.itemNames[0][2][2], text(item, R.id.textViewExecItemName));
        assertEquals(ExerciseGuide.itemIntros[0][2][2], text(item, R.id.textViewExecItemIntro));
        // The upgrade target for plan 0, tab 2, item 2, level 2, as sets and repetitions.
        int[] top = ExerciseGuide.arrayAllTrainTarget[0][2][2][2];
        assertEquals("升级标准：" + top[0] + " 组，各" + top[1] + " 次", text(item, R.id.radioButtonOption2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rankingsListEachTabAsTheServerRanksItWithAvatarsAndOpenProfiles() throws Exception {
        logIn("tieniu", "123456");
        NiuManActivity man = start(NiuManActivity.class);
        // One string per tab; each must appear in that tab's page text, in the order the server
        // ranks the users.
        String[] expected = {"铁牛教练\n坚持就是胜利\n07:00\n完成今日锻炼\n牛妞\n健康生活\n07:30",
                "铁牛教练\n坚持就是胜利\n已坚持\n3\n天\n只显示", "铁牛教练\n坚持就是胜利\n已坚持\n3\n天\n牛妞\n健康生活\n已坚持\n2\n天\n小牛"};
        for (int tab = 0; tab < 3; tab++) {
            click(man, tab);
            int page = tab;
            // A tab's page may not have a view until it is shown, so the view is checked for null
            // before its text is read.
            waitUntil(() -> man.viewPager.getCurrentItem() == page && man.tabPages[page].getView() != null
                    && texts(man.tabPages[page].getView()).contains(expected[page]));
        }

        ListView rows = man.tabPages[2].getView().findViewById(R.id.listViewTop);
        ImageView avatar = rows.getChildAt(1).findViewById(R.id.imageViewHeader);
        // An opaque colour built from the avatar path: the low 24 bits of its String hashCode with
        // alpha forced to 0xff. The decoded avatar's centre pixel must match it, which is why
        // native graphics mode is on.
        int colour = 0xff000000 | ("/avatar/seed3.png".hashCode() & 0xffffff);
        waitUntil(() -> {
            Bitmap bitmap = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == colour;
        });
        // Row 1 is user 3 and opens that user's profile; row 0 is tieniu's own row and opens the
        // personal centre.
        tap(rows, 1);
        assertEquals("UserInfoActivity", opened(man));
        assertEquals("3", app().otherUserProfile.id);
        // Pops the profile intent so the opened() check below sees the next screen.
        shadowOf(man).getNextStartedActivity();
        tap(rows, 0);
        assertEquals("PersonalCenterActivity", opened(man));

        click(man, R.id.imageViewSearch);
        // The notice count becomes visible once the search icon has been tapped.
        waitUntil(() -> shown(man.getWindow().getDecorView(), R.id.textViewNoticeMessageNum));
    }
}
