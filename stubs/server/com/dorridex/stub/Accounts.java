package com.dorridex.stub;

import com.dorridex.stub.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in of the app's back end for runs and tests: accounts (register, log in, profile, password,
 * follows) plus the upgrade check and feedback.
 */
final class Accounts {
    static final Set<String> METHODS = Set.of("UserReg", "UserLogin", "EditUserInfo", "ModifyPassword", "GetUserInfo",
            "followUser", "userFollowList", "userFansList", "Upgrade", "Feedback");
    /** The profile keys EditUserInfo and UserReg store as they arrive. */
    private static final String[] FIELDS = {"nickname", "city", "sex", "birthday", "signature", "height", "weight",
            "partner", "capacity", "execObj", "career", "objCapacity", "sportsStatus"};

    private Accounts() {
    }

    static JSONObject call(State s, String method, JSONObject p) throws Exception {
        User me = s.auth(p);
        switch (method) {
            case "UserReg": {
                String name = p.optString("username");
                if (name.isEmpty() || p.optString("password").isEmpty()) {
                    return State.fail("用户名和密码不能为空");
                }
                for (User u : s.users.values()) {
                    if (u.name.equals(name)) {
                        return State.fail("用户名已存在");
                    }
                }
                User u = new User(new JSONObject(s.seed.getJSONObject("newUser").toString()));
                u.info.put("id", String.valueOf(s.users.size() + 1)).put("albumPicList", new JSONArray());
                u.name = name;
                u.password = p.getString("password");
                copy(p, u.info);
                if (p.optString("headerImageContent").length() > 0) {
                    u.info.put("headerImageUrl", s.save("avatar", p.getString("headerImageContent")));
                }
                s.users.put(u.id(), u);
                s.systemMessages.add(0, new JSONObject().put("id", s.nextId("s")).put("userId", u.id())
                        .put("title", s.seed.getString("welcome")).put("time", State.format(System.currentTimeMillis(), State.LIST_TIME)));
                return State.ok().put("userId", u.id());
            }
            case "UserLogin":
                return me == null ? State.fail("用户名或密码错误") : State.ok().put("userInfo", userInfo(s, me, me));
            case "EditUserInfo": {
                JSONObject info = p.optJSONObject("userInfo");
                if (me == null || info == null) {
                    return me == null ? State.needLogin(p) : State.fail("参数错误");
                }
                if (!info.optString("id", me.id()).equals(me.id())) {
                    return State.fail("只能修改自己的资料");
                }
                copy(info, me.info);
                if (info.optString("headerImageContent").length() > 0) {
                    me.info.put("headerImageUrl", s.save("avatar", info.getString("headerImageContent")));
                }
                if (info.optString("homepageContent").length() > 0) {
                    me.background = s.save("background", info.getString("homepageContent"));
                }
                if (info.has("albumPicList")) {
                    me.info.put("albumPicList", s.pictures("album", info.getJSONArray("albumPicList"), me.info.getJSONArray("albumPicList")));
                }
                return State.ok();
            }
            case "ModifyPassword": {
                if (me == null) {
                    return State.fail("原密码错误");
                }
                if (p.optString("newPassword").isEmpty()) {
                    return State.fail("新密码不能为空");
                }
                me.password = p.getString("newPassword");
                return State.ok();
            }
            case "GetUserInfo": {
                User u = s.users.get(p.optString("userId"));
                return u == null ? State.fail("用户不存在") : State.ok().put("userInfo", userInfo(s, u, me));
            }
            case "followUser": {
                User u = s.users.get(p.optString("userId"));
                if (me == null || u == null || u == me) {
                    return me == null ? State.needLogin(p) : State.fail(u == null ? "用户不存在" : "不能关注自己");
                }
                if (p.optBoolean("flag")) {
                    me.follows.add(u.id());
                } else {
                    me.follows.remove(u.id());
                }
                return State.ok();
            }
            case "userFollowList":
            case "userFansList": {
                User u = s.users.get(p.optString("userId"));
                if (u == null) {
                    return State.fail("用户不存在");
                }
                List<User> list = method.equals("userFansList") ? fans(s, u) : new ArrayList<>();
                for (String id : method.equals("userFansList") ? Set.<String>of() : u.follows) {
                    list.add(0, s.users.get(id));
                }
                JSONArray array = new JSONArray();
                for (User f : State.page(list, p)) {
                    array.put(new JSONObject().put("id", f.id()).put("headerImgUrl", f.info.getString("headerImageUrl"))
                            .put("nickname", f.info.getString("nickname")).put("sex", f.info.getString("sex"))
                            .put("city", f.info.getString("city")).put("signature", f.info.getString("signature")));
                }
                return State.ok().put("userList", array);
            }
            case "Upgrade": {
                JSONObject upgrade = s.seed.getJSONObject("upgrade");
                if (upgrade.getString("version").compareTo(p.optString("version")) > 0) {
                    return State.ok().put("updateUrl", upgrade.getString("updateUrl"));
                }
                return State.fail(upgrade.getString("msg"));
            }
            default: // Feedback
                if (p.optString("content").trim().isEmpty()) {
                    return State.fail("反馈内容不能为空");
                }
                s.feedback.add(p);
                return State.ok();
        }
    }

    private static void copy(JSONObject from, JSONObject to) throws Exception {
        for (String key : FIELDS) {
            if (from.has(key)) {
                to.put(key, from.getString(key));
            }
        }
    }

    static List<User> fans(State s, User u) {
        List<User> fans = new ArrayList<>();
        for (User f : s.users.values()) {
            if (f.follows.contains(u.id())) {
                fans.add(0, f);
            }
        }
        return fans;
    }

    /** The userInfo object of u as the viewer (null for a guest) sees it. */
    static JSONObject userInfo(State s, User u, User viewer) throws Exception {
        return new JSONObject(u.info.toString()).put("followNum", u.follows.size()).put("fansNum", fans(s, u).size())
                .put("isFollow", viewer != null && viewer.follows.contains(u.id())).put("homepageImageUrl", u.background);
    }
}
