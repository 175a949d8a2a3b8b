/*
 * Drives the personal-centre, settings, other-user profile and follower-list screens under
 * Robolectric. Each test checks what a screen shows and also what the server holds afterwards,
 * read back through call() with ApiRequests. The helpers below rely on one pattern: keep the
 * session's UserProfile reference, act, then wait until a different object replaces it, which
 * marks a finished fetch or save. Popup helpers act on the latest PopupWindow. rows() and page()
 * turn the screen's list and a server page into nickname lists, so the two can be compared in
 * order. Some tests change global state: the logged-in user, the default time zone, external
 * storage state and the HTTP proxy port.
 */
package com.dorridex.tieniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorridex.tieniu.JobTest;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.data.MediaInfo;
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.util.CameraUtils;
import com.dorridex.view.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Extends JobTest for the screen helpers used throughout: logIn, start, follow, returnTo, click,
 * type, texts, toast, waitUntil and settle.
 */
public class PersonalJobsTest extends JobTest {

    // ---- helpers -------------------------------------------------------------------------------

    private PopupWindow popup() {
        // Robolectric records popups on the application shadow, so this is whichever popup was
        // shown most recently. That holds even after it is dismissed, which lets a test check
        // isShowing() afterwards.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a button of the popup the screen shows last. */
    private void tap(int id) {
        // The button is looked up in the popup's content view rather than the activity, because
        // popup views sit outside the activity's view hierarchy.
        popup().getContentView().findViewById(id).performClick();
        // Runs the main looper's queued tasks, so the effects of the click have happened before
        // the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The chosen value counts only once tap(R.id.buttonOk) follows. For example, index 41 on the
     * height wheel ends up stored as "181".
     */
    private void turn(int wheelId, int index) {
        ((WheelView) popup().getContentView().findViewById(wheelId)).setCurrentItem(index);
    }

    /**
     * Reads the profile directly from the server with GetUserInfo, not from the app's cached
     * session, so stored fields can be compared with what the screen shows.
     */
    private JSONObject profile(String id) throws Exception {
        return new JSONObject(call("GetUserInfo", ApiRequests.loadUserInfo(null, user(id)))).getJSONObject("userInfo");
    }

    /**
     * A profile with only an id, enough for requests and screens that look a user up by id.
     */
    private static UserProfile user(String id) {
        UserProfile user = new UserProfile();
        user.id = id;
        return user;
    }

    /** Opens the personal centre and waits until the profile it fetches has replaced the session's. */
    private PersonalCenterActivity personalCentre() throws Exception {
        // The wait below compares references, so it ends once the screen has stored a new
        // UserProfile object, even if its fields equal the old ones.
        UserProfile before = app().userProfile;
        PersonalCenterActivity screen = start(PersonalCenterActivity.class);
        waitUntil(() -> app().userProfile != before);
        // Gives the UI updates that follow the fetch time to finish before the caller reads the
        // screen.
        settle();
        return screen;
    }

    /** Starts the screen that the given one opened last and gives its controller. */
    private ActivityController<? extends Activity> open(Activity from) throws Exception {
        // Takes the next started intent. Used instead of follow() when the test needs the
        // controller to pause and resume the new screen later.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was opened", next != null);
        // Resolves the activity class from the intent's component name and runs setup() (create,
        // start, resume) with that same intent, so its extras reach the screen.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
    }

    /** Scrolls a list screen to its end and drags it up past the footer, as a finger does. */
    private static void pullUp(UserListActivity list) {
        // The list has a header row at position 0, and getCount() - 2 is taken as the last user
        // row.
        list.listView.setSelection(list.listView.getCount() - 2); // the last row
        // Lets the selection take effect first, so the list is at its end when the drag starts.
        shadowOf(Looper.getMainLooper()).idle();
        pull(list.pullListView, true);
    }

    /** The nicknames a list screen shows, in its order. */
    private static List<String> rows(UserListActivity list) {
        List<String> names = new ArrayList<String>();
        // Unwrapping leaves out the header and footer rows. A null wrapped adapter yields an empty
        // list, so waitUntil can poll before the screen has set its data.
        Adapter rows = ((HeaderViewListAdapter) list.listView.getAdapter()).getWrappedAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            names.add(((UserProfile) rows.getItem(i)).nickname);
        }
        return names;
    }

    /** The nicknames of one page of a user list as the stand-in sends them. */
    private List<String> page(String method, String userId, int page) throws Exception {
        // Asks for the same page number the screen requests, so the expected order is the server's
        // own rather than a hardcoded one.
        JSONArray users = new JSONObject(call(method, ApiRequests.loadUserPageList(userId, page))).getJSONArray("userList");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < users.length(); i++) {
            names.add(users.getJSONObject(i).getString("nickname"));
        }
        return names;
    }

