/*
 * Robolectric tests of the messaging screens opened from the home screen's sidebar: notices,
 * system messages, the conversation list, a single chat and comment messages. Each test seeds data
 * through API calls or stub state, logs in, then drives the UI with clicks, taps and pulls and
 * waits until rows or texts match. Chat screens are started through openChat, which keeps the
 * controller and the new thread running MessageListActivity.run. closeChats uses them after each
 * test so that polling cannot reach a later test. The row helpers offset by the header count, so
 * an index names a data row.
 */
package com.dorridex.tieniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.tieniu.JobTest;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.data.ChatMessage;
import com.dorridex.tieniu.data.ChatSummary;
import com.dorridex.tieniu.data.MessageInfo;
import com.dorridex.tieniu.data.UserProfile;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

public class MessageJobsTest extends JobTest {
    /**
     * Every chat started by openChat, in opening order; index 0 is the first chat of the test.
     */
    private final List<ActivityController<MessageListActivity>> chats = new ArrayList<>();
    /**
     * Polling threads in the same order as chats, one per openChat call; tests interrupt or watch
     * pollers.get(0).
     */
    private final List<Thread> pollers = new ArrayList<>();

    /** Closes the chats a test left open and waits for their polling to end, so it does not reach the next test. */
    @After
    public void closeChats() throws Exception {
        for (ActivityController<MessageListActivity> chat : chats) {
            // A test may already have destroyed its chat, so only chats still alive are taken
            // through pause, stop and destroy.
            if (!chat.get().isDestroyed()) {
                chat.pause().stop().destroy();
            }
        }
        for (Thread poller : pollers) {
            // Waits at most five seconds per thread, and a thread still running after that is not
            // reported.
            poller.join(5000);
        }
        settle();
    }

    /** Opens the message sidebar of the home screen and taps one of its rows. */
    private Activity fromSidebar(int row) throws Exception {
        MainActivity home = start(MainActivity.class);
        click(home, R.id.imageViewSearch);
        click(home, row);
        return follow(home);
    }

    /** Logs in as tieniu and opens a chat with 牛妞 from her user page, where 私信 is. */
    private MessageListActivity chatFromNiuniusPage() throws Exception {
        logIn("tieniu", "123456");
        // The page shows whatever otherUserProfile holds, so it is set before the start; user id 3
        // is the one whose page reads 牛妞.
        app().otherUserProfile = new UserProfile();
        app().otherUserProfile.id = "3";
        Activity user = start(UserInfoActivity.class);
        // Waits for the profile to load before the send button is clicked.
        waitUntil(() -> texts(user).contains("牛妞"));
        click(user, R.id.buttonSendMsg);
        return openChat(user);
    }

    /** Starts the chat screen the given one opened and finds its polling thread; it is closed after the test. */
    private MessageListActivity openChat(Activity from) throws Exception {
        assertEquals("MessageListActivity", opened(from));
        // Threads already polling, for example from an earlier chat, are recorded so they are not
        // taken for the new chat's poller.
        Set<Thread> before = pollThreads();
        // Builds the chat from the intent the previous screen fired, so it gets the same extras;
        // setup runs it through to resumed.
        chats.add(Robolectric.buildActivity(MessageListActivity.class, shadowOf(from).getNextStartedActivity()).setup());
        Set<Thread> started = new HashSet<>();
        // started gathers threads across checks, and each pass removes the earlier ones, so only
        // threads that appeared after the start are left.
        waitUntil(() -> {
            started.addAll(pollThreads());
            started.removeAll(before);
            return !started.isEmpty();
        });
        // If more than one new thread appeared, an arbitrary one from the set is kept.
        pollers.add(started.iterator().next());
        return chats.get(chats.size() - 1).get();
    }

