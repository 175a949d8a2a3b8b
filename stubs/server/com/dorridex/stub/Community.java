package com.dorridex.stub;

import com.dorridex.stub.State.Comment;
import com.dorridex.stub.State.Post;
import com.dorridex.stub.State.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in of the app's back end for runs and tests: the community home, boards, posts, comments
 * and favourites.
 */
final class Community {
    static final Set<String> METHODS = Set.of("GetCommunity", "GetSubTopicList", "GetPostList", "SearchPostList",
            "UserPostList", "UserCollectPostList", "UserReplyPostList", "GetPostContent", "GetPostComment",
            "AddComment", "CollectPost", "AddPost", "EditPost");

    private Community() {
    }

    static JSONObject call(State s, String method, JSONObject p) throws Exception {
        User me = s.auth(p);
        Post post = s.post(p.optString("postId"));
        switch (method) {
            case "GetCommunity": {
                JSONArray boards = new JSONArray();
                for (JSONObject b : s.boards.values()) {
                    boards.put(new JSONObject().put("id", b.getString("id")).put("name", b.getString("name"))
                            .put("intro", b.getString("intro")).put("boardIconUrl", b.getString("boardIconUrl")));
                }
                JSONObject reply = State.ok().put("adList", s.seed.getJSONArray("communityAds")).put("boardList", boards);
                if (!s.notices.isEmpty()) {
                    JSONObject notice = s.notices.get(0);
                    reply.put("noticeContent", new JSONObject().put("id", notice.getString("id")).put("content", notice.getString("title")));
                }
                return reply;
            }
            case "GetSubTopicList": {
                JSONObject board = s.boards.get(p.optString("boardId"));
                return board == null ? State.fail("版块不存在") : State.ok().put("subTopicList", board.getJSONArray("subTopics"));
            }
            case "GetPostList": {
                if (!s.boards.containsKey(p.optString("boardId"))) {
                    return State.fail("版块不存在");
                }
                int type = p.optInt("type");
                String subTopic = p.optString("subTopicId");
                List<Post> list = new ArrayList<>();
                for (Post q : newest(s.posts)) {
                    if (q.boardId.equals(p.optString("boardId")) && (type != 1 || q.essence)
                            && (type != 0 || subTopic.isEmpty() || q.subTopicId.equals(subTopic))) {
                        list.add(q);
                    }
                }
                if (type == 0) {
                    list.sort(Comparator.comparing(q -> !q.top));
                }
                return postList(s, list, p);
            }
            case "SearchPostList": {
                String word = p.optString("content").toLowerCase();
                List<Post> list = new ArrayList<>();
                for (Post q : newest(s.posts)) {
                    if (q.title.toLowerCase().contains(word) || q.content.toLowerCase().contains(word)) {
                        list.add(q);
                    }
                }
                return postList(s, list, p);
            }
            case "UserPostList": {
                String author = p.has("userId") ? p.optString("userId") : me == null ? "" : me.id();
                List<Post> list = new ArrayList<>();
                for (Post q : newest(s.posts)) {
                    if (q.authorId.equals(author)) {
                        list.add(q);
                    }
                }
                return postList(s, list, p);
            }
            case "UserCollectPostList": {
                User u = s.users.get(p.optString("userId"));
                if (u == null) {
                    return State.fail("用户不存在");
                }
                List<Post> list = new ArrayList<>();
                for (String id : u.collects) {
                    list.add(0, s.post(id));
                }
                return postList(s, list, p);
            }
            case "UserReplyPostList": {
                Set<Post> list = new LinkedHashSet<>();
                for (int i = s.comments.size() - 1; i >= 0; i--) {
                    if (s.comments.get(i).userId.equals(p.optString("userId"))) {
                        list.add(s.post(s.comments.get(i).postId));
                    }
                }
                return postList(s, new ArrayList<>(list), p);
            }
            case "GetPostContent": {
                if (post == null) {
                    return State.fail("帖子不存在");
                }
                post.clicks++;
                User author = s.users.get(post.authorId);
                JSONObject content = new JSONObject().put("id", post.id).put("title", post.title).put("isTop", post.top)
                        .put("isEssence", post.essence).put("imageUrlList", post.images)
                        .put("time", State.format(post.time, State.DETAIL_TIME)).put("clickCount", post.clicks)
                        .put("replyCount", s.commentsOf(post.id).size()).put("content", post.content)
                        .put("userInfo", author(author)).put("isEdit", me == author)
                        .put("subTopicId", post.subTopicId).put("subtopicName", subTopicName(s, post))
                        .put("webUrl", "http://bbs.forum.example/post/" + post.id + ".html");
                return State.ok().put("postContent", content);
            }
            case "GetPostComment": {
                if (post == null) {
                    return State.fail("帖子不存在");
                }
                List<Comment> list = new ArrayList<>();
                for (Comment c : s.commentsOf(post.id)) {
                    if (!p.optBoolean("isOnlyPoster") || c.userId.equals(post.authorId)) {
                        list.add(c);
                    }
                }
                if (p.optBoolean("isNew")) {
                    Collections.reverse(list);
                }
                JSONArray array = new JSONArray();
                for (Comment c : State.page(list, p)) {
                    JSONObject o = new JSONObject().put("id", c.id).put("userInfo", author(s.users.get(c.userId)))
                            .put("content", c.content).put("time", State.format(c.time, State.LIST_TIME))
                            .put("floor", c.floor).put("imageUrlList", c.images);
                    if (c.quote != null) {
                        o.put("quoteComment", new JSONObject().put("isDelete", false).put("content", c.quote.content)
                                .put("nickname", s.users.get(c.quote.userId).info.getString("nickname"))
                                .put("time", State.format(c.quote.time, State.LIST_TIME)).put("floor", c.quote.floor));
                    }
                    array.put(o);
                }
                return State.ok().put("commentList", array);
            }
            case "AddComment": {
                JSONObject c = nested(p, "commentContent");
                post = s.post(c.optString("postId"));
                if (me == null || post == null) {
                    return me == null ? State.needLogin(p) : State.fail("帖子不存在");
                }
                Comment quote = null;
                for (Comment q : s.commentsOf(post.id)) {
                    quote = q.id.equals(c.optString("quoteId")) ? q : quote;
                }
                JSONArray images = s.pictures("comment", c.optJSONArray("imageContentList"), new JSONArray());
                return State.ok().put("id", s.addComment(post.id, me.id(), c.optString("content"), System.currentTimeMillis(), quote, images).id);
            }
            case "CollectPost":
                if (me == null || post == null) {
                    return me == null ? State.needLogin(p) : State.fail("帖子不存在");
                }
                if (me.collects.contains(post.id)) {
                    return State.fail("已收藏过该帖子");
                }
                me.collects.add(post.id);
                return State.ok();
            case "AddPost": {
                JSONObject c = nested(p, "postContent");
                JSONObject board = s.boards.get(c.optString("boardId"));
                if (me == null || board == null) {
                    return me == null ? State.needLogin(p) : State.fail("版块不存在");
                }
                post = new Post();
                post.id = s.nextId("p");
                post.boardId = board.getString("id");
                post.authorId = me.id();
                post.time = System.currentTimeMillis();
                return edit(s, post, c, true);
            }
            default: { // EditPost
                JSONObject c = nested(p, "postContent");
                post = s.post(c.optString("id"));
                if (me == null || post == null) {
                    return me == null ? State.needLogin(p) : State.fail("帖子不存在");
                }
                return me.id().equals(post.authorId) ? edit(s, post, c, false) : State.fail("只能编辑自己的帖子");
            }
        }
    }

