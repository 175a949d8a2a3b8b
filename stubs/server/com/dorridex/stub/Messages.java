package com.dorridex.stub;

import com.dorridex.stub.State.Chat;
import com.dorridex.stub.State.Comment;
import com.dorridex.stub.State.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in of the app's back end for runs and tests: notices, system messages, comment messages,
 * private messages and the unread counts they make.
 */
final class Messages {
    static final Set<String> METHODS = Set.of("GetNoticeList", "GetNoticeContent", "GetSystemMessageList",
            "SetSystemMsgReaded", "getCommentMessageList", "getAllMessageList", "getMessageList", "sendMessage",
            "deleteChatHistory", "GetNotReadMsgNum");

    private Messages() {
    }

    static JSONObject call(State s, String method, JSONObject p) throws Exception {
        User me = s.auth(p);
        switch (method) {
            case "GetNoticeList": {
                JSONArray array = new JSONArray();
                for (JSONObject n : State.page(s.notices, p)) {
                    array.put(new JSONObject().put("id", n.getString("id")).put("title", n.getString("title"))
                            .put("intro", n.getString("intro")).put("time", n.getString("time"))
                            .put("isRead", me != null && me.readNotices.contains(n.getString("id")) ? 1 : 0));
                }
                return State.ok().put("noticeList", array);
            }
            case "GetNoticeContent":
                for (JSONObject n : s.notices) {
                    if (n.getString("id").equals(p.optString("noticeId"))) {
                        if (me != null) {
                            me.readNotices.add(n.getString("id"));
                        }
                        return State.ok().put("content", n.getString("content"));
                    }
                }
                return State.fail("公告不存在");
            case "GetSystemMessageList": {
                JSONArray array = new JSONArray();
                for (JSONObject m : State.page(systemMessages(s, me), p)) {
                    array.put(new JSONObject().put("id", m.getString("id")).put("title", m.getString("title"))
                            .put("time", m.getString("time")).put("isRead", read(s, m, me) ? 1 : 0));
                }
                return State.ok().put("systemMsgList", array);
            }
            case "SetSystemMsgReaded":
                if (me == null) {
                    return State.needLogin(p);
                }
                for (JSONObject m : systemMessages(s, me)) {
                    if (m.getString("id").equals(p.optString("systemMsgId"))) {
                        s.systemRead.computeIfAbsent(m.getString("id"), k -> new HashSet<>()).add(me.id());
                        return State.ok();
                    }
                }
                return State.fail("消息不存在");
            case "GetNotReadMsgNum": {
                if (me == null) {
                    return State.needLogin(p);
                }
                int notices = 0, system = 0, comments = 0, chats = 0;
                for (JSONObject n : s.notices) {
                    notices += me.readNotices.contains(n.getString("id")) ? 0 : 1;
                }
                for (JSONObject m : systemMessages(s, me)) {
                    system += read(s, m, me) ? 0 : 1;
                }
                for (Comment c : commentMessages(s, me)) {
                    comments += c.seq > me.seenComment ? 1 : 0;
                }
                for (Chat c : s.chats) {
                    chats += c.to.equals(me.id()) && !c.read && !c.hiddenFor.contains(me.id()) ? 1 : 0;
                }
                return State.ok().put("activityNotReadNum", notices).put("systemNotReadNum", system)
                        .put("commentNotReadNum", comments).put("msgNotReadNum", chats);
            }
            default:
                return me == null ? State.needLogin(p) : mine(s, method, p, me);
        }
    }

