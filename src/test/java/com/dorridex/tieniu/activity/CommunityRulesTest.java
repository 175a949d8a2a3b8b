/*
 * Robolectric tests that run the community screens against the back end held in backEnd and check
 * them by visible texts, toasts, row counts and view states. The helpers board and post put a
 * category or a post into the application's shared fields before they start the activity, then
 * poll with waitUntil until the first rows or the post details have arrived. Most tests first
 * publish comments or posts straight through call with ApiRequests, so each screen opens on a
 * known count. Tests that need failures stop backEnd. The timeout test points http.proxyPort at a
 * silent socket and restores it in a finally block.
 */
package com.dorridex.tieniu.activity;

import static com.dorridex.tieniu.activity.CommunityJobsTest.choose;
import static com.dorridex.tieniu.activity.CommunityJobsTest.list;
import static com.dorridex.tieniu.activity.CommunityJobsTest.newPost;
import static com.dorridex.tieniu.activity.CommunityJobsTest.popupMenu;
import static com.dorridex.tieniu.activity.CommunityJobsTest.rows;
import static com.dorridex.tieniu.activity.CommunityJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.JobTest;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.data.CategoryInfo;
import com.dorridex.tieniu.data.Post;
import com.dorridex.tieniu.data.MediaInfo;
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.tieniu.fragment.BaseListFragment;
import com.dorridex.util.TimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The rules the community jobs rest on: floors, filters, paging, times, ads and pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class CommunityRulesTest extends JobTest {

    private PostListActivity board(String id, String name) throws Exception {
        // The category has to be in place before start, because the activity is started with no
        // extras and reads the shared field.
        app().categoryInfo = new CategoryInfo();
        app().categoryInfo.id = id;
        app().categoryInfo.name = name;
        PostListActivity board = start(PostListActivity.class);
        // The lists at indexes 1 and 2 of the fragments array load separately. Waiting for rows in
        // each keeps a test from pulling a list that is still on its first request. Index 0 is not
        // waited for.
        waitUntil(() -> rows(list(board.fragments[1])) > 0 && rows(list(board.fragments[2])) > 0);
        return board;
    }

    private PostContentActivity post(String id) throws Exception {
        // course(id) builds the post whose details and comments the activity then loads by id.
        app().post = CommunityJobsTest.course(id);
        PostContentActivity post = start(PostContentActivity.class);
        // An empty url means the details have not arrived yet. settle then lets what is still
        // pending finish before the test reads the screen.
        waitUntil(() -> app().post.url.length() > 0);
        settle();
        return post;
    }

    @Test
    public void aNewCommentTakesTheNextFloorAtTheEndOrAtTheTopWhenNewestFirst() throws Exception {
        logIn("niuniu", "123456");
        // Post 2 opens with one comment, floor 2, so a new comment here becomes floor 3.
        PostContentActivity post = post("2");
        ListView comments = (ListView) post.findViewById(R.id.listViewPostComment);
        waitUntil(() -> comments.getCount() == 1);
        EditText input = (EditText) post.findViewById(R.id.editTextInput);
        input.setText("先练跪姿平板");
        click(post, R.id.buttonComment);
        waitUntil(() -> comments.getCount() == 2);
        // texts(post) joins the visible texts with newlines, so comparing indexOf positions
        // compares the order on screen: floor 2 above the new floor 3.
        assertTrue(texts(post).indexOf("铁牛教练\n2楼") < texts(post).indexOf("牛妞\n3楼"));

        click(post, R.id.layoutTitleArea);
        // Item 2 of the title area's popup menu switches to newest first; the list reloads with
        // the same two comments.
        choose(popupMenu(), 2);
        waitUntil(() -> comments.getCount() == 2);
        input.setText("坚持就好");
        click(post, R.id.buttonComment);
        waitUntil(() -> comments.getCount() == 3);
        // The next comment takes floor 4 and, newest first, sits above floor 3. 刚刚 is the label
        // that listsShowRelativeTimes expects for a time 30 seconds old.
        assertTrue(texts(post).indexOf("牛妞\n4楼\n刚刚\n坚持就好") < texts(post).indexOf("3楼"));
        // The reply counter follows the number of comments, now 3.
        assertTrue(texts(post).contains("回复\n3"));

        click(post, R.id.layoutTitleArea);
        // Item 0 restores oldest first: floors 2, 3 and 4 from the top, so the new comment is
        // last.
        choose(popupMenu(), 0);
        waitUntil(() -> comments.getCount() == 3);
        assertTrue(texts(post).indexOf("2楼") < texts(post).indexOf("3楼"));
        assertTrue(texts(post).indexOf("3楼") < texts(post).indexOf("牛妞\n4楼\n刚刚\n坚持就好"));
    }

    @Test
    public void onlyThePostersCommentsShowUnderOnlyPosterAndCarryTheBadge() throws Exception {
        // The second comment is published through the API as another user before the post opens,
        // so the screen starts with two rows.
        call("AddComment", ApiRequests.publishComment(new UserProfile("xiaoniu", "123456"), "2", node("谢谢，我试试")));
        PostContentActivity post = post("2");
        ListView comments = (ListView) post.findViewById(R.id.listViewPostComment);
        waitUntil(() -> comments.getCount() == 2);
        // Row 0, floor 2, has no host badge; row 1, the comment just published, carries it.
        assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.imageViewHost).getVisibility());
        assertEquals(View.VISIBLE, comments.getChildAt(1).findViewById(R.id.imageViewHost).getVisibility());

        click(post, R.id.layoutTitleArea);
        // Item 1 of the menu keeps only the comments that bear the badge, which is one row here:
        // floor 3 stays and floor 2 goes.
        choose(popupMenu(), 1);
        waitUntil(() -> comments.getCount() == 1);
        assertTrue(texts(post).contains("小牛\n3楼"));
        assertFalse(texts(post).contains("铁牛教练\n2楼"));
    }

    @Test
    public void moreCommentsLoadOnPullUpUntilNoneAreLeft() throws Exception {
        // Eleven new comments plus the one already on post 2 make twelve.
        for (int i = 0; i < 11; i++) {
            call("AddComment", ApiRequests.publishComment(new UserProfile("niuniu", "123456"), "2", node("打卡" + i)));
        }
        PostContentActivity post = post("2");
        ListView comments = (ListView) post.findViewById(R.id.listViewPostComment);
        // The first page holds ten of them.
        waitUntil(() -> comments.getCount() == 10);
        pull(post.findViewById(R.id.scrollView1), true);
        // A pull up on the scroll view fetches the remaining two.
        waitUntil(() -> comments.getCount() == 12);
        pull(post.findViewById(R.id.scrollView1), true);
        // With nothing left, a further pull only shows a toast, and the count stays at twelve.
        waitUntil(() -> "无新的回复".equals(toast()));
        assertEquals(12, comments.getCount());
    }

    private static com.dorridex.tieniu.data.Comment node(String text) {
        // Only the text is set; publishComment is given the user and the post id alongside it.
        com.dorridex.tieniu.data.Comment node = new com.dorridex.tieniu.data.Comment();
        node.content = text;
        return node;
    }

    @Test
    public void listsShowRelativeTimes() throws Exception {
        // The formatter takes times as text in this pattern.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // now is read once, and each case is an offset back from it.
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtils.formatRelativeTime(f.format(new Date(now - 30 * 1000L))));
        // 200 seconds is 3 whole minutes and 20 seconds, so it shows as 3分钟前. In the same way, 90
        // minutes shows as 1 hour.
        assertEquals("3分钟前", TimeUtils.formatRelativeTime(f.format(new Date(now - 200 * 1000L))));
        assertEquals("20分钟前", TimeUtils.formatRelativeTime(f.format(new Date(now - 25 * 60 * 1000L))));
        assertEquals("1小时前", TimeUtils.formatRelativeTime(f.format(new Date(now - 90 * 60 * 1000L))));
        // The pattern drops milliseconds, which can make the formatted time up to a second later
        // than now minus 5 hours and so put it under the 5-hour mark. The extra minute keeps this
        // case and the next one clearly past their boundary.
        assertEquals("5小时前", TimeUtils.formatRelativeTime(f.format(new Date(now - 5 * 3600 * 1000L - 60000))));
        assertEquals("3天前", TimeUtils.formatRelativeTime(f.format(new Date(now - 3 * 86400 * 1000L - 60000))));
        // A fixed old date is shown as a full date.
        assertEquals("2024年05月03日", TimeUtils.formatRelativeTime("2024-05-03 21:15:00"));
    }

    @Test
    public void aPostListPagesOnPullUpAndRefreshesOnPullDownOnlyWhenTheFirstPostChanged() throws Exception {
        // Ten posts in board 42 plus the one the board already holds make eleven.
        for (int i = 0; i < 10; i++) {
            call("AddPost", ApiRequests.publishPost(new UserProfile("xiaoniu", "123456"), "42", newPost("422", "减脂餐第" + i + "天")));
        }
        PostListActivity board = board("42", "饮食营养");
        // fragments[2] holds the board's newest-first list.
        View newest = list(board.fragments[2]);
        assertEquals(10, rows(newest));
        pull(newest, true);
        // The pull up brings the eleventh and oldest row, the post the board already held, after
        // 减脂餐第0天.
        waitUntil(() -> rows(newest) == 11);
        assertTrue(titles(newest).endsWith("减脂餐第0天\n训练后吃什么\n"));

        pull(newest, false);
        // While the first post is unchanged, a pull down only shows a toast and keeps all eleven
        // rows.
        waitUntil(() -> "无需更新".equals(toast()));
        assertEquals(11, rows(newest));

        // A new first post makes the next pull down reload from the start.
        call("AddPost", ApiRequests.publishPost(new UserProfile("niuniu", "123456"), "42", newPost("421", "早餐吃什么")));
        pull(newest, false);
        // The reload replaces the list with a first page of ten headed by the new post and drops
        // the rows loaded before.
        waitUntil(() -> rows(newest) == 10);
        assertTrue(titles(newest).startsWith("早餐吃什么\n减脂餐第9天\n"));
        pull(newest, true);
        // Paging on from that page reaches all twelve posts.
        waitUntil(() -> rows(newest) == 12);
    }

    @Test
    public void pullingStopsSpinningWhenTheBackEndIsUnreachable() throws Exception {
        // The board and the search results are both loaded while the back end still answers.
        PostListActivity board = board("41", "训练交流");
        SearchPostListActivity search = start(SearchPostListActivity.class);
        ((EditText) search.findViewById(R.id.editTextSearch)).setText("腰酸");
        click(search, R.id.imageViewSearchIcon);
        View results = search.findViewById(R.id.listViewPost);
        waitUntil(() -> rows(results) == 1);
        // From here on, every request fails to connect.
        backEnd.stop();

        // fragments[1] is pulled down and the search results are pulled up, so both directions
        // meet the failure.
        PullToRefreshBase<?> all = (PullToRefreshBase<?>) list(board.fragments[1]);
        pull(all, false);
        waitUntil(() -> "网络错误，请重试!".equals(toast()));
        // settle lets the end of the refresh run after the toast, before isRefreshing is read.
        settle();
        assertFalse(all.isRefreshing());
        // Clearing the toasts keeps the next wait from matching the toast of the first failure.
        ShadowToast.reset();
        pull(results, true);
        waitUntil(() -> "网络错误，请重试!".equals(toast()));
        settle();
        assertFalse(((PullToRefreshBase<?>) results).isRefreshing());
    }

    @Test
    public void theAdPagerShowsAtMostThreeAdsWithOneDotEachAndWraps() throws Exception {
        // stubState gives the back end's own seed object, so these two ads are appended to what
        // CommunityActivity will fetch.
        org.json.JSONArray ads = ((JSONObject) stubState("seed")).getJSONArray("communityAds");
        ads.put(new JSONObject().put("id", "4").put("imageUrl", "/ad/community3.png"));
        ads.put(new JSONObject().put("id", "5").put("imageUrl", "/ad/community4.png"));
        CommunityActivity home = start(CommunityActivity.class);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPagerAd);
        // However many ads come back, the pager holds three pages.
        waitUntil(() -> pager.getAdapter().getCount() == 3);
        GridView dots = (GridView) home.findViewById(R.id.gridViewDot);
        // The dot grid has one dot per page.
        assertEquals(3, dots.getAdapter().getCount());
        // The start page is read instead of assumed.
        int first = pager.getCurrentItem();
        for (int i = 1; i <= 3; i++) {
            home.autoScrollAd();
            // Each autoScrollAd call advances one page modulo 3, and the selected dot follows. For
            // example, starting from page 2 it goes to 0, then 1, then back to 2.
            assertEquals((first + i) % 3, pager.getCurrentItem());
            assertEquals((first + i) % 3, home.dotAdapter.selectedIndex);
        }
    }

    @Test
    public void aPostShowsItsFirstTenPicturesAndOpensEachFullScreen() throws Exception {
        // Eleven 8 by 8 bitmaps, one more than the screen shows.
        Post many = newPost("411", "十一张训练照");
        for (int i = 0; i < 11; i++) {
            MediaInfo picture = new MediaInfo();
            picture.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            many.pictures.add(picture);
        }
        call("AddPost", ApiRequests.publishPost(new UserProfile("tieniu", "123456"), "41", many));
        app().categoryInfo = new CategoryInfo();
        app().categoryInfo.id = "41";
        // The new post's id is read from the first entry of the postList returned for board 41.
        String newest = call("GetPostList", ApiRequests.loadBoardTopics(app().categoryInfo, 2, "", 1));
        PostContentActivity post = post(new JSONObject(newest).getJSONArray("postList").getJSONObject(0).getString("id"));
        // All eleven pictures reach the loaded post.
        assertEquals(11, app().post.pictures.size());
        // imageViewPic9, the tenth picture, is shown, and clicking it opens the full-screen viewer
        // as a popup window.
        assertEquals(View.VISIBLE, post.findViewById(R.id.imageViewPic9).getVisibility());
        post.findViewById(R.id.imageViewPic9).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** Scrolls a pull-to-refresh list to its end, pulls up and waits for the rows; gives its first visible row before and after. */
    private int[] loadMoreAtTheEnd(View pullList, int rowsAfter) throws Exception {
        ListView lv = ((PullToRefreshListView) pullList).getRefreshableView();
        // Selecting the last row scrolls the list to its end.
        lv.setSelection(lv.getCount() - 1);
        // idleFor gives the scroll and layout 100 ms of main-looper time, so
        // getFirstVisiblePosition reflects the scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int before = lv.getFirstVisiblePosition();
        pull(pullList, true);
        waitUntil(() -> rows(pullList) == rowsAfter);
        // The same wait after the new rows arrive lets any scroll caused by the reload take effect
        // before the second reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return new int[] {before, lv.getFirstVisiblePosition()};
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void loadingMoreOfABoardKeepsTheListWhereItWas() throws Exception {
        // Eleven posts do not fit on a 400dp-high screen, so the end of the list is reached only
        // by scrolling.
        for (int i = 0; i < 10; i++) {
            call("AddPost", ApiRequests.publishPost(new UserProfile("xiaoniu", "123456"), "42", newPost("422", "减脂餐第" + i + "天")));
        }
        PostListActivity board = board("42", "饮食营养");
        int[] first = loadMoreAtTheEnd(list(board.fragments[2]), 11);
        // At the end, the first visible row is past row 0, which shows the list had scrolled.
        assertTrue(first[0] > 0);
        // After loading, the first visible row must not move back toward the top.
        assertTrue("back at the top", first[1] >= first[0]);
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void loadingMoreOfAUsersPostsKeepsTheListWhereItWas() throws Exception {
        for (int i = 0; i < 10; i++) {
            call("AddPost", ApiRequests.publishPost(new UserProfile("xiaoniu", "123456"), "42", newPost("422", "减脂餐第" + i + "天")));
        }
        // logIn returns the profile; set as otherUserProfile, it picks whose posts
        // UserPostListActivity lists.
        app().otherUserProfile = logIn("xiaoniu", "123456");
        UserPostListActivity posts = start(UserPostListActivity.class);
        View list = posts.findViewById(R.id.listViewPost);
        waitUntil(() -> rows(list) == 10);
        // This user has twelve posts in all, so the pull up brings two more rows.
        int[] first = loadMoreAtTheEnd(list, 12);
        assertTrue(first[0] > 0);
        assertTrue("back at the top", first[1] >= first[0]);
    }

    @Test
    public void aListRequestThatFailsTakesItsProgressDialogDown() throws Exception {
        PostListActivity board = board("41", "训练交流");
        // A bare BaseListFragment is added without a view so that its own progress dialog can be
        // watched.
        BaseListFragment plain = new BaseListFragment();
        board.getSupportFragmentManager().beginTransaction().add(plain, "plain").commit();
        board.getSupportFragmentManager().executePendingTransactions();
        backEnd.stop();
        // Creating the request with the fragment as its listener shows the fragment's dialog at
        // once, as the next line checks.
        plain.request = new WebServiceThread((byte) 11, "GetPostList", ApiRequests.loadBoardTopics(app().categoryInfo, 1, "", 1), plain);
        assertTrue(plain.progressDialog.isShowing());
        waitUntil(() -> "网络错误，请重试!".equals(toast()));
        settle();
        // The failure must dismiss the dialog.
        assertFalse(plain.progressDialog.isShowing());
    }

    @Test
    public void aRankingThatTakesOverTenSecondsTimesOutAndItsWatchEnds() throws Exception {
        logIn("tieniu", "123456");
        // Threads alive beforehand are recorded so that the ones the ranking screen starts can be
        // told apart.
        List<Thread> before = new ArrayList<>(Thread.getAllStackTraces().keySet());
        // a back end that takes each connection and never answers
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Port 0 picks any free loopback port. Because accept is never called, connections
            // complete into the backlog of 50 and then get no reply. HTTP requests are routed to
            // this port as a proxy, so the ranking request hangs instead of failing fast.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            start(NiuManActivity.class);
            List<Thread> watches = new ArrayList<>();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Only new threads whose class is named TimeoutThread count as watches of the
                // request.
                if (!before.contains(t) && t.getClass().getSimpleName().equals("TimeoutThread")) {
                    watches.add(t);
                }
            }
            assertFalse(watches.isEmpty());
            // idle(10500) moves half a second past the ten-second limit.
            idle(10500);
            waitUntil(() -> "联网超时".equals(toast()));
            // Each watch thread must end after the timeout toast.
            waitUntil(() -> watches.stream().noneMatch(Thread::isAlive));
        } finally {
            // Pointing the proxy port back at backEnd keeps later tests off the silent socket,
            // which is closed once the try block ends.
            System.setProperty("http.proxyPort", String.valueOf(backEnd.port()));
        }
    }
}