    /** Writes a small JPEG, as the camera does, and gives its file. */
    private static File picture(File file) throws Exception {
        // Creates missing parent folders, since the camera's temp path or a cache subfolder may
        // not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A 40x30 bitmap saved as a real JPEG at quality 90, so the screen's decoding path runs on
        // a small file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    // ---- personal centre -------------------------------------------------------------------------

    @Test
    public void personalCentreSavesEveryEditedFieldAndShowsItAgainAfterTheReload() throws Exception {
        // xiaoniu is the user whose profile is later read back with profile("2").
        logIn("xiaoniu", "123456");
        PersonalCenterActivity pc = personalCentre();
        assertTrue(texts(pc).contains("上海"));
        assertTrue(texts(pc).contains("每天进步一点点"));

        click(pc, R.id.textViewSignature);
        type(pc, R.id.editTextSignature, "越练越强");
        type(pc, R.id.editTextNickname, "牛小二");
        click(pc, R.id.layoutCity);
        // The city picker is its own screen. Its first row is chosen and the result extra is read,
        // so the expected city comes from the list rather than a fixed name.
        Activity cities = follow(pc);
        ListView cityList = (ListView) cities.findViewById(R.id.listViewData);
        shadowOf(cityList).performItemClick(0);
        String city = shadowOf(cities).getResultIntent().getStringExtra("content");
        // Brings the personal centre back with the picker's result so it can fill in the city.
        returnTo(pc, cities);
        click(pc, R.id.layoutBirth);
        // Indices and the values the assertions expect: year index 30 is the current year minus
        // 30, month index 1 is 02 and date index 27 is 28, so the birthday reads (year-30)-02-28.
        turn(R.id.wheelViewYear, 30);
        turn(R.id.wheelViewMonth, 1);
        turn(R.id.wheelViewDate, 27);
        tap(R.id.buttonOk);
        click(pc, R.id.layoutHeight);
        // Height index 41 is saved as 181.
        turn(R.id.wheelViewHeight, 41);
        tap(R.id.buttonOk);
        click(pc, R.id.layoutWeight);
        // The two weight wheels hold the whole part and the tenths: indices 28 and 5 give 68.5.
        turn(R.id.wheelViewWeight0, 28);
        turn(R.id.wheelViewWeight1, 5);
        tap(R.id.buttonOk);
        click(pc, R.id.layoutCareer);
        // Career index 5 is saved as IT.
        turn(R.id.wheelViewCareer, 5);
        tap(R.id.buttonOk);
        click(pc, R.id.layoutPartner);
        tap(R.id.buttonHas);
        click(pc, R.id.layoutSportsStatus);
        tap(R.id.buttonStatus2);
        // Toggling the sex check box changes the stored sex to 女.
        click(pc, R.id.checkBoxSex);
        click(pc, R.id.layoutExecObj);
        tap(R.id.buttonStatus2);
        // Picking the second goal shows the capacity box, which must be visible before anything is
        // typed into it.
        assertEquals(View.VISIBLE, pc.findViewById(R.id.layoutCapacity).getVisibility());
        type(pc, R.id.editTextObjCapacity, "25");

        // Saving means keeping the session profile, tapping the title's right button and waiting
        // for a new profile object; that marks the end of the save round trip.
        UserProfile before = app().userProfile;
        click(pc, R.id.buttonTitleRight);
        waitUntil(() -> app().userProfile != before);
        settle();

        assertEquals("编辑成功", toast());
        JSONObject saved = profile("2");
        // Worked from the same clock the picker used: if the current year is Y, the stored
        // birthday is (Y-30)-02-28.
        String year = (Calendar.getInstance().get(Calendar.YEAR) - 30) + "";
        assertEquals(city, saved.getString("city"));
        assertEquals("牛小二", saved.getString("nickname"));
        assertEquals("越练越强", saved.getString("signature"));
        assertEquals("女", saved.getString("sex"));
        assertEquals(year + "-02-28", saved.getString("birthday"));
        assertEquals("181", saved.getString("height"));
        assertEquals("68.5", saved.getString("weight"));
        assertEquals("IT", saved.getString("career"));
        assertEquals("有", saved.getString("partner"));
        assertEquals("经常运动", saved.getString("sportsStatus"));
        assertEquals("紧致", saved.getString("execObj"));
        assertEquals("5", saved.getString("capacity"));
        assertEquals("25", saved.getString("objCapacity"));
        // The reloaded screen must show every saved value, including the units it adds, such as
        // 181CM and 68.5kg.
        String shown = texts(pc);
        for (String text : new String[] {city, "牛小二", "越练越强", year + "-02-28", "181CM", "68.5kg", "IT", "有", "紧致", "5", "25"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    @Test
    public void birthdayPickerOffersOnlyFebruarysDaysAtAMonthsEnd() throws Exception {
        // Swaps the JVM default time zone for the one AccountJobsTest supplies. The finally block
        // restores it so later tests see the usual zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(AccountJobsTest.monthEndZone());
        try {
            logIn("xiaoniu", "123456");
            PersonalCenterActivity pc = personalCentre();
            click(pc, R.id.layoutBirth);
            // Picks a year not divisible by 4: back two years if last year was divisible by 4,
            // otherwise back one. The edit test shows that year index n means the current year
            // minus n.
            int year = Calendar.getInstance().get(Calendar.YEAR), back = (year - 1) % 4 == 0 ? 2 : 1;
            turn(R.id.wheelViewYear, back);
            turn(R.id.wheelViewMonth, 1);
            // Month index 1 is February, so the date wheel must offer exactly 28 days for that
            // year.
            assertEquals(28, ((WheelView) popup().getContentView().findViewById(R.id.wheelViewDate)).getAdapter().getItemsCount());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: the camera's file is decoded there too
    public void personalCentreTakesAndPicksPhotosShowsAndDeletesThemAndSavesThem() throws Exception {
        // niuniu is the user read back with profile("3") below.
        logIn("niuniu", "123456");
        PersonalCenterActivity pc = personalCentre();

        // The camera screen is never run. The test writes the file the camera would write, then
        // delivers RESULT_OK with no data intent.
        click(pc, R.id.imageViewHeader);
        tap(R.id.buttonTakePhoto);
        IntentForResult camera = shadowOf(pc).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo has to exist at CameraUtils.tempPhotoPath before the result arrives, because
        // the result carries no data.
        picture(new File(CameraUtils.tempPhotoPath));
        shadowOf(pc).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertFalse("the popup closes", popup().isShowing());
        assertFalse("the capture file is removed", new File(CameraUtils.tempPhotoPath).exists());

        // The homepage background comes from the album: the result's data is a file URI pointing
        // at a fresh JPEG in the cache folder.
        click(pc, R.id.layoutHomepage);
        tap(R.id.buttonPhotoAlbum);
        IntentForResult album = shadowOf(pc).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(pc).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(pc.getCacheDir(), "page.jpg")))));
        assertTrue(pc.findViewById(R.id.layoutHomepage).getBackground() instanceof BitmapDrawable);

        // Two album photos are added, each through the popup, a pick intent and a result, so the
        // second photo slot becomes visible.
        for (int i = 0; i < 2; i++) {
            click(pc, R.id.imageViewAddPhoto);
            tap(R.id.buttonPhotoAlbum);
            shadowOf(pc).receiveResult(shadowOf(pc).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture(new File(pc.getCacheDir(), "album" + i + ".jpg")))));
        }
        assertEquals(View.VISIBLE, pc.findViewById(R.id.imageViewPic1).getVisibility());
        click(pc, R.id.imageViewPic1);
        assertTrue("the photo shows full screen", popup().isShowing());
        popup().dismiss();

        // A long press asks for confirmation on a separate screen. Confirming removes one photo,
        // so one remains and the second slot is hidden.
        pc.findViewById(R.id.imageViewPic0).performLongClick();
        Activity confirm = follow(pc);
        assertTrue(texts(confirm).contains("确定要删除该图片吗？"));
        click(confirm, R.id.btnBind);
        returnTo(pc, confirm);
        assertEquals(View.GONE, pc.findViewById(R.id.imageViewPic1).getVisibility());

        UserProfile before = app().userProfile;
        click(pc, R.id.buttonTitleRight);
        waitUntil(() -> app().userProfile != before);
        settle();

        // After the save, the server holds the uploaded header and background under its upload
        // paths and keeps one album photo, and the reload shows one slot.
        JSONObject saved = profile("3");
        assertTrue(saved.getString("headerImageUrl").startsWith("/upload/avatar"));
        assertTrue("the page background comes back", app().userProfile.backgroundPath.startsWith("/upload/background"));
        assertEquals(1, saved.getJSONArray("albumPicList").length());
        assertEquals(View.VISIBLE, pc.findViewById(R.id.imageViewPic0).getVisibility());
        assertEquals(View.GONE, pc.findViewById(R.id.imageViewPic1).getVisibility());
    }