    /** The methods that need a logged-in user. */
    private static JSONObject mine(State s, String method, JSONObject p, User me) throws Exception {
        User other = s.users.get(p.optString("userId"));
        switch (method) {
            case "getCommentMessageList": {
                List<Comment> list = commentMessages(s, me);
                JSONArray array = new JSONArray();
                for (Comment c : State.page(list, p)) {
                    User from = s.users.get(c.userId);
                    array.put(new JSONObject().put("userId", from.id()).put("headedImgUrl", from.info.getString("headerImageUrl"))
                            .put("nickname", from.info.getString("nickname")).put("time", State.format(c.time, State.LIST_TIME))
                            .put("content", c.content).put("postId", c.postId));
                }
                me.seenComment = list.isEmpty() ? me.seenComment : Math.max(me.seenComment, list.get(0).seq);
                return State.ok().put("msgList", array);
            }
            case "getAllMessageList": {
                Map<String, Chat> last = new LinkedHashMap<>();
                for (Chat c : chats(s, me, null)) {
                    last.putIfAbsent(c.from.equals(me.id()) ? c.to : c.from, c);
                }
                JSONArray array = new JSONArray();
                for (Map.Entry<String, Chat> e : State.page(new ArrayList<>(last.entrySet()), p)) {
                    User u = s.users.get(e.getKey());
                    array.put(new JSONObject().put("userId", u.id()).put("headedImgUrl", u.info.getString("headerImageUrl"))
                            .put("nickname", u.info.getString("nickname"))
                            .put("lastTime", State.format(e.getValue().time, State.LIST_TIME)).put("lastContent", e.getValue().content));
                }
                return State.ok().put("msgList", array);
            }
            case "getMessageList": {
                if (other == null) {
                    return State.fail("用户不存在");
                }
                List<Chat> list = chats(s, me, other);
                JSONArray array = new JSONArray();
                for (Chat c : State.page(list, p)) {
                    c.read |= c.to.equals(me.id());
                    array.put(new JSONObject().put("id", c.id).put("time", State.format(c.time, State.LIST_TIME)).put("content", c.content)
                            .put("sendUserId", c.from).put("receiveUserId", c.to));
                }
                return State.ok().put("msgList", array);
            }
            case "sendMessage": {
                if (other == null || other == me) {
                    return State.fail(other == null ? "用户不存在" : "不能给自己发私信");
                }
                if (p.optString("content").trim().isEmpty()) {
                    return State.fail("内容不能为空");
                }
                Chat c = new Chat();
                c.id = String.valueOf(s.chats.size() + 1);
                c.from = me.id();
                c.to = other.id();
                c.content = p.getString("content");
                c.time = System.currentTimeMillis();
                s.chats.add(c);
                return State.ok();
            }
            default: // deleteChatHistory
                if (other == null) {
                    return State.fail("用户不存在");
                }
                for (Chat c : chats(s, me, other)) {
                    c.hiddenFor.add(me.id());
                }
                return State.ok();
        }
    }

    /** The chats the user still sees, with one partner or with anyone (null), newest first. */
    private static List<Chat> chats(State s, User me, User other) {
        List<Chat> list = new ArrayList<>();
        for (Chat c : s.chats) {
            boolean mine = c.from.equals(me.id()) || c.to.equals(me.id());
            if (mine && !c.hiddenFor.contains(me.id()) && (other == null || c.from.equals(other.id()) || c.to.equals(other.id()))) {
                list.add(0, c);
            }
        }
        return list;
    }

    /** Comments by others on the user's posts or quoting the user's comments, newest first. */
    private static List<Comment> commentMessages(State s, User me) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : s.comments) {
            boolean toMe = s.post(c.postId).authorId.equals(me.id()) || c.quote != null && c.quote.userId.equals(me.id());
            if (toMe && !c.userId.equals(me.id())) {
                list.add(0, c);
            }
        }
        return list;
    }

    private static List<JSONObject> systemMessages(State s, User me) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : s.systemMessages) {
            if (m.getString("userId").isEmpty() || me != null && m.getString("userId").equals(me.id())) {
                list.add(m);
            }
        }
        return list;
    }

    private static boolean read(State s, JSONObject m, User me) throws Exception {
        Set<String> readers = s.systemRead.getOrDefault(m.getString("id"), Set.of());
        return me != null && readers.contains(me.id());
    }
}
