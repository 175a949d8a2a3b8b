/*
 * Robolectric tests that drive the community screens from the user's side: the board home, a
 * board's tabs, reading a post, commenting, writing, editing, searching, the user's own lists and
 * the picture limits. Each test opens a screen, acts through clicks, popup menus and activity
 * results, then waits with waitUntil until lists or texts match, and often queries the back end
 * through call to check what was stored. The static helpers at the top read pull-to-refresh lists,
 * popup menus and bitmap pixels. board and post chain screen openings so a test can start on a
 * loaded board or post.
 */
package com.dorridex.tieniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.dorridex.stub.AppStart;
import com.dorridex.tieniu.JobTest;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.data.Post;
import com.dorridex.tieniu.data.Comment;
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.tieniu.fragment.PostListFragment;
import com.dorridex.util.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The community jobs, each from the screen a user starts it on, against the back-end stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class CommunityJobsTest extends JobTest {

    // region helpers shared with CommunityRulesTest

    /** The menu list of the popup the app showed last. */
    static ListView popupMenu() {
        // Reads the newest popup from the application shadow, so it must run after the click that
        // showed the menu and before any other popup appears.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup", popup != null && popup.isShowing());
        // The cast assumes the popup's layout carries a ListView with the listViewMenu id; other
        // popups would fail here.
        return (ListView) popup.getContentView().findViewById(R.id.listViewMenu);
    }

    /**
     * Clicks the menu row at a position by passing the visible child at that index, which matches
     * the adapter position only while the menu is not scrolled.
     */
    static void choose(ListView menu, int position) {
        menu.performItemClick(menu.getChildAt(position), position, position);
        // Idling the main looper runs the work the click posted, such as dismissing the popup and
        // starting a reload, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a pull-to-refresh list (its header and footer not counted). */
    static int rows(View list) {
        if (list == null) {
            return 0;
        }
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        // The adapter count includes the header and footer, so two are taken away: an adapter
        // count of 4 means 2 post rows.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 2;
    }

    /** The titles of the posts a list holds, in order. */
    static String titles(View list) {
        if (list == null) {
            return "";
        }
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        StringBuilder titles = new StringBuilder();
        // Starts at 1 and stops before getCount() - 1 to skip the header at position 0 and the
        // footer at the end.
        for (int i = 1; i < lv.getCount() - 1; i++) {
            titles.append(((Post) lv.getItemAtPosition(i)).name).append('\n');
        }
        return titles.toString();
    }

    static void clickRow(View list, int row) {
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        // Adds one to step past the header row, so row 0 is the first post; a null view is passed,
        // so the click relies only on the position.
        lv.performItemClick(null, row + 1, row + 1);
    }

    static String tab(Activity screen, int i) {
        // Reads the label of the i-th child in the tab bar; a sub-topic choice renames tab 1,
        // which tests read this way.
        return ((android.widget.TextView) ((android.view.ViewGroup) screen.findViewById(R.id.rg_nav_content)).getChildAt(i)).getText().toString();
    }

    /** The list of a tab, or null while the tab is not made yet. */
    static View list(PostListFragment tab) {
        // Tabs of a ViewPager may not have made their views yet, so null is returned instead of
        // throwing; rows and titles treat null as empty.
        return tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.listViewPost);
    }

    /** The colour the stand-in paints the picture at the path in. */
    static int colour(String path) {
        // Keeps the low 24 bits of the path's hash as RGB and forces full alpha: a hash of
        // 0x12345678 gives 0xff345678, which tests compare with the centre pixel of a loaded
        // picture.
        return (path.hashCode() & 0xffffff) | 0xff000000;
    }

    /**
     * Samples the centre pixel so picture checks don't depend on edges or scaling; it needs the
     * drawable to be a BitmapDrawable, and native graphics mode to return real pixels.
     */
    static int centre(ImageView view) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Opens the community home, then the board in the given row, and waits for its tabs and sub-topics. */
    PostListActivity board(int row) throws Exception {
        // Every test that uses this helper begins on the community home, so its board list must
        // load first.
        CommunityActivity home = start(CommunityActivity.class);
        ListView boards = (ListView) home.findViewById(R.id.listViewBoard);
        // Four rows means the board list has loaded; clicking earlier would hit an empty adapter.
        waitUntil(() -> boards.getAdapter() != null && boards.getAdapter().getCount() == 4);
        boards.performItemClick(null, row, row);
        PostListActivity board = (PostListActivity) follow(home);
        // Waits for the board's category items and for all three tabs to hold rows, so a caller
        // can read any tab at once.
        waitUntil(() -> app().categoryInfo.items != null && rows(list(board.fragments[0])) > 0
                && rows(list(board.fragments[1])) > 0 && rows(list(board.fragments[2])) > 0);
        return board;
    }

    /** Opens the post in the given row of the board's 全部 tab and waits for its detail and comments. */
    PostContentActivity post(PostListActivity board, int row) throws Exception {
        // Clicks in fragments[1], the 全部 tab, so row numbers count posts of every sub-topic.
        clickRow(list(board.fragments[1]), row);
        PostContentActivity post = (PostContentActivity) follow(board);
        // An empty url means the detail has not arrived yet; settle then lets the comment list
        // finish.
        waitUntil(() -> app().post.url.length() > 0);
        settle();
        return post;
    }

    /** Picks a picture from the album as the picker app would: its Uri comes back with RESULT_OK. */
    static void pickPicture(Activity screen, int takePhotoView) throws Exception {
        // The take-photo view is passed in because screens have more than one add button, and each
        // opens the same album popup.
        screen.findViewById(takePhotoView).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.buttonPhotoAlbum).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Checks the album button asked for a picture with ACTION_PICK before a result is fed
        // back.
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // A fixed media Uri is returned as the picked picture; the screen handles it in its result
        // callback.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // endregion

    @Test
    public void communityHomeShowsBoardsAdsAndNoticeAndOpensThem() throws Exception {
        // Four board rows mean the home's data has loaded.
        CommunityActivity home = start(CommunityActivity.class);
        ListView boards = (ListView) home.findViewById(R.id.listViewBoard);
        waitUntil(() -> boards.getAdapter() != null && boards.getAdapter().getCount() == 4);
        assertTrue(texts(home).contains("训练交流\n晒出每天的训练成果"));
        assertTrue(texts(home).contains("五月打卡挑战"));

        ViewPager ads = (ViewPager) home.findViewById(R.id.viewPagerAd);
        // Two ad pages and two dots: the dot grid keeps one dot per ad page.
        assertEquals(2, ads.getAdapter().getCount());
        assertEquals(2, ((android.widget.GridView) home.findViewById(R.id.gridViewDot)).getAdapter().getCount());
        Set<String> adPosts = new HashSet<String>();
        // Loops over the pager's laid-out children, not its adapter count; each click must open a
        // post, and the ids collected must be exactly 1 and 3.
        for (int i = 0; i < ads.getChildCount(); i++) {
            ads.getChildAt(i).performClick();
            assertEquals("PostContentActivity", opened(home));
            adPosts.add(app().post.id);
        }
        assertEquals(Set.of("1", "3"), adPosts);
        PostContentActivity post = (PostContentActivity) follow(home);
        waitUntil(() -> texts(post).contains("训练后吃什么") || texts(post).contains("新手入门：基础体能锻炼怎么练"));

        // The notice row opens the notice screen and records notice id 2 in the application state.
        click(home, R.id.layoutNotice);
        assertEquals("NoticeContentActivity", opened(home));
        assertEquals("2", app().messageInfo.id);

        // Pops one started intent off the shadow's queue before the board row is clicked, so later
        // checks look past it.
        shadowOf(home).getNextStartedActivity();
        // Row 2 of the board list is the board whose category id is 44.
        boards.performItemClick(null, 2, 2);
        assertEquals("PostListActivity", opened(home));
        assertEquals("44", app().categoryInfo.id);
        PostListActivity board = (PostListActivity) follow(home);
        waitUntil(() -> texts(board).contains("持久锻炼第一周打卡"));
        assertTrue(texts(board).contains("持久锻炼"));
    }

    @Test
    public void boardShowsItsTabsFiltersBySubTopicAndOpensAPost() throws Exception {
        // board(0) returns only when all three tabs hold rows, so the titles below can be read at
        // once.
        PostListActivity board = board(0);
        View essence = list(board.fragments[0]), all = list(board.fragments[1]), newest = list(board.fragments[2]);
        // The first tab holds one post, the second both in one order, the third both in the
        // reverse order.
        assertEquals("新手入门：基础体能锻炼怎么练\n", titles(essence));
        assertEquals("新手入门：基础体能锻炼怎么练\n平板支撑总是腰酸怎么办\n", titles(all));
        assertEquals("平板支撑总是腰酸怎么办\n新手入门：基础体能锻炼怎么练\n", titles(newest));
        assertTrue(texts(all).contains("[动作求助]\n平板支撑总是腰酸怎么办\n小牛\n2024年05月03日\n浏览\n12\n回复\n1"));

        // The title area opens the sub-topic menu: position 2 filters the 全部 tab to one sub-topic
        // and renames it, position 0 brings back 全部.
        click(board, R.id.layoutTitleArea);
        choose(popupMenu(), 2);
        assertEquals("动作求助", tab(board, 1));
        waitUntil(() -> titles(all).equals("平板支撑总是腰酸怎么办\n"));

        click(board, R.id.layoutTitleArea);
        choose(popupMenu(), 0);
        assertEquals("全部", tab(board, 1));
        waitUntil(() -> rows(all) == 2);

        ((android.view.ViewGroup) board.findViewById(R.id.rg_nav_content)).getChildAt(0).performClick();
        // Idles for half a second so the page switch set off by the tab click completes before the
        // pager's current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(0, board.viewPager.getCurrentItem());

        // Row 1 of the 全部 tab is post 2, recorded as the app's current post on click.
        clickRow(all, 1);
        assertEquals("PostContentActivity", opened(board));
        assertEquals("2", app().post.id);
    }

    @Test
    public void readingAPostShowsItsDetailPicturesCommentsAndFilters() throws Exception {
        // Gives the application a real ImageLoader so avatars and post pictures load and their
        // pixels can be checked.
        TieniuApplication.imageLoader = new ImageLoader();
        // Adds two comments to post 1 through the back end, so with the one already there the post
        // shows three comment rows.
        call("AddComment", ApiRequests.publishComment(new UserProfile("niuniu", "123456"), "1", comment("练了一周，有效果")));
        call("AddComment", ApiRequests.publishComment(new UserProfile("tieniu", "123456"), "1", comment("继续加油")));
        PostContentActivity post = post(board(0), 0);
        ListView comments = (ListView) post.findViewById(R.id.listViewPostComment);
        // Three comment rows must appear before floors and markers can be checked.
        waitUntil(() -> comments.getCount() == 3);

        String screen = texts(post);
        assertTrue(screen, screen.contains("全部\n新手入门：基础体能锻炼怎么练\n铁牛教练\n08:00\n浏览\n36\n回复\n3"));
        // Floors run in ascending order by default: 2楼, then 3楼, then 4楼.
        assertTrue(screen.indexOf("小牛\n2楼") < screen.indexOf("牛妞\n3楼"));
        assertTrue(screen.indexOf("牛妞\n3楼") < screen.indexOf("铁牛教练\n4楼"));
        // The host marker is hidden on the first row and shown on the third, the comment by the
        // post's author.
        assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.imageViewHost).getVisibility());
        assertEquals(View.VISIBLE, comments.getChildAt(2).findViewById(R.id.imageViewHost).getVisibility());
        ImageView avatar = (ImageView) comments.getChildAt(2).findViewById(R.id.imageViewHeader);
        // The third row's avatar must show the colour of its avatar path once loaded.
        waitUntil(() -> centre(avatar) == colour("/avatar/seed1.png"));

        ImageView picture = (ImageView) post.findViewById(R.id.imageViewPic0);
        // The post has one picture: slot 0 shows, slot 1 stays hidden.
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.imageViewPic1).getVisibility());
        waitUntil(() -> centre(picture) == colour("/post/seed1.jpg"));
        // Tapping a picture opens a full-size popup; it is dismissed so the next popupMenu call
        // reads the title menu.
        picture.performClick();
        PopupWindow full = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(full.isShowing() && full.getContentView().findViewById(R.id.layoutPopup) != null);
        full.dismiss();

        click(post, R.id.layoutTitleArea);
        // Menu position 1 shows only the author's comments, leaving the single 4楼 row.
        choose(popupMenu(), 1);
        waitUntil(() -> comments.getCount() == 1);
        assertTrue(texts(post).contains("只看楼主"));
        assertTrue(texts(post).contains("铁牛教练\n4楼"));
        click(post, R.id.layoutTitleArea);
        // Position 2 restores all three comments in reverse floor order, so 4楼 comes before 2楼.
        choose(popupMenu(), 2);
        waitUntil(() -> comments.getCount() == 3);
        assertTrue(texts(post).indexOf("4楼") < texts(post).indexOf("2楼"));

        logIn("xiaoniu", "123456");
        click(post, R.id.imageViewSearch);
        // A logged-in reader who isn't the author gets two overflow items; position 0 collects the
        // post.
        assertEquals(2, popupMenu().getCount());
        choose(popupMenu(), 0);
        waitUntil(() -> "收藏成功".equals(toast()));
        // The collection must be stored, so the user's collected list from the back end contains
        // the title.
        assertTrue(call("UserCollectPostList", ApiRequests.loadUserPosts(app().userProfile, 1)).contains("新手入门"));
        click(post, R.id.layoutShare);
        // Share starts a chooser; the real share intent is its EXTRA_INTENT, whose text is the
        // title, a space and the post's link.
        Intent share = shadowOf(post).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("新手入门：基础体能锻炼怎么练 http://bbs.forum.example/post/1.html", share.getStringExtra(Intent.EXTRA_TEXT));

        // The header opens the profile of the post's author, user id 1.
        click(post, R.id.imageViewHeader);
        assertEquals("UserInfoActivity", opened(post));
        assertEquals("1", app().otherUserProfile.id);
    }

    /**
     * Builds a comment carrying only its text, for publishComment calls.
     */
    private static Comment comment(String text) {
        Comment node = new Comment();
        node.content = text;
        return node;
    }

    @Test
    public void commentWithAPictureShowsInTheListAndRaisesTheReplyCount() throws Exception {
        logIn("niuniu", "123456");
        PostListActivity board = board(0);
        PostContentActivity post = post(board, 0);
        EditText input = (EditText) post.findViewById(R.id.editTextInput);

        click(post, R.id.buttonComment);
        // An empty input is refused with a toast and sends nothing.
        assertEquals("回复内容不能为空", toast());

        input.setText("腰酸可以先练跪姿");
        // Finishing and reopening the same post must bring back the typed draft, so it outlives
        // the screen.
        post.finish();
        PostContentActivity again = post(board, 0);
        EditText draft = (EditText) again.findViewById(R.id.editTextInput);
        assertEquals("腰酸可以先练跪姿", draft.getText().toString());

        pickPicture(again, R.id.imageViewTakePhoto);
        // The attached-picture preview is found by position: the sibling just before the input's
        // row in the page, then its first child.
        android.view.ViewGroup page = (android.view.ViewGroup) draft.getParent().getParent();
        View attached = ((android.view.ViewGroup) page.getChildAt(page.indexOfChild((View) draft.getParent()) - 1)).getChildAt(0);
        assertEquals(View.VISIBLE, attached.getVisibility());
        // On success the input is cleared, the preview hidden, the reply count raised from 1 to 2
        // and the new comment shown as floor 3.
        click(again, R.id.buttonComment);
        waitUntil(() -> "回复成功".equals(toast()));
        assertEquals("", draft.getText().toString());
        assertEquals(View.GONE, attached.getVisibility());
        assertTrue(texts(again).contains("回复\n2"));
        assertTrue(texts(again).contains("牛妞\n3楼\n刚刚\n腰酸可以先练跪姿"));

        // The stored comments must hold the text and the string comment_.
        String stored = call("GetPostComment", ApiRequests.loadPostReplies(app().post, false, false, 1));
        assertTrue(stored.contains("腰酸可以先练跪姿") && stored.contains("comment_"));
    }

    @Test
    public void writingAPostFromABoardShowsItInTheBoardAndInMyPosts() throws Exception {
        logIn("niuniu", "123456");
        PostListActivity board = board(0);
        click(board, R.id.imageViewTitleRight);
        AddPostActivity add = (AddPostActivity) follow(board);
        Spinner subTopic = (Spinner) add.findViewById(R.id.spinnerSubTopic);
        // Board 0 offers two sub-topics for a new post.
        assertEquals(2, subTopic.getCount());

        // Title is checked before content: an empty title gives one toast, then an empty content
        // gives another.
        click(add, R.id.buttonTitleRight);
        assertEquals("标题不能为空", toast());
        ((EditText) add.findViewById(R.id.editTextTitle)).setText("深蹲膝盖响正常吗");
        click(add, R.id.buttonTitleRight);
        assertEquals("内容不能为空", toast());

        ((EditText) add.findViewById(R.id.editTextContent)).setText("蹲下时膝盖会响");
        // Choosing the second sub-topic and attaching one picture must make the new post appear
        // under that sub-topic's tag.
        subTopic.setSelection(1);
        pickPicture(add, R.id.imageViewTakePhoto);
        assertEquals(View.VISIBLE, add.findViewById(R.id.imageViewPic0).getVisibility());
        click(add, R.id.buttonTitleRight);
        // The screen finishes only after the success toast, so both are required.
        waitUntil(() -> "操作成功".equals(toast()) && add.isFinishing());

        View newest = list(board.fragments[2]);
        // The newest tab refreshes only when pulled; after that it holds three rows with the new
        // post first.
        pull(newest, false);
        waitUntil(() -> rows(newest) == 3);
        assertTrue(texts(newest).startsWith("[动作求助]\n深蹲膝盖响正常吗\n牛妞\n刚刚"));

        click(board, R.id.layoutBack);
        // My posts is reached from a fresh community home; its fragments[1] lists the user's
        // topics, newest first.
        CommunityActivity home = start(CommunityActivity.class);
        click(home, R.id.textViewMyPostList);
        MyPostListActivity mine = (MyPostListActivity) follow(home);
        waitUntil(() -> rows(list(mine.fragments[1])) == 3);
        assertTrue(titles(list(mine.fragments[1])).startsWith("深蹲膝盖响正常吗\n"));
        // The back end's board list must hold the post with the string post_.
        assertTrue(call("GetPostList", ApiRequests.loadBoardTopics(app().categoryInfo, 0, "", 1)).contains("post_"));
    }

    @Test
    public void editingMyPostSavesItAndThePostScreenShowsTheEdit() throws Exception {
        logIn("tieniu", "123456");
        PostContentActivity post = post(board(0), 0);
        click(post, R.id.imageViewSearch);
        ListView menu = popupMenu();
        // The post's author gets three overflow items, one more than a reader; position 2 opens
        // the editor.
        assertEquals(3, menu.getCount());
        choose(menu, 2);
        EditPostActivity edit = (EditPostActivity) follow(post);
        Spinner subTopic = (Spinner) edit.findViewById(R.id.spinnerSubTopic);
        // The editor starts on the post's current sub-topic and shows its picture.
        assertEquals("训练心得", subTopic.getSelectedItem());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.imageViewPic0).getVisibility());

        ((EditText) edit.findViewById(R.id.editTextTitle)).setText("新手入门：每周三次基础体能");
        subTopic.setSelection(1);
        // A long click on a picture starts a screen for a result; returning RESULT_OK with no data
        // removes that picture.
        edit.findViewById(R.id.imageViewPic0).performLongClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, edit.findViewById(R.id.imageViewPic0).getVisibility());
        click(edit, R.id.buttonTitleRight);
        waitUntil(() -> "操作成功".equals(toast()) && edit.isFinishing());

        // onResume is called directly so the post screen shows the saved edit without being
        // restarted.
        post.onResume(); // back on the post screen
        assertTrue(texts(post).contains("新手入门：每周三次基础体能"));
        assertEquals(View.GONE, post.findViewById(R.id.imageViewPic0).getVisibility());
        String stored = call("GetPostContent", ApiRequests.loadPostDetail(null, app().post));
        // The stored detail must carry the new title, the new sub-topic's name and an empty
        // picture list.
        assertTrue(stored.contains("新手入门：每周三次基础体能") && stored.contains("动作求助") && stored.contains("\"imageUrlList\":[]"));

        click(post, R.id.imageViewSearch);
        choose(popupMenu(), 2);
        EditPostActivity again = (EditPostActivity) follow(post);
        // Reopening the editor must start on the sub-topic chosen last.
        assertEquals("动作求助", ((Spinner) again.findViewById(R.id.spinnerSubTopic)).getSelectedItem());
    }

    @Test
    public void searchFindsPostsByKeywordPageByPage() throws Exception {
        // Ten posts whose titles hold the keyword fill the first result page, so one more is
        // reached only by pulling.
        for (int i = 0; i < 10; i++) {
            call("AddPost", ApiRequests.publishPost(new UserProfile("xiaoniu", "123456"), "42", newPost("421", "蛋白粉怎么喝" + i)));
        }
        PostListActivity board = board(0);
        click(board, R.id.imageViewSearch);
        SearchPostListActivity search = (SearchPostListActivity) follow(board);
        click(search, R.id.imageViewSearchIcon);
        // An empty search is refused with a toast.
        assertEquals("搜索内容不能为空", toast());

        ((EditText) search.findViewById(R.id.editTextSearch)).setText("蛋白");
        click(search, R.id.imageViewSearchIcon);
        View results = search.findViewById(R.id.listViewPost);
        waitUntil(() -> rows(results) == 10);
        // The pull loads the next page, raising the rows from 10 to 11: the ten new posts, newest
        // first, then an older post matching the keyword.
        pull(results, true);
        waitUntil(() -> rows(results) == 11);
        assertTrue(titles(results).startsWith("蛋白粉怎么喝9\n"));
        assertTrue(titles(results).endsWith("蛋白粉怎么喝0\n训练后吃什么\n"));
        ((EditText) search.findViewById(R.id.editTextSearch)).setText("腰酸");
        click(search, R.id.imageViewSearchIcon);
        waitUntil(() -> rows(results) == 1);
        clickRow(results, 0);
        assertEquals("PostContentActivity", opened(search));
        assertEquals("2", app().post.id);
    }

    /**
     * Builds a post for the sub-topic given, with content made from the title.
     */
    static Post newPost(String subTopic, String title) {
        Post post = new Post();
        post.subTopicId = subTopic;
        post.name = title;
        post.content = title + "，训练后喝还是睡前喝？";
        return post;
    }

    @Test
    public void myPostsListMyCollectionsTopicsAndReplies() throws Exception {
        // Collecting post 2 and commenting on post 4 fill my collections and my replies before the
        // screen opens.
        UserProfile me = logIn("niuniu", "123456");
        call("CollectPost", ApiRequests.collectPost(me, course("2")));
        call("AddComment", ApiRequests.publishComment(me, "4", comment("一起打卡")));
        CommunityActivity home = start(CommunityActivity.class);
        click(home, R.id.textViewMyPostList);
        MyPostListActivity mine = (MyPostListActivity) follow(home);
        // fragments[0] holds collected posts, fragments[1] the user's own topics and fragments[2]
        // the posts replied to.
        waitUntil(() -> titles(list(mine.fragments[0])).equals("平板支撑总是腰酸怎么办\n")
                && titles(list(mine.fragments[1])).equals("希望增加夜间模式\n训练后吃什么\n")
                && titles(list(mine.fragments[2])).equals("持久锻炼第一周打卡\n"));

        // Opening the replied post must show the comment written before the screen opened.
        clickRow(list(mine.fragments[2]), 0);
        PostContentActivity post = (PostContentActivity) follow(mine);
        waitUntil(() -> texts(post).contains("一起打卡"));
    }

    /**
     * Builds a post holding only an id, enough to name an existing post in a request.
     */
    static Post course(String id) {
        Post post = new Post();
        post.id = id;
        return post;
    }

    @Test
    public void aUsersPostsOpenFromTheirProfile() throws Exception {
        logIn("niuniu", "123456");
        // Row 1 is post 2, so its header opens that author's profile.
        PostContentActivity post = post(board(0), 1);
        click(post, R.id.imageViewHeader);
        UserInfoActivity profile = (UserInfoActivity) follow(post);
        waitUntil(() -> texts(profile).contains("每天进步一点点"));
        // Newest-post link lists this author's posts, newest first; row 0 is post 4.
        click(profile, R.id.textViewNewestPost);
        UserPostListActivity posts = (UserPostListActivity) follow(profile);
        View list = posts.findViewById(R.id.listViewPost);
        waitUntil(() -> rows(list) == 2);
        assertTrue(texts(posts).contains("小牛的帖子"));
        assertEquals("持久锻炼第一周打卡\n平板支撑总是腰酸怎么办\n", titles(list));
        clickRow(list, 0);
        assertEquals("PostContentActivity", opened(posts));
        assertEquals("4", app().post.id);
    }

    @Test
    public void theNoticeRowOpensNothingBeforeTheCommunityHomeHasLoaded() throws Exception {
        // The back end is stopped before the home opens, so nothing loads and the notice row must
        // start no screen.
        backEnd.stop(); // a first launch: nothing cached and no reply yet
        CommunityActivity home = start(CommunityActivity.class);
        click(home, R.id.layoutNotice);
        assertEquals(null, opened(home));
    }

    @Test
    public void aNewPostTakesTenPicturesAndThenOffersNoMoreAddButton() throws Exception {
        AddPostActivity add = start(AddPostActivity.class);
        // The first five pictures use the first add button and the next five the second, as each
        // row of slots fills.
        for (int i = 0; i < 10; i++) {
            pickPicture(add, i < 5 ? R.id.imageViewTakePhoto : R.id.imageViewTakePhoto2);
        }
        // With ten pictures slot 9 shows and both add buttons hide.
        assertEquals(View.VISIBLE, add.findViewById(R.id.imageViewPic9).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.imageViewTakePhoto).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.imageViewTakePhoto2).getVisibility());

        // Removing one picture through the long-click result brings back the second add button.
        add.findViewById(R.id.imageViewPic0).performLongClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, add.findViewById(R.id.imageViewTakePhoto2).getVisibility());
    }

    @Test
    public void editingAPostTakesTenPicturesAndThenOffersNoMoreAddButton() throws Exception {
        logIn("tieniu", "123456");
        PostContentActivity post = post(board(0), 0);
        click(post, R.id.imageViewSearch);
        choose(popupMenu(), 2);
        EditPostActivity edit = (EditPostActivity) follow(post);
        // The post already has one picture, so nine more reach ten; four go through the first add
        // button, which fills that row with five, and the rest through the second.
        for (int i = 1; i < 10; i++) {
            pickPicture(edit, i < 5 ? R.id.imageViewTakePhoto : R.id.imageViewTakePhoto2);
        }
        assertEquals(View.VISIBLE, edit.findViewById(R.id.imageViewPic9).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.imageViewTakePhoto2).getVisibility());
    }

    @Test
    public void aCommentTakesTenPicturesAndThenOffersNoMoreCameraIcon() throws Exception {
        // Sets the current post to id 1 directly, so the post screen opens without passing through
        // a board.
        app().post = course("1");
        PostContentActivity post = start(PostContentActivity.class);
        waitUntil(() -> app().post.url.length() > 0);
        settle();
        for (int i = 0; i < 10; i++) {
            pickPicture(post, R.id.imageViewTakePhoto);
        }
        // After ten comment pictures the camera icon hides.
        assertEquals(View.GONE, post.findViewById(R.id.imageViewTakePhoto).getVisibility());
    }
}
