package com.dorridex.stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in of the app's back end for runs and tests: the in-memory state behind the SOAP methods,
 * seeded from the one data file stubs/server/seed.json (read relative to the working directory),
 * plus the helpers the method handlers (Accounts, Community, Messages, Exercise) share.
 */
final class State {
    static final int PAGE_SIZE = 10;
    static final String LIST_TIME = "yyyy-MM-dd HH:mm:ss";
    static final String DETAIL_TIME = "yyyy/M/d HH:mm:ss";
    static final String DAY = "yyyy-MM-dd";
    /** Methods the app sends with no param at all. */
    private static final Set<String> NO_PARAM = Set.of("GetCommunity", "getExecPlanList", "getExecTotalSummary");

    static final class User {
        final JSONObject info; // the userInfo keys of UserLogin/GetUserInfo
        String name, password, planId = "", background = "";
        final Set<String> follows = new LinkedHashSet<>();
        final Set<String> readNotices = new HashSet<>();
        final List<String> collects = new ArrayList<>(); // oldest first
        final Set<Integer> unlocked = new HashSet<>();
        final Map<Integer, Integer> options = new HashMap<>();
        final Map<Integer, int[]> targets = new HashMap<>(); // item -> {group, times} sent with a level-up
        int seenComment; // highest comment seq listed by getCommentMessageList

        User(JSONObject info) {
            this.info = info;
        }

        String id() {
            return info.optString("id");
        }
    }

    static final class Post {
        String id, boardId, subTopicId, title, content, authorId;
        long time;
        boolean top, essence;
        int clicks;
        JSONArray images = new JSONArray(); // {id, original_path, remark, thumb_path}
    }

    static final class Comment {
        String id, postId, userId, content;
        long time;
        int floor, seq;
        Comment quote;
        JSONArray images;
    }

    static final class Chat {
        String id, from, to, content;
        long time;
        boolean read;
        final Set<String> hiddenFor = new HashSet<>();
    }

    /** One check-in: execItemSubmit, or a persistentExecSubmit session (persistent = true). */
    static final class Rec {
        String userId, day;
        int item, times, finish, target, exercise, pauses, longest;
        long time;
        boolean persistent;
    }

    final JSONObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, JSONObject> boards = new LinkedHashMap<>();
    final Map<Integer, JSONObject> items = new LinkedHashMap<>();
    final Map<String, JSONObject> plans = new LinkedHashMap<>();
    final List<JSONObject> notices = new ArrayList<>(); // newest first
    final List<JSONObject> systemMessages = new ArrayList<>(); // newest first; "userId" "" = everyone
    final Map<String, Set<String>> systemRead = new HashMap<>(); // message id -> ids of the users who read it
    final List<Post> posts = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Chat> chats = new ArrayList<>();
    final List<Rec> recs = new ArrayList<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Set<String> media = new HashSet<>();
    private final String token = Long.toString(System.currentTimeMillis(), 36);
    private int seq;