    private ListView list(Activity screen, int id) {
        // The pull-to-refresh widget wraps an inner ListView, and the adapter, headers and footers
        // belong to that view.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    private int rows(ListView list) {
        // Counts data rows only; for example, 12 items with one header and one footer give 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private Object row(ListView list, int index) {
        // Index 0 is the first row after the headers.
        return list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    /** The row's view, scrolled onto the screen. */
    private View rowView(ListView list, int index) {
        // Selecting the row and idling the main looper lays it out. Children exist only for
        // visible rows, so the position is made relative to the first visible one: header 1, index
        // 10 and first visible 8 give child 3.
        list.setSelection(list.getHeaderViewsCount() + index);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    private void tap(ListView list, int index) {
        // Passes a null view and id 0; the listener receives the adapter position, headers
        // included.
        list.performItemClick(null, list.getHeaderViewsCount() + index, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat's messages, oldest first. */
    private String contents(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            texts.add(((ChatMessage) row(list, i)).content);
        }
        // Joined with bare commas to match the expected strings in the tests.
        return String.join(",", texts);
    }

    /** Scrolls the list to its top (or end) and pulls it down (or up) as a finger does. */
    private void pull(Activity screen, int id, boolean fromEnd) {
        PullToRefreshListView view = screen.findViewById(id);
        // the last row (count - 2): the footer cannot be selected
        view.getRefreshableView().setSelection(fromEnd ? view.getRefreshableView().getCount() - 2 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(view, fromEnd);
    }

    private void send(String from, String toId, String text) throws Exception {
        // Sends as user from, with the shared test password, to user id toId, and fails the test
        // unless the reply's result is true.
        assertTrue(new JSONObject(call("sendMessage", ApiRequests.sendMessage(new UserProfile(from, "123456"), toId, text)))
                .getBoolean("result"));
    }

    /** The threads polling a chat now (MessageListActivity.run). */
    private Set<Thread> pollThreads() {
        Set<Thread> threads = new HashSet<>();
        // A thread counts if MessageListActivity.run appears at any depth of its current stack,
        // and the set drops repeats.
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(MessageListActivity.class.getName()) && frame.getMethodName().equals("run")) {
                    threads.add(thread);
                }
            }
        });
        return threads;
    }

    @Test
    public void noticesLoadMoreOnPullAndOneOpensItsContent() throws Exception {
        // The ten older notices added here are what the pull must reveal. The day goes from 19
        // down to 10 as i rises, so old10 is the oldest.
        List<JSONObject> notices = (List<JSONObject>) stubState("notices");
        for (int i = 1; i <= 10; i++) {
            notices.add(new JSONObject().put("id", "old" + i).put("title", "往期公告" + i).put("intro", "往期")
                    .put("time", "2024-04-" + (20 - i) + " 08:00:00").put("content", "<p>往期内容" + i + "</p>"));
        }
        Activity screen = fromSidebar(R.id.layoutActivity);
        ListView list = list(screen, R.id.pullToRefreshListViewNotice);
        // The first page shows 10 rows, and the pull from the end adds 2 more.
        waitUntil(() -> rows(list) == 10);
        assertTrue(texts(screen).contains("五月打卡挑战\n连续打卡七天赢牛币"));

        pull(screen, R.id.pullToRefreshListViewNotice, true);
        waitUntil(() -> rows(list) == 12);
        // Row index 11, the last of 12, is the oldest added notice.
        assertEquals("往期公告10", ((MessageInfo) row(list, 11)).title);

        tap(list, 0);
        Activity content = follow(screen);
        WebView web = content.findViewById(R.id.webViewContent);
        // The content screen puts the notice HTML into the WebView with loadDataWithBaseURL, so
        // the last data loaded is checked.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("五月内连续打卡七天"));
    }

    @Test
    public void aTappedSystemMessageIsReadForMeOnlyAndItsBadgeGoes() throws Exception {
        UserProfile me = logIn("tieniu", "123456");
        MainActivity home = start(MainActivity.class);
        click(home, R.id.imageViewSearch);
        View badge = home.findViewById(R.id.textViewSystemMessageNum);
        // The badge must show before the tap so that its later disappearance means something.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        click(home, R.id.layoutSystemMessage);
        Activity screen = follow(home);
        ListView list = list(screen, R.id.pullToRefreshListViewSystemMessage);
        waitUntil(() -> texts(screen).contains("系统维护通知：本周日凌晨2点至4点暂停服务"));
        // Unread titles use the text colour and read titles use textLight.
        int unread = screen.getResources().getColor(R.color.text), read = screen.getResources().getColor(R.color.textLight);
        assertEquals(unread, ((TextView) rowView(list, 0).findViewById(R.id.textViewTitle)).getCurrentTextColor());

        tap(list, 0);
        // The colour changes right after the tap, before the server is checked.
        assertEquals(read, ((TextView) rowView(list, 0).findViewById(R.id.textViewTitle)).getCurrentTextColor());
        // The read flag is stored per user: it becomes 1 for me while another user's copy stays
        // unread.
        waitUntil(() -> isRead(me));
        assertFalse("read for the logged-in user only", isRead(new UserProfile("xiaoniu", "123456")));

        screen.finish();
        click(home, R.id.imageViewSearch);
        click(home, R.id.imageViewSearch);
        waitUntil(() -> badge.getVisibility() == View.GONE);
    }

