/*
 * Runs the account screens end to end under Robolectric against the back end that JobTest starts.
 * It covers login and the registration wizard, the left and right menus, the tabs, quitting, the
 * city picker, the about and upgrade screen, password change, account switching and feedback. Each
 * test starts screens as the app would, follows the intents they open and waits with waitUntil for
 * request threads to finish. It then checks the visible texts, the saved prefs, the activity
 * stack, or what the back end stored, read back through a direct UserLogin call or from the back
 * end's state fields.
 */
package com.dorridex.tieniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.prefs.PrefsStore;
import com.dorridex.tieniu.JobTest;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.bean.UnreadCountResponse;
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.util.ActivityStack;
import com.dorridex.view.WheelView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class AccountJobsTest extends JobTest {

    /**
     * Reads a saved preference through PrefsStore, to check what login and logout left behind.
     */
    private String pref(String key) {
        return PrefsStore.getPref(RuntimeEnvironment.getApplication(), key);
    }

    /**
     * Logs in directly over SOAP to read the profile the server now holds; the JSON's result flag
     * tells whether the name and password were accepted.
     */
    private JSONObject userInfo(String name, String password) throws Exception {
        return new JSONObject(call("UserLogin", ApiRequests.login(new UserProfile(name, password))));
    }

    /**
     * Encodes a 64 by 64 all-black RGB image as PNG with desktop ImageIO, giving the content
     * resolver real image bytes to return as the picked album photo.
     */
    private static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * A zone in which today is a 29th, 30th or 31st, the days on which a day wheel that keeps today's
     * day rolls February into March; the default zone when no offset under 25 days reaches one.
     */
    static TimeZone monthEndZone() {
        // Tries offsets 0, +1, -1, +2, -2 days and so on, stopping before 25 days because 25 days
        // in milliseconds, 2,160,000,000, would overflow the int offset; on the 20th of a 31-day
        // month, +9 days is the first to reach the 29th.
        for (int days = 0; days < 25; days++) {
            for (int sign = 1; sign >= -1; sign -= 2) {
                TimeZone zone = new SimpleTimeZone(sign * days * 86400000, "monthEnd");
                // The day of month is taken from a calendar in the candidate zone, so it reflects
                // the shifted date.
                if (Calendar.getInstance(zone).get(Calendar.DAY_OF_MONTH) >= 29) {
                    return zone;
                }
            }
        }
        // If no zone qualifies, the test runs on whatever day it is in the default zone.
        return TimeZone.getDefault();
    }

    /** Registers "dagu" from the login screen; gives the register screen once it asks about the profile. */
    private Activity register(Activity login) throws Exception {
        // Registration runs on a request thread, so the helper returns only once the register
        // screen has opened its next screen, which callers follow as the profile prompt.
        click(login, R.id.textViewRegAccount);
        Activity reg = follow(login);
        type(reg, R.id.editTextUsername, "dagu");
        type(reg, R.id.editTextPassword, "abcdef");
        type(reg, R.id.editTextConfirmPassword, "abcdef");
        click(reg, R.id.buttonReg);
        // The only sign that the server has answered is that the register screen opens something.
        waitUntil(() -> opened(reg) != null);
        return reg;
    }

    /** Opens the left menu of a tab screen and taps the entry at the position. */
    private void menuEntry(SuperActivity tab, int position) {
        // For a logged-in user, the back button of a tab screen opens the left menu; a guest is
        // sent to the login screen instead, as the first test shows.
        click(tab, R.id.imageViewBack);
        ListView menu = (ListView) tab.findViewById(R.id.listViewMenu);
        // Clicks by position, so the numbers in the tests follow the order of the menu rows.
        menu.performItemClick(null, position, position);
    }

    @Test
    public void leftMenuShowsTheUserAndOpensItsEntries() throws Exception {
        // Logs in over SOAP and sets app().userProfile, so the home screen starts as that user.
        logIn("tieniu", "123456");
        MainActivity home = start(MainActivity.class);
        menuEntry(home, 3);
        String menu = texts(home);
        // The menu header must show the seeded user's nickname, level and count, but not the city.
        assertTrue(menu, menu.contains("铁牛教练") && menu.contains("5级") && menu.contains("1000"));
        assertFalse(menu, menu.contains("北京"));
        assertEquals("AccountManageActivity", opened(home));
        // Takes the opened intent off the queue, so the next opened() sees only what the next
        // entry opens.
        shadowOf(home).getNextStartedActivity();
        menuEntry(home, 4);
        assertEquals("PostListActivity", opened(home));
        // Besides opening the post list, entry 4 must set app().categoryInfo to the seeded
        // category.
        assertEquals("63", app().categoryInfo.id);
        shadowOf(home).getNextStartedActivity();
        menuEntry(home, 7);
        assertEquals("AboutTieniuActivity", opened(home));

        // Starts a second home screen as a guest, so the back button now opens the login screen.
        app().userProfile = null;
        MainActivity guest = start(MainActivity.class);
        click(guest, R.id.imageViewBack);
        assertEquals("LoginActivity", opened(guest));
        shadowOf(guest).getNextStartedActivity();
        guest.slidingMenu.openRightMenu(); // a swipe
        assertTrue(texts(guest).contains("游客"));
        ((ListView) guest.findViewById(R.id.listViewMenu)).performItemClick(null, 3, 3);
        // For a guest, position 3 opens registration, where for a user it opens account
        // management.
        assertEquals("RegActivity", opened(guest));
    }

    @Test
    public void rightMenuBadgesFollowTheUnreadCounts() throws Exception {
        UserProfile user = logIn("tieniu", "123456");
        MainActivity home = start(MainActivity.class);
        // The search button opens the message menu, which requests the unread counts on a request
        // thread.
        click(home, R.id.imageViewSearch);
        // Asks the server directly for the same counts, so the badges can be compared with them.
        JSONObject counts = new JSONObject(call("GetNotReadMsgNum", ApiRequests.loadUnreadCount(user)));
        waitUntil(() -> home.findViewById(R.id.textViewAllMessageNum).getVisibility() == View.VISIBLE);
        int[] ids = {R.id.textViewNoticeMessageNum, R.id.textViewSystemMessageNum, R.id.textViewCommentNum, R.id.textViewMessageNum};
        String[] keys = {"activityNotReadNum", "systemNotReadNum", "commentNotReadNum", "msgNotReadNum"};
        // Each badge must be visible exactly when its count is positive, and must then show that
        // count.
        for (int i = 0; i < ids.length; i++) {
            TextView badge = (TextView) home.findViewById(ids[i]);
            int count = counts.getInt(keys[i]);
            assertEquals(keys[i], count > 0, badge.getVisibility() == View.VISIBLE);
            if (count > 0) {
                assertEquals(count + "", badge.getText().toString());
            }
        }

        click(home, R.id.layoutComment);
        assertEquals("CommentListActivity", opened(home));

        // all read: every badge goes; a new comment brings the total and the comment badge back
        home.messageCounts = new UnreadCountResponse();
        // A fresh UnreadCountResponse has every count at zero, so every badge, including the
        // total, must hide.
        home.updateMessageBadges();
        assertEquals(View.GONE, home.findViewById(R.id.textViewAllMessageNum).getVisibility());
        // Only the comment badge and the total come back; the activity badge stays hidden.
        home.messageCounts.commentCount = 1;
        home.messageCounts.total = 1;
        home.updateMessageBadges();
        assertEquals(View.VISIBLE, home.findViewById(R.id.textViewAllMessageNum).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.textViewCommentNum).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.textViewNoticeMessageNum).getVisibility());
    }

    @Test
    public void bottomTabsSwitchBetweenTheTabScreens() throws Exception {
        MainActivity home = start(MainActivity.class);
        click(home, R.id.layoutBottomTab2);
        assertEquals(null, opened(home));
        click(home, R.id.layoutBottomTab3);
        assertEquals("CommunityActivity", opened(home));
        // Switching tabs finishes the old tab screen, so tab screens do not pile up.
        assertTrue(home.isFinishing());
        Activity community = follow(home);
        click(community, R.id.layoutBottomTab4);
        assertEquals("SettingActivity", opened(community));
        assertTrue(community.isFinishing());
    }

    @Test
    public void logInFromTheCommunityGoesToMyPostsAndIsSaved() throws Exception {
        CommunityActivity community = start(CommunityActivity.class);
        // My posts needs a user, so a guest is first sent to the login screen.
        click(community, R.id.textViewMyPostList);
        Activity login = follow(community);
        type(login, R.id.editTextUsername, "xiaoniu");
        type(login, R.id.editTextPassword, "123456");
        click(login, R.id.buttonLogin);
        // The request thread saves the login just after it hands the success to the screen.
        waitUntil(() -> login.isFinishing() && "123456".equals(pref("password")));
        assertEquals("小牛", app().userProfile.nickname);
        // After logging in, the flow continues to the screen the user was heading for.
        assertEquals("MyPostListActivity", opened(login));
        assertEquals("xiaoniu", pref("username"));
        assertEquals("123456", pref("password"));
    }

    @Test
    public void quitFromHomeAsksAndFinishesEveryScreen() throws Exception {
        MainActivity home = start(MainActivity.class);
        // Opens a menu first, to check that the first back press closes it before any quit prompt.
        click(home, R.id.imageViewSearch);
        home.onBackPressed();
        assertEquals("a menu closes first", null, opened(home));
        home.onBackPressed();
        // The second back press opens the confirm screen; confirming and handing its result back
        // to home must finish every screen held in ActivityStack.
        Activity confirm = follow(home);
        assertTrue(texts(confirm).contains("确定要退出铁牛吗？"));
        click(confirm, R.id.btnBind);
        returnTo(home, confirm);
        assertTrue(home.isFinishing());
        assertTrue(ActivityStack.activities.isEmpty());
    }
    @Test
    public void registerAndCompleteTheProfileReachTheServer() throws Exception {
        MainActivity home = start(MainActivity.class);
        click(home, R.id.buttonStart);
        Activity login = follow(home);
        Activity reg = register(login);
        Activity confirm = follow(reg);
        // Accepting the profile prompt leads into the four-step wizard.
        click(confirm, R.id.btnBind);
        returnTo(reg, confirm);
        Activity reg1 = follow(reg);

        // Picks woman and a birthday 30 years back on May 10: the year wheel starts at the current
        // year, and the month and date wheels are zero-based, so 4 is May and 9 is the 10th.
        click(reg1, R.id.imageViewWoman);
        ((WheelView) reg1.findViewById(R.id.wheelViewYear)).setCurrentItem(30);
        ((WheelView) reg1.findViewById(R.id.wheelViewMonth)).setCurrentItem(4);
        ((WheelView) reg1.findViewById(R.id.wheelViewDate)).setCurrentItem(9);
        click(reg1, R.id.buttonNext);
        waitUntil(() -> opened(reg1) != null);
        Activity reg2 = follow(reg1);
        ((WheelView) reg2.findViewById(R.id.wheelViewHeight)).setCurrentItem(12);
        ((WheelView) reg2.findViewById(R.id.wheelViewWeight0)).setCurrentItem(10);
        ((WheelView) reg2.findViewById(R.id.wheelViewWeight1)).setCurrentItem(5);
        // The final check expects these wheel positions back as height 152 and weight 50.5.
        click(reg2, R.id.buttonNext);
        waitUntil(() -> opened(reg2) != null);
        Activity reg3 = follow(reg2);
        // Selects the second exercise-goal option, which the final check expects as the goal.
        click(reg3, R.id.imageViewRadio1);
        click(reg3, R.id.buttonNext);
        waitUntil(() -> opened(reg3) != null);
        Reg4Activity reg4 = (Reg4Activity) follow(reg3);

        type(reg4, R.id.editTextNickname, "大古");
        click(reg4, R.id.layoutCity);
        Activity city = follow(reg4);
        // Typing filters the list, so position 0 is the searched city.
        type(city, R.id.editTextSearch, "杭州");
        ((ListView) city.findViewById(R.id.listViewData)).performItemClick(null, 0, 0);
        // returnTo hands the picker's result to reg4, which must then show the city, as checked
        // below.
        returnTo(reg4, city);
        click(reg4, R.id.layoutCareer);
        // The popups are reached through the fields Reg4Activity exposes, because a popup's
        // content does not sit in the activity's own view tree.
        reg4.careerWheel.setCurrentItem(2);
        reg4.careerPopup.getContentView().findViewById(R.id.buttonOk).performClick();
        click(reg4, R.id.layoutPartner);
        reg4.partnerPopup.getContentView().findViewById(R.id.buttonHas).performClick();
        click(reg4, R.id.layoutSportsStatus);
        reg4.sportsPopup.getContentView().findViewById(R.id.buttonStatus2).performClick();
        click(reg4, R.id.imageViewHeader);
        reg4.photoPopup.getContentView().findViewById(R.id.buttonPhotoAlbum).performClick();
        // The gallery answers with a content Uri; registering PNG bytes for it lets the screen
        // decode an avatar from it.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(png()));
        // Answers the album intent as the gallery would, with the Uri in the result data.
        shadowOf(reg4).receiveResult(shadowOf(reg4).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(texts(reg4).contains("杭州"));
        click(reg4, R.id.buttonOk);
        // Submitting uploads the profile on a request thread and ends by opening the home screen.
        waitUntil(() -> opened(reg4) != null);

        assertEquals("MainActivity", opened(reg4));
        // Every screen of the flow, the first home screen included, must be finished, so only the
        // new home remains.
        for (Activity screen : new Activity[] {home, login, reg, reg1, reg2, reg3, reg4}) {
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
        assertTrue(ActivityStack.activities.isEmpty());
        assertEquals("经常运动", app().userProfile.sportsStatus);
        // Logs in again to read the stored profile and checks it pair by pair, key first and then
        // the expected value.
        JSONObject info = userInfo("dagu", "abcdef").getJSONObject("userInfo");
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 30;
        String[] expected = {"sex", "女", "birthday", year + "-05-10", "height", "152", "weight", "50.5", "execObj", "塑形",
                "nickname", "大古", "city", "杭州", "career", "公务员", "partner", "有", "sportsStatus", "经常运动"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], info.getString(expected[i]));
        }
        // The uploaded avatar must get a server path under /upload/avatar.
        assertTrue(info.getString("headerImageUrl").startsWith("/upload/avatar"));
    }

    @Test
    public void decliningTheProfilePromptLeavesOneHomeScreen() throws Exception {
        Activity login = start(LoginActivity.class);
        Activity reg = register(login);
        Activity confirm = follow(reg);
        // Cancelling the prompt skips the wizard: the register screen goes straight to home, with
        // the new user still logged in.
        click(confirm, R.id.btnCancel);
        returnTo(reg, confirm);
        assertEquals("MainActivity", opened(reg));
        assertTrue(login.isFinishing() && reg.isFinishing());
        assertEquals("dagu", app().userProfile.username);
    }

    @Test
    public void wizardStepSendsItsChoiceAndKeepsTheSignatureAndSportsStatus() throws Exception {
        // niuniu's seeded profile already has a signature and a sports status, and the step must
        // send its choice without blanking them.
        logIn("niuniu", "123456");
        Reg3Activity reg3 = start(Reg3Activity.class);
        click(reg3, R.id.imageViewRadio0);
        click(reg3, R.id.buttonNext);
        waitUntil(() -> opened(reg3) != null);
        JSONObject info = userInfo("niuniu", "123456").getJSONObject("userInfo");
        assertEquals("健康", info.getString("execObj"));
        assertEquals("健康生活", info.getString("signature"));
        assertEquals("经常运动", info.getString("sportsStatus"));
    }

    @Test
    public void stepOneShowsTheUsersGender() throws Exception {
        logIn("niuniu", "123456");
        Reg1Activity reg1 = start(Reg1Activity.class);
        // Checks which resource each gender image was created from, which shows the gender the
        // screen marked for this user.
        assertEquals(R.drawable.default_woman, shadowOf(((ImageView) reg1.findViewById(R.id.imageViewWoman)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.default_man_d, shadowOf(((ImageView) reg1.findViewById(R.id.imageViewMan)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stepOneOffersOnlyFebruarysDaysAtAMonthsEnd() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Moves today to a 29th or later, so the day wheel starts on a day that February does not
        // have.
        TimeZone.setDefault(monthEndZone());
        try {
            logIn("xiaoniu", "123456");
            Reg1Activity reg1 = start(Reg1Activity.class);
            // Goes back one year, or two if year - 1 is divisible by 4, so the chosen year is
            // never a leap year and February has 28 days.
            int year = Calendar.getInstance().get(Calendar.YEAR), back = (year - 1) % 4 == 0 ? 2 : 1;
            ((WheelView) reg1.findViewById(R.id.wheelViewYear)).setCurrentItem(back);
            ((WheelView) reg1.findViewById(R.id.wheelViewMonth)).setCurrentItem(1);
            WheelView days = (WheelView) reg1.findViewById(R.id.wheelViewDate);
            // Selects the last day offered; the wheel must have been cut to February's 28 days, so
            // the birthday sent ends in -02-28.
            days.setCurrentItem(days.getAdapter().getItemsCount() - 1);
            click(reg1, R.id.buttonNext);
            waitUntil(() -> opened(reg1) != null);
            assertEquals((year - back) + "-02-28", userInfo("xiaoniu", "123456").getJSONObject("userInfo").getString("birthday"));
        } finally {
            // Restores the zone so that later tests run in the usual one.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void stepFourKeepsTheAvatarWhenNoNewPhotoIsPicked() throws Exception {
        logIn("xiaoniu", "123456");
        Bitmap avatar = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        app().userProfile.avatarBitmap = avatar; // picked in an earlier pass of the wizard
        Reg4Activity reg4 = start(Reg4Activity.class);
        // Submitting without a new photo must keep the same bitmap object and leave the server's
        // avatar path as seeded.
        click(reg4, R.id.buttonOk);
        waitUntil(() -> opened(reg4) != null);
        assertEquals("MainActivity", opened(reg4));
        assertTrue(app().userProfile.avatarBitmap == avatar);
        assertEquals("/avatar/seed2.png", userInfo("xiaoniu", "123456").getJSONObject("userInfo").getString("headerImageUrl"));
    }

    @Test
    public void cityPickerFindsShenzhenAndDongguanByTheirPinyin() throws Exception {
        CityListActivity picker = start(CityListActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.listViewData);
        String[][] cities = {{"shenzhen", "深圳"}, {"dongguan", "东莞"}};
        for (String[] city : cities) {
            // Each pinyin query must narrow the list to exactly one city.
            type(picker, R.id.editTextSearch, city[0]);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(city[1], ((com.dorridex.tieniu.data.KeyValue) list.getAdapter().getItem(0)).key);
        }
    }

    @Test
    public void cityPickerListsSearchesJumpsAndReturnsTheCity() throws Exception {
        CityListActivity picker = start(CityListActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.listViewData);
        // Unfiltered, the list holds every name in CityPinyinTable.
        assertEquals(com.dorridex.tieniu.CityPinyinTable.cityNames.length, list.getAdapter().getCount());
        // Only the first row of each letter group shows the letter header.
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        assertEquals("A", ((TextView) first.findViewById(R.id.textViewCharacter)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.textViewCharacter).getVisibility());

        // A Chinese character matches any city name that contains it.
        type(picker, R.id.editTextSearch, "州");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(((com.dorridex.tieniu.data.KeyValue) list.getAdapter().getItem(i)).key.contains("州"));
        }
        // A partial pinyin matches too.
        type(picker, R.id.editTextSearch, "beij");
        assertEquals(1, list.getAdapter().getCount());
        // Clearing the box restores the full list before the jump is tested.
        type(picker, R.id.editTextSearch, "");
        View letters = picker.findViewById(R.id.letterListView1);
        // Lets layout run so the letter bar has a height.
        idle(100);
        // 2.5 rows down is the middle of the third row: 2.5 / 26 * 26 truncates to index 2, letter
        // C.
        float letterC = letters.getHeight() * 2.5f / 26;
        letters.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, letterC, 0));
        idle(100);
        // The list must have scrolled so that the pinyin of its first visible city starts with c.
        assertTrue(((com.dorridex.tieniu.data.KeyValue) list.getAdapter().getItem(list.getFirstVisiblePosition())).value.startsWith("c"));

        type(picker, R.id.editTextSearch, "beij");
        // Picking a city sets RESULT_OK and puts the name in the content extra.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("北京", shadowOf(picker).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void aboutTellsWhetherANewerVersionExistsAndShowsTheAgreement() throws Exception {
        AboutTieniuActivity about = start(AboutTieniuActivity.class);
        // The update row appears only once the version check has returned.
        waitUntil(() -> about.findViewById(R.id.textViewUpdate).isShown());
        assertTrue(texts(about).contains("当前已是最新版本"));
        click(about, R.id.textViewUserProtocol);
        Activity protocol = follow(about);
        assertTrue(texts(protocol).contains("用户协议"));
        assertTrue(texts(protocol).contains("一、欢迎使用铁牛"));

        // Edits the back end's seed in place: a different version with an empty URL must still
        // read as up to date.
        JSONObject upgrade = ((JSONObject) stubState("seed")).getJSONObject("upgrade").put("version", "04").put("updateUrl", "");
        AboutTieniuActivity noUrl = start(AboutTieniuActivity.class);
        waitUntil(() -> noUrl.findViewById(R.id.textViewUpdate).isShown());
        assertTrue(texts(noUrl).contains("当前已是最新版本"));
        // With a URL set, the next check must report a new version.
        upgrade.put("updateUrl", "http://bbs.example/apk/tieniu.apk");
        AboutTieniuActivity newer = start(AboutTieniuActivity.class);
        waitUntil(() -> newer.findViewById(R.id.textViewUpdate).isShown());
        assertTrue(texts(newer).contains("发现新版本!"));
        click(newer, R.id.textViewUpdate);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Marks external storage as mounted before the download is accepted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the intent that opens the downloaded file.
        waitUntil(() -> shadowOf(newer).peekNextStartedActivity() != null);
        assertNull("the download dialog is closed at 100 %", newer.downloadDialog);
        File apk = new File(shadowOf(newer).getNextStartedActivity().getData().getPath());
        assertEquals("tieniu.apk", apk.getName());
        // The file is named after the URL's last segment and must hold the downloaded bytes.
        assertTrue(apk.length() > 1000);
    }

    @Test
    public void changedPasswordIsUsedByTheNextStart() throws Exception {
        // These saved credentials are what LogoActivity logs in with on the next start.
        PrefsStore.setPref(RuntimeEnvironment.getApplication(), "username", "tieniu");
        PrefsStore.setPref(RuntimeEnvironment.getApplication(), "password", "123456");
        logIn("tieniu", "123456");
        MainActivity home = start(MainActivity.class);
        menuEntry(home, 3);
        Activity account = follow(home);
        assertTrue(texts(account).contains("tieniu"));
        click(account, R.id.layoutModifyPassword);
        Activity modify = follow(account);
        type(modify, R.id.editTextPassword, "123456");
        type(modify, R.id.editTextNewPassword, "654321");
        type(modify, R.id.editTextConfirmPassword, "654321");
        click(modify, R.id.buttonOk);
        // The change runs on a request thread, and the screen finishes on success.
        waitUntil(modify::isFinishing);
        assertEquals("修改成功", toast());

        app().userProfile = null;
        // A fresh start must log in with the new password, which shows that both the server and
        // the saved password were updated.
        start(LogoActivity.class);
        waitUntil(() -> app().userProfile != null);
        assertEquals("铁牛教练", app().userProfile.nickname);
        assertEquals("654321", app().userProfile.password);
    }

    @Test
    public void switchAccountAndLogOut() throws Exception {
        PrefsStore.setPref(RuntimeEnvironment.getApplication(), "username", "tieniu");
        PrefsStore.setPref(RuntimeEnvironment.getApplication(), "password", "123456");
        logIn("tieniu", "123456");
        MainActivity home = start(MainActivity.class);
        menuEntry(home, 3);
        Activity account = follow(home);
        click(account, R.id.layoutAccountChange);
        Activity login = follow(account);
        // Only the user name is changed; the login must succeed with the password the screen
        // already holds.
        type(login, R.id.editTextUsername, "niuniu");
        click(login, R.id.buttonLogin);
        waitUntil(login::isFinishing);
        assertEquals("牛妞", app().userProfile.nickname);

        // Quitting must clear the user, open a new home, finish the old screens and blank the
        // saved name.
        click(account, R.id.layoutQuitAccount);
        assertEquals(null, app().userProfile);
        assertEquals("MainActivity", opened(account));
        assertTrue(home.isFinishing() && account.isFinishing());
        assertEquals("", pref("username"));
        // With no saved name, a fresh start must stay logged out even after a second.
        start(LogoActivity.class);
        idle(1000);
        assertEquals(null, app().userProfile);
    }

    @Test
    public void feedbackFromTheSettingsReachesTheServer() throws Exception {
        SettingActivity settings = start(SettingActivity.class);
        ((ListView) settings.findViewById(R.id.listViewSetting)).performItemClick(null, 0, 0);
        Activity feedback = follow(settings);
        type(feedback, R.id.editTextContent, "希望增加夜间模式");
        type(feedback, R.id.editTextContact, "qq 10001");
        click(feedback, R.id.buttonSubmit);
        waitUntil(feedback::isFinishing);
        assertEquals("操作成功，十分感谢您的反馈！", toast());
        // Reads what the back end recorded, since no SOAP method returns feedback.
        JSONObject sent = ((List<JSONObject>) stubState("feedback")).get(0);
        assertEquals("希望增加夜间模式", sent.getString("content"));
        assertEquals("qq 10001", sent.getString("contact"));
    }

    @Test
    public void emptyShortAndMismatchedInputsAreRefused() throws Exception {
        Activity login = start(LoginActivity.class);
        type(login, R.id.editTextUsername, "tieniu");
        click(login, R.id.buttonLogin);
        // Refused on the screen, before any request is made.
        assertEquals("密码不能为空", toast());
        type(login, R.id.editTextPassword, "000000");
        click(login, R.id.buttonLogin);
        // A wrong password does reach the server, so this toast comes from the request thread and
        // has to be waited for.
        waitUntil(() -> "用户名或密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        Activity reg = start(RegActivity.class);
        type(reg, R.id.editTextUsername, "dagu");
        type(reg, R.id.editTextPassword, "abcde");
        type(reg, R.id.editTextConfirmPassword, "abcde");
        click(reg, R.id.buttonReg);
        // Length is checked before the match, so five characters are refused first.
        assertEquals("密码长度不能少于6位", toast());
        type(reg, R.id.editTextConfirmPassword, "abcdef");
        click(reg, R.id.buttonReg);
        assertEquals("密码和确认密码必须相同", toast());

        logIn("tieniu", "123456");
        Activity modify = start(ModifyPasswordActivity.class);
        type(modify, R.id.editTextPassword, "123456");
        type(modify, R.id.editTextNewPassword, "654321");
        click(modify, R.id.buttonOk);
        assertEquals("确认密码不能为空", toast());
        type(modify, R.id.editTextConfirmPassword, "654320");
        click(modify, R.id.buttonOk);
        assertEquals("新的密码和确认密码必须相同", toast());

        Activity feedback = start(FeedbackActivity.class);
        // Content of only spaces counts as empty.
        type(feedback, R.id.editTextContent, "  ");
        click(feedback, R.id.buttonSubmit);
        assertEquals("意见内容不能为空", toast());
        // Gives any stray request time to land before checking that nothing was registered,
        // changed or sent.
        idle(500);
        // dagu must never have been registered, tieniu's password must be unchanged, and no
        // feedback stored.
        assertFalse(userInfo("dagu", "abcde").getBoolean("result"));
        assertTrue(userInfo("tieniu", "123456").getBoolean("result"));
        assertTrue(((List<?>) stubState("feedback")).isEmpty());
    }
}