    State() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(System.getProperty("user.dir"), "stubs", "server", "seed.json")),
                    StandardCharsets.UTF_8);
            Matcher paths = Pattern.compile("\"(?:http://[^/\"]+)?(/[^\"]+\\.(?:png|jpg|mp4|apk))\"").matcher(text);
            while (paths.find()) {
                media.add(paths.group(1));
            }
            seed = new JSONObject(text);
            for (JSONObject o : list(seed.getJSONArray("boards"))) {
                boards.put(o.getString("id"), o);
            }
            for (JSONObject o : list(seed.getJSONArray("items"))) {
                items.put(o.getInt("id"), o);
            }
            for (JSONObject o : list(seed.getJSONArray("plans"))) {
                plans.put(o.getString("id"), o);
            }
            for (JSONObject o : list(seed.getJSONArray("users"))) {
                User u = new User(o);
                u.name = (String) o.remove("username");
                u.password = (String) o.remove("password");
                u.planId = (String) o.remove("planId");
                o.put("albumPicList", new JSONArray());
                users.put(u.id(), u);
            }
            notices.addAll(newestFirst(list(seed.getJSONArray("notices"))));
            systemMessages.addAll(newestFirst(list(seed.getJSONArray("systemMessages"))));
            for (JSONObject o : list(seed.getJSONArray("posts"))) {
                Post p = new Post();
                p.id = o.getString("id");
                p.boardId = o.getString("boardId");
                p.subTopicId = o.getString("subTopicId");
                p.title = o.getString("title");
                p.content = o.getString("content");
                p.authorId = o.getString("authorId");
                p.time = parse(o.getString("time"), LIST_TIME);
                p.top = o.optBoolean("isTop");
                p.essence = o.optBoolean("isEssence");
                p.clicks = o.optInt("clickCount");
                JSONArray pictures = o.optJSONArray("images");
                for (int i = 0; pictures != null && i < pictures.length(); i++) {
                    p.images.put(picture(pictures.getString(i), ""));
                }
                posts.add(p);
            }
            for (JSONObject o : list(seed.getJSONArray("comments"))) {
                addComment(o.getString("postId"), o.getString("userId"), o.getString("content"),
                        parse(o.getString("time"), LIST_TIME), null, new JSONArray());
            }
            Calendar today = midnight(System.currentTimeMillis());
            for (JSONObject o : list(seed.getJSONArray("records"))) {
                Calendar at = (Calendar) today.clone();
                at.add(Calendar.DATE, -o.getInt("daysAgo"));
                at.add(Calendar.MINUTE, o.getInt("minuteOfDay"));
                Rec r = record(o.getString("userId"), o.getInt("item"), at.getTimeInMillis());
                r.times = o.getInt("times");
                r.finish = o.getInt("isFinish");
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/seed.json: " + e, e);
        }
    }

    /** Answers one SOAP method; null for a method this back end does not have (a SOAP fault). */
    JSONObject call(String method, JSONObject p) throws Exception {
        boolean known = Accounts.METHODS.contains(method) || Community.METHODS.contains(method)
                || Messages.METHODS.contains(method) || Exercise.METHODS.contains(method);
        if (!known) {
            return null;
        }
        if (p == null && !NO_PARAM.contains(method)) {
            return fail("参数错误");
        }
        p = p == null ? new JSONObject() : p;
        return Accounts.METHODS.contains(method) ? Accounts.call(this, method, p)
                : Community.METHODS.contains(method) ? Community.call(this, method, p)
                : Messages.METHODS.contains(method) ? Messages.call(this, method, p) : Exercise.call(this, method, p);
    }

    // region helpers shared by the handlers

    static JSONObject ok() throws Exception {
        return new JSONObject().put("result", true);
    }

    static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("result", false).put("msg", msg);
    }

    static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    static <T> List<T> page(List<T> all, JSONObject p) {
        int from = Math.max(0, (p.optInt("page", 1) - 1) * PAGE_SIZE);
        return from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    static long parse(String text, String pattern) throws Exception {
        return new SimpleDateFormat(pattern).parse(text).getTime();
    }

    static Calendar midnight(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        list.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
        return list;
    }

    /** The user the request's username/password name, or null (a guest or wrong credentials). */
    User auth(JSONObject p) {
        String name = p.optString("username");
        for (User u : users.values()) {
            if (!name.isEmpty() && u.name.equals(name) && u.password.equals(p.optString("password"))) {
                return u;
            }
        }
        return null;
    }

    static JSONObject needLogin(JSONObject p) throws Exception {
        return fail(p.optString("username").isEmpty() ? "请先登录" : "用户名或密码错误");
    }

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    /** Stores an uploaded base64 picture under a name never used before and returns its path. */
    String save(String kind, String base64) {
        String path = "/upload/" + kind + "_" + token + "_" + (++seq) + ".jpg";
        files.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    JSONObject picture(String path, String remark) throws Exception {
        return new JSONObject().put("id", nextId("i")).put("original_path", path).put("remark", remark).put("thumb_path", path);
    }

    /** A picture list as sent by AddPost/AddComment/EditPost: "data" entries are new, the rest keep an old picture by id. */
    JSONArray pictures(String kind, JSONArray sent, JSONArray old) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject o : list(sent)) {
            if (o.optString("data").length() > 0) {
                result.put(picture(save(kind, o.getString("data")), o.optString("intro")));
            } else {
                for (JSONObject kept : list(old)) {
                    if (kept.getString("id").equals(o.optString("id"))) {
                        result.put(kept.put("remark", o.optString("intro", kept.optString("remark"))));
                    }
                }
            }
        }
        return result;
    }

    Post post(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    List<Comment> commentsOf(String postId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.postId.equals(postId)) {
                list.add(c);
            }
        }
        return list;
    }

    Comment addComment(String postId, String userId, String content, long time, Comment quote, JSONArray images) {
        Comment c = new Comment();
        c.id = nextId("c");
        c.postId = postId;
        c.userId = userId;
        c.content = content;
        c.time = time;
        c.floor = commentsOf(postId).size() + 2;
        c.seq = seq;
        c.quote = quote;
        c.images = images;
        comments.add(c);
        return c;
    }

    Rec record(String userId, int item, long time) {
        Rec r = new Rec();
        r.userId = userId;
        r.item = item;
        r.time = time;
        r.day = format(time, DAY);
        recs.add(r);
        return r;
    }

    /** The days (yyyy-MM-dd, newest first) on which the user checked in anything. */
    TreeSet<String> days(String userId) {
        TreeSet<String> days = new TreeSet<>(Collections.reverseOrder());
        for (Rec r : recs) {
            if (r.userId.equals(userId)) {
                days.add(r.day);
            }
        }
        return days;
    }

    /** The items of the user's plan scheduled on the given day (the groups flagged for its weekday, Monday first). */
    List<Integer> tasks(User u, long day) throws Exception {
        List<Integer> tasks = new ArrayList<>();
        JSONObject plan = plans.get(u.planId);
        Calendar c = midnight(day);
        int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (JSONObject group : plan == null ? List.<JSONObject>of() : list(plan.getJSONArray("groups"))) {
            if (group.getJSONArray("flags").getInt(weekday) != 0) {
                JSONArray ids = group.getJSONArray("items");
                for (int i = 0; i < ids.length(); i++) {
                    tasks.add(ids.getInt(i));
                }
            }
        }
        return tasks;
    }

    /** The best finish flag the user reached on the item on that day, or 0. */
    int finished(String userId, int item, String day) {
        int best = 0;
        for (Rec r : recs) {
            if (r.userId.equals(userId) && r.item == item && r.day.equals(day)) {
                best = Math.max(best, r.finish);
            }
        }
        return best;
    }

    // endregion
}