    @Test
    public void aSaveWithoutEditsKeepsEveryStoredFieldWhileTheCapacityBoxIsHidden() throws Exception {
        // Timing records are submitted before the snapshot, so the stored profile already reflects
        // them.
        UserProfile me = logIn("tieniu", "123456");
        call("persistentExecSubmit", ApiRequests.submitTimingRecords(me, null, 300, 600, 100));
        // A snapshot of user 1's whole stored profile as JSON text. The save must leave it
        // textually identical.
        String stored = profile("1").toString();
        PersonalCenterActivity pc = personalCentre();
        // Waits until the current-capacity box is hidden. That is the state in which a save must
        // not change any stored field.
        waitUntil(() -> pc.findViewById(R.id.editTextCurrCapacity).getVisibility() == View.INVISIBLE);

        UserProfile before = app().userProfile;
        click(pc, R.id.buttonTitleRight);
        waitUntil(() -> app().userProfile != before);

        assertEquals(stored, profile("1").toString());
    }

    // ---- settings tab --------------------------------------------------------------------------

    @Test
    public void settingsChecksForAnUpdateClearsTheVideoCacheAndQuitsAfterConfirming() throws Exception {
        SettingActivity settings = start(SettingActivity.class);
        ListView rows = (ListView) settings.findViewById(R.id.listViewSetting);

        // Row 1 checks for an update, and the toast reports the app is already up to date.
        shadowOf(rows).performItemClick(1);
        waitUntil(() -> "当前是最新版本，无需更新".equals(toast()));

        // External storage is marked as mounted so the cache clearing reaches the video folder.
        // The empty video file must be gone after row 2 is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File video = new File(Environment.getExternalStorageDirectory(), "Tieniu/video/1.mp4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        shadowOf(rows).performItemClick(2);
        assertFalse(video.exists());
        assertEquals("操作成功", toast());

        // Row 3 quits: a confirm screen opens, and once it is confirmed the settings screen
        // finishes.
        shadowOf(rows).performItemClick(3);
        Activity confirm = follow(settings);
        assertTrue(texts(confirm).contains("确定要退出铁牛吗？"));
        click(confirm, R.id.btnBind);
        returnTo(settings, confirm);
        assertTrue(settings.isFinishing());
    }