    /** Fills a new or edited post from the postContent the app sent. */
    private static JSONObject edit(State s, Post post, JSONObject c, boolean isNew) throws Exception {
        String old = post.subTopicId;
        post.subTopicId = c.optString("subTopicId", old);
        if (subTopicName(s, post).isEmpty()) {
            post.subTopicId = old;
            return State.fail("请选择子话题");
        }
        post.title = c.optString("title");
        post.content = c.optString("content");
        post.images = s.pictures("post", c.optJSONArray("imageContentList"), post.images);
        if (isNew) {
            s.posts.add(post);
        }
        return State.ok();
    }

    /** A key that AddPost/AddComment send as JSON text and EditPost as an object. */
    private static JSONObject nested(JSONObject p, String key) throws Exception {
        JSONObject o = p.optJSONObject(key);
        return o != null ? o : new JSONObject(p.optString(key, "{}"));
    }

    private static List<Post> newest(List<Post> posts) {
        List<Post> list = new ArrayList<>(posts);
        Collections.reverse(list);
        list.sort(Comparator.comparingLong(q -> -q.time));
        return list;
    }

    private static JSONObject postList(State s, List<Post> list, JSONObject p) throws Exception {
        JSONArray array = new JSONArray();
        for (Post q : State.page(list, p)) {
            array.put(new JSONObject().put("id", q.id).put("title", q.title).put("isTop", q.top).put("isEssence", q.essence)
                    .put("imageUrlList", q.images).put("nickname", s.users.get(q.authorId).info.getString("nickname"))
                    .put("time", State.format(q.time, State.LIST_TIME)).put("clickCount", q.clicks)
                    .put("replyCount", s.commentsOf(q.id).size()).put("subtopicName", subTopicName(s, q)));
        }
        return State.ok().put("postList", array);
    }

    private static String subTopicName(State s, Post post) throws Exception {
        for (JSONObject t : State.list(s.boards.get(post.boardId).getJSONArray("subTopics"))) {
            if (t.getString("id").equals(post.subTopicId)) {
                return t.getString("name");
            }
        }
        return "";
    }

    private static JSONObject author(User u) throws Exception {
        return new JSONObject().put("id", u.id()).put("headerImageUrl", u.info.getString("headerImageUrl"))
                .put("nickname", u.info.getString("nickname"));
    }
}