    private boolean isRead(UserProfile user) throws Exception {
        // Reads page 1 of the user's system messages and checks the first entry's isRead flag,
        // where 1 means read.
        return new JSONObject(call("GetSystemMessageList", ApiRequests.loadSystemMessages(user, 1)))
                .getJSONArray("systemMsgList").getJSONObject(0).getInt("isRead") == 1;
    }

    @Test
    public void conversationsOneRowPerPartnerMoreOnPullDeletedOnlyByTheDeleteButton() throws Exception {
        // Two messages from xiaoniu and one from each of ten new fans make 11 partners. xiaoniu's
        // row comes last, and its summary holds the later message, 在吗.
        send("xiaoniu", "1", "你好");
        send("xiaoniu", "1", "在吗");
        for (int i = 0; i < 10; i++) {
            UserProfile fan = new UserProfile("fan" + i, "123456");
            fan.nickname = "粉丝" + i;
            assertTrue(new JSONObject(call("UserReg", ApiRequests.registerUser(fan))).getBoolean("result"));
            send("fan" + i, "1", "关注你了");
        }
        UserProfile me = logIn("tieniu", "123456");
        Activity screen = fromSidebar(R.id.layoutMessage);
        ListView list = list(screen, R.id.pullToRefreshListViewAllMessage);
        // Ten rows fill the first page, and the pull from the end loads the eleventh.
        waitUntil(() -> rows(list) == 10);
        pull(screen, R.id.pullToRefreshListViewAllMessage, true);
        waitUntil(() -> rows(list) == 11);
        ChatSummary last = (ChatSummary) row(list, 10);
        assertEquals("小牛", last.user.nickname);
        assertEquals("在吗", last.lastMessage.content);

        // 管理 turns on delete buttons in the rows; the button is kept so it can be pressed after
        // the row has been tapped.
        click(screen, R.id.buttonTitleRight); // 管理
        View delete = rowView(list, 10).findViewById(R.id.buttonDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        tap(list, 10);
        MessageListActivity chat = openChat(screen);
        assertTrue(texts(chat).contains("小牛"));
        // Tapping the row opened a chat and the list still has all 11 rows.
        assertEquals("a row opens, it does not delete", 11, rows(list));

        delete.performClick();
        waitUntil(() -> rows(list) == 10);
        // After the delete, page 2 of my conversations is empty, so only the ten fans remain.
        assertEquals(0, new JSONObject(call("getAllMessageList", ApiRequests.loadAllMessages(me, 2)))
                .getJSONArray("msgList").length());
        // Deleting removes the conversation only for me, and xiaoniu still lists one.
        assertEquals("the partner keeps it", 1, new JSONObject(call("getAllMessageList",
                ApiRequests.loadAllMessages(new UserProfile("xiaoniu", "123456"), 1))).getJSONArray("msgList").length());
    }

    @Test
    public void chatShowsHistoryInOrderOlderOnPullAndThePartnersNewMessageByPolling() throws Exception {
        // With 12 messages, the first page holds the newest ten, 消息2 to 消息11, oldest first; the
        // pull from the top adds 消息0 and 消息1.
        for (int i = 0; i < 12; i++) {
            send("xiaoniu", "1", "消息" + i);
        }
        logIn("tieniu", "123456");
        Activity conversations = fromSidebar(R.id.layoutMessage);
        waitUntil(() -> rows(list(conversations, R.id.pullToRefreshListViewAllMessage)) == 1);
        tap(list(conversations, R.id.pullToRefreshListViewAllMessage), 0);
        MessageListActivity chat = openChat(conversations);
        assertTrue(texts(chat).contains("小牛"));
        ListView list = list(chat, R.id.pullToRefreshListViewMessage);
        waitUntil(() -> rows(list) == 10);
        assertEquals("消息2,消息3,消息4,消息5,消息6,消息7,消息8,消息9,消息10,消息11", contents(list));

        pull(chat, R.id.pullToRefreshListViewMessage, false);
        waitUntil(() -> rows(list) == 12);
        assertTrue(contents(list).startsWith("消息0,消息1,消息2,"));

        send("xiaoniu", "1", "新消息");
        // A message sent after opening reaches the list through polling, appended after the
        // history.
        waitUntil(() -> contents(list).endsWith("消息11,新消息"));
        assertNotEquals("无需更新", toast());

        ((EditText) chat.findViewById(R.id.editTextInput)).setText("  ");
        click(chat, R.id.buttonSend);
        assertEquals("内容不能为空", toast());
    }

    @Test
    public void mySentMessageShowsAtOnceAfterAllNewOnesAndReachesThePartner() throws Exception {
        send("xiaoniu", "1", "第一条");
        logIn("tieniu", "123456");
        Activity conversations = fromSidebar(R.id.layoutMessage);
        waitUntil(() -> rows(list(conversations, R.id.pullToRefreshListViewAllMessage)) == 1);
        tap(list(conversations, R.id.pullToRefreshListViewAllMessage), 0);
        MessageListActivity chat = openChat(conversations);
        ListView list = list(chat, R.id.pullToRefreshListViewMessage);
        waitUntil(() -> rows(list) == 1);
        // the timer's polls end, so only the send's own poll can show what follows
        pollers.get(0).interrupt();
        // Waits until the interrupted poller has ended before the partner's nine messages are
        // sent.
        waitUntil(() -> !pollers.get(0).isAlive());
        for (int i = 1; i <= 9; i++) {
            send("xiaoniu", "1", "追加" + i);
        }

        ((EditText) chat.findViewById(R.id.editTextInput)).setText("收到");
        click(chat, R.id.buttonSend);
        // Nine unseen messages plus my own make 11 rows, and mine must be last.
        waitUntil(() -> rows(list) == 11);
        assertEquals("第一条,追加1,追加2,追加3,追加4,追加5,追加6,追加7,追加8,追加9,收到", contents(list));
        // The input box is cleared after a send that worked.
        assertEquals("", ((EditText) chat.findViewById(R.id.editTextInput)).getText().toString());
        // From the partner's side, entry 0 is the message just sent and its sender is user 1.
        JSONArray partners = new JSONObject(call("getMessageList",
                ApiRequests.loadMessages(new UserProfile("xiaoniu", "123456"), "1", 1))).getJSONArray("msgList");
        assertEquals("收到", partners.getJSONObject(0).getString("content"));
        assertEquals("1", partners.getJSONObject(0).getString("sendUserId"));
    }

    @Test
    public void aNewChatFromAUsersPageFillsByPollingWhichStopsWhenItCloses() throws Exception {
        MessageListActivity chat = chatFromNiuniusPage();
        assertTrue(texts(chat).contains("牛妞"));
        ListView list = list(chat, R.id.pullToRefreshListViewMessage);

        send("niuniu", "1", "你好呀");
        // The chat started empty and only polling can add this row.
        waitUntil(() -> rows(list) == 1);
        assertEquals("你好呀", contents(list));

        // Destroying the chat must end its polling thread.
        chats.get(0).pause().stop().destroy();
        waitUntil(() -> !pollers.get(0).isAlive());
    }

    @Test
    public void aFirstPageAnsweredAfterThePollIsNotShownTwice() throws Exception {
        MessageListActivity chat = chatFromNiuniusPage();
        ListView list = list(chat, R.id.pullToRefreshListViewMessage);
        send("niuniu", "1", "你好呀");
        waitUntil(() -> rows(list) == 1);

        // the first page's reply, late on a slow network
        chat.onSuccess((byte) 36, call("getMessageList", ApiRequests.loadMessages(app().userProfile, "3", 1)));
        // Once settled, the list still holds that one message.
        settle();
        assertEquals("你好呀", contents(list));
    }

    /**
     * Native graphics mode gives real bitmap pixels, so the avatar's colour can be read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentMessagesShowCommentsOnMyPostsWithAvatarsAndOpenThePost() throws Exception {
        logIn("tieniu", "123456");
        Activity screen = fromSidebar(R.id.layoutComment);
        ListView list = list(screen, R.id.pullToRefreshListViewCommentMessage);
        waitUntil(() -> texts(screen).contains("小牛\n2024年05月01日\n谢谢教练，收藏了！"));
        // Only the comment on my post is listed, and my own comment on another user's post is left
        // out.
        assertEquals("not my own comment on another's post", 1, rows(list));
        ImageView avatar = rowView(list, 0).findViewById(R.id.imageViewHeader);
        // Expected colour: full alpha with RGB taken from the low 24 bits of the avatar path's
        // String hashCode. A match at the centre pixel shows that this avatar was loaded into the
        // row.
        int colour = 0xff000000 | ("/avatar/seed2.png".hashCode() & 0xffffff);
        waitUntil(() -> {
            android.graphics.Bitmap bitmap = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == colour;
        });

        tap(list, 0);
        Activity post = follow(screen);
        // Tapping the comment opens the post it was written on.
        waitUntil(() -> texts(post).contains("新手入门：基础体能锻炼怎么练"));
    }
}