    // ---- another user's profile ----------------------------------------------------------------

    @Test
    public void anotherUsersProfileShowsThemFollowsAndUnfollowsAndOpensTheChatAndTheirPosts() throws Exception {
        // niuniu gets an album photo and follows user 1. So tieniu has exactly one fan, and
        // niuniu's profile shows one album slot and a follow count of 1.
        UserProfile niuniu = logIn("niuniu", "123456");
        MediaInfo photo = new MediaInfo();
        photo.bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        niuniu.album.add(photo);
        call("EditUserInfo", ApiRequests.updateUserInfo(niuniu, niuniu));
        call("followUser", ApiRequests.followUser(niuniu, "1", true));
        logIn("tieniu", "123456");
        PersonalCenterActivity pc = personalCentre();
        click(pc, R.id.layoutFans);
        UserListActivity fans = (UserListActivity) follow(pc);
        waitUntil(() -> rows(fans).size() == 1);
        // Position 0 is the list header, so position 1 is the first user row. The profile it sets
        // is captured before the next screen opens.
        shadowOf(fans.listView).performItemClick(1);
        UserProfile row = app().otherUserProfile;
        // open() instead of follow(), to keep the controller for the pause().resume() below.
        ActivityController<? extends Activity> screen = open(fans);
        UserInfoActivity info = (UserInfoActivity) screen.get();
        // Waits until the screen replaces the tapped row's profile with the one it fetched.
        waitUntil(() -> app().otherUserProfile != row);
        settle();

        String shown = texts(info);
        for (String text : new String[] {"牛妞", "广州", "3级", "健康生活", "165CM", "设计师"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        assertEquals("1", text(info, R.id.textViewFollowNum));
        assertEquals(View.VISIBLE, info.findViewById(R.id.imageViewPic0).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.imageViewPic1).getVisibility());

        // Following raises niuniu's fan count to 1, both on screen and on the server.
        click(info, R.id.buttonFollow);
        waitUntil(() -> "已关注".equals(text(info, R.id.buttonFollow)));
        assertEquals("1", text(info, R.id.textViewFansNum));
        assertEquals(1, profile("3").getInt("fansNum"));

        click(info, R.id.layoutFans);
        UserListActivity theirFans = (UserListActivity) follow(info);
        waitUntil(() -> rows(theirFans).size() == 1);
        // tieniu's own row in niuniu's fan list opens the personal centre rather than a profile
        // screen.
        shadowOf(theirFans.listView).performItemClick(1);
        assertEquals("one's own row opens the personal centre", "PersonalCenterActivity", opened(theirFans));
        // Pauses and resumes the profile screen, as when the user comes back from the screen just
        // opened.
        screen.pause().resume();

        // Unfollowing brings the count back to 0 on screen and on the server.
        click(info, R.id.buttonFollow);
        waitUntil(() -> "关注TA".equals(text(info, R.id.buttonFollow)));
        assertEquals("0", text(info, R.id.textViewFansNum));
        assertEquals(0, profile("3").getInt("fansNum"));

        click(info, R.id.textViewNewestPost);
        assertEquals("UserPostListActivity", opened(info));
        // Pops the post list's intent so that follow() below takes the chat screen started by
        // buttonSendMsg.
        shadowOf(info).getNextStartedActivity();
        click(info, R.id.buttonSendMsg);
        Activity chat = follow(info);
        assertTrue(chat instanceof MessageListActivity);
        assertTrue(texts(chat).contains("牛妞"));
        ((MessageListActivity) chat).polling = false;
    }

    @Test
    public void aGuestWhoTapsFollowIsSentToLogIn() throws Exception {
        // No session, and only an id for the profile to show, so the screen has to fetch user 3
        // itself.
        app().userProfile = null;
        app().otherUserProfile = user("3");
        UserInfoActivity info = start(UserInfoActivity.class);
        waitUntil(() -> texts(info).contains("牛妞"));

        click(info, R.id.buttonFollow);

        assertEquals("LoginActivity", opened(info));
        // The follow never reached the server, so user 3 still has no fans.
        assertEquals(0, profile("3").getInt("fansNum"));
    }

    // ---- follow and fans lists ----------------------------------------------------------------

    @Test
    public void fansListShowsPagesInServerOrderLoadsTheNextOnPullUpAndOpensARowsProfile() throws Exception {
        logIn("tieniu", "123456");
        // Eleven new accounts follow user 1, one more than the ten rows the first page shows, so
        // page 2 holds exactly one user.
        for (int i = 1; i <= 11; i++) {
            UserProfile fan = new UserProfile("fan" + i, "123456");
            fan.nickname = "粉丝" + i;
            call("UserReg", ApiRequests.registerUser(fan));
            call("followUser", ApiRequests.followUser(fan, "1", true));
        }
        // Read from the server before the screen opens, using the same page request the screen
        // makes.
        List<String> expected = page("userFansList", "1", 1);
        PersonalCenterActivity pc = personalCentre();
        click(pc, R.id.layoutFans);
        UserListActivity fans = (UserListActivity) follow(pc);
        assertTrue(texts(fans).contains("粉丝列表"));
        waitUntil(() -> rows(fans).size() == 10);
        assertEquals(expected, rows(fans));

        // The first pull loads page 2 and appends it, and the spinner must stop afterwards.
        pullUp(fans);
        waitUntil(() -> rows(fans).size() == 11);
        settle();
        expected.addAll(page("userFansList", "1", 2));
        assertEquals(expected, rows(fans));
        assertFalse(fans.pullListView.isRefreshing());

        // A further pull finds no more users: the toast says so, the rows stay the same and the
        // spinner still stops.
        pullUp(fans);
        waitUntil(() -> "无用户信息".equals(toast()));
        settle();
        assertEquals(expected, rows(fans));
        assertFalse(fans.pullListView.isRefreshing());

        // After the header, position 3 is the third user row, so the opened profile must be
        // expected.get(2).
        shadowOf(fans.listView).performItemClick(3);
        assertEquals("UserInfoActivity", opened(fans));
        assertEquals(expected.get(2), app().otherUserProfile.nickname);
    }

    @Test
    public void aFailedPageStopsTheSpinner() throws Exception {
        logIn("tieniu", "123456");
        // Opens the list directly with type 0 for user 1, which has nothing to show at first, as
        // the no-users toast confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("userId", "1");
        UserListActivity follows = start(UserListActivity.class, intent);
        waitUntil(() -> "无用户信息".equals(toast()));
        // Port 0 lets the system pick a free port. Closing the socket leaves nothing listening
        // there, so pointing the HTTP proxy port at it makes the next page request fail, as the
        // network-error toast expects.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();

        pullUp(follows);

        waitUntil(() -> "网络错误，请重试!".equals(toast()));
        settle();
        assertFalse(follows.pullListView.isRefreshing());
    }
}
