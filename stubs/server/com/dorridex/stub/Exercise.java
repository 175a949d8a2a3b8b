package com.dorridex.stub;

import com.dorridex.stub.State.Rec;
import com.dorridex.stub.State.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in of the app's back end for runs and tests: training plans, exercise items (locks, levels,
 * videos), check-ins and what is computed from them (home tasks, summaries, histories, rankings).
 */
final class Exercise {
    static final Set<String> METHODS = Set.of("getMainData", "getExecTotalSummary", "getMyExecPlan", "getExecPlanList",
            "modifyMyExecPlan", "getExecModelStatus", "unlockExecItem", "getExecItemInfo", "updateExecItemOption",
            "execItemSubmit", "persistentExecSubmit", "getPersistentExecSummary", "getExecSummary", "getTopList");

    private Exercise() {
    }

    static JSONObject call(State s, String method, JSONObject p) throws Exception {
        User me = s.auth(p);
        int itemId = p.optInt("execItemId");
        JSONObject item = s.items.get(itemId);
        switch (method) {
            case "getExecPlanList": {
                JSONArray array = new JSONArray();
                for (JSONObject plan : s.plans.values()) {
                    array.put(new JSONObject().put("id", plan.getString("id")).put("name", plan.getString("name")));
                }
                return State.ok().put("planList", array);
            }
            case "getExecTotalSummary": {
                JSONObject counts = new JSONObject();
                for (int i = 0; i < 6; i++) {
                    Set<String> users = new HashSet<>();
                    for (Rec r : s.recs) {
                        if (r.item / 100 == i + 1) {
                            users.add(r.userId);
                        }
                    }
                    counts.put("exec" + i + "Num", users.size());
                }
                return State.ok().put("numObj", counts.toString()).put("adList", s.seed.getJSONArray("planAds"));
            }
            case "getExecModelStatus": {
                int model = p.optInt("execModelId");
                JSONObject reply = State.ok();
                for (int i = 0; i < 6; i++) {
                    int id = model * 100 + p.optInt("level") * 10 + i;
                    reply.put("execItem" + i + "LockStatus", unlocked(s, me, id) ? 1 : 0);
                }
                Set<String> days = new HashSet<>();
                int nums = 0;
                for (Rec r : s.recs) {
                    if (me != null && r.userId.equals(me.id()) && r.item / 100 == model) {
                        days.add(r.day);
                        nums++;
                    }
                }
                boolean current = false;
                JSONObject plan = me == null ? null : s.plans.get(me.planId);
                for (JSONObject group : plan == null ? List.<JSONObject>of() : State.list(plan.getJSONArray("groups"))) {
                    current |= group.getJSONArray("items").getInt(0) / 100 == model;
                }
                return reply.put("isCurr", current).put("days", days.size()).put("nums", nums);
            }
            case "getExecItemInfo":
                if (item == null) {
                    return State.fail("项目不存在");
                }
                return State.ok().put("execItemObj", new JSONObject().put("videoUrl", item.getString("video"))
                        .put("optionIndex", me == null ? 0 : me.options.getOrDefault(itemId, 0)));
            case "updateExecItemOption":
                if (item == null || me == null) {
                    // a guest has no levels to keep
                    return item == null ? State.fail("项目不存在") : p.optString("username").isEmpty() ? State.ok() : State.needLogin(p);
                }
                me.options.put(itemId, Math.min(p.optInt("optionIndex") + 1, 2));
                me.targets.put(itemId, new int[] {p.optInt("group"), p.optInt("times")});
                return State.ok();
            case "getExecSummary": {
                User u = s.users.get(p.optString("userid"));
                if (u == null) {
                    return State.fail("用户不存在");
                }
                JSONArray days = new JSONArray();
                for (String day : s.days(u.id())) {
                    JSONArray done = new JSONArray();
                    for (Rec r : s.recs) {
                        if (r.userId.equals(u.id()) && r.day.equals(day)) {
                            done.put(new JSONObject().put("name", s.items.get(r.item).getString("name"))
                                    .put("times", r.times).put("isFinish", r.finish));
                        }
                    }
                    List<Integer> tasks = s.tasks(u, State.parse(day, State.DAY));
                    boolean all = !tasks.isEmpty();
                    for (int id : tasks) {
                        all &= s.finished(u.id(), id, day) > 0;
                    }
                    days.put(new JSONObject().put("dateStr", day).put("execItemArray", done).put("isFinish", all));
                }
                return State.ok().put("totalDays", days.length()).put("dataList", days);
            }
            case "getTopList":
                return topList(s, p.optInt("type"), s.users.get(p.optString("userId")));
            default:
                return me == null ? State.needLogin(p) : mine(s, method, p, me, itemId, item);
        }
    }

    /** The methods that need a logged-in user. */
    private static JSONObject mine(State s, String method, JSONObject p, User me, int itemId, JSONObject item) throws Exception {
        long now = System.currentTimeMillis();
        String today = State.format(now, State.DAY);
        JSONObject plan = s.plans.get(me.planId);
        switch (method) {
            case "getMainData": {
                JSONArray array = new JSONArray();
                for (int id : s.tasks(me, now)) {
                    JSONObject task = s.items.get(id);
                    int[] target = me.targets.get(id);
                    JSONArray level = task.getJSONArray("levels").getJSONArray(me.options.getOrDefault(id, 0));
                    array.put(new JSONObject().put("id", id).put("name", task.getString("name"))
                            .put("group", target != null ? target[0] : level.getInt(0))
                            .put("times", target != null ? target[1] : level.getInt(1)).put("isFinish", s.finished(me.id(), id, today)));
                }
                return State.ok().put("execDays", s.days(me.id()).size()).put("execItemList", array);
            }
            case "getMyExecPlan": {
                if (plan == null) {
                    return State.ok().put("execName", "");
                }
                JSONArray groups = new JSONArray();
                for (JSONObject group : State.list(plan.getJSONArray("groups"))) {
                    JSONArray flags = new JSONArray();
                    for (int i = 0; i < 7; i++) {
                        flags.put(new JSONObject().put("flag", group.getJSONArray("flags").getInt(i)));
                    }
                    groups.put(new JSONObject().put("name", group.getString("name")).put("statusArray", flags));
                }
                return State.ok().put("execName", plan.getString("name")).put("planObj", groups);
            }
            case "modifyMyExecPlan":
                if (!s.plans.containsKey(p.optString("planId"))) {
                    return State.fail("计划不存在");
                }
                // a 持久 plan is set out from the current and the target capacity
                if (s.plans.get(p.getString("planId")).getString("name").startsWith("持久")
                        && (p.optString("capacity").isEmpty() || p.optString("objCapacity").isEmpty())) {
                    return State.fail("请填写当前战斗力和目标战斗力");
                }
                me.planId = p.getString("planId");
                // the goal follows the plan and sex, as the app sets it after a change
                String name = s.plans.get(me.planId).getString("name");
                boolean man = me.info.optString("sex").equals("男");
                me.info.put("execObj", name.startsWith("持久") ? (man ? "持久" : "紧致")
                        : name.equals("基础") ? "健康" : man ? "强壮" : "塑形");
                for (String key : new String[] {"capacity", "objCapacity"}) {
                    if (p.has(key)) {
                        me.info.put(key, p.getString(key));
                    }
                }
                return State.ok();
            case "getPersistentExecSummary": {
                List<Rec> sessions = new ArrayList<>();
                for (Rec r : s.recs) {
                    if (r.persistent && r.userId.equals(me.id())) {
                        sessions.add(0, r);
                    }
                }
                JSONArray week = new JSONArray();
                Calendar day = State.midnight(now);
                for (int d = 0; d < 7; d++, day.add(Calendar.DATE, -1)) {
                    int best = 0, flag = 0;
                    for (Rec r : sessions) {
                        if (r.day.equals(State.format(day.getTimeInMillis(), State.DAY))) {
                            best = Math.max(best, r.longest);
                            flag = Math.max(flag, Math.min(r.finish, 1));
                        }
                    }
                    week.put(new JSONObject().put("date", State.format(day.getTimeInMillis(), "M/d")).put("maxSecond", best).put("flag", flag));
                }
                JSONArray array = new JSONArray();
                for (Rec r : sessions) {
                    array.put(new JSONObject().put("dateStr", State.format(r.time, "yyyy-MM-dd HH:mm"))
                            .put("name", s.items.get(r.item).getString("name")).put("objTime", r.target)
                            .put("persistentSecond", r.exercise).put("pauseTimes", r.pauses).put("longTime", r.longest)
                            .put("isFinish", r.finish));
                }
                return State.ok().put("timesList", week).put("execTimes", sessions.size()).put("execItems", array);
            }
            default:
                return item == null ? State.fail("项目不存在") : item(s, method, p, me, itemId, now);
        }
    }

    /** The methods on one exercise item of a logged-in user. */
    private static JSONObject item(State s, String method, JSONObject p, User me, int itemId, long now) throws Exception {
        switch (method) {
            case "unlockExecItem": {
                int money = me.info.getInt("money");
                int cost = s.seed.getInt("unlockCost");
                if (unlocked(s, me, itemId)) {
                    return State.fail("该项目已解锁");
                }
                if (money < cost) {
                    return State.fail("金币不足");
                }
                me.info.put("money", money - cost);
                me.unlocked.add(itemId);
                return State.ok();
            }
            case "execItemSubmit": {
                Rec r = s.record(me.id(), itemId, now);
                for (JSONObject group : State.list(p.optJSONArray("execInfo"))) {
                    r.times += group.optInt("times");
                }
                r.finish = p.optBoolean("isFinish") ? 1 : 0;
                return State.ok();
            }
            default: { // persistentExecSubmit
                Rec r = s.record(me.id(), itemId, now);
                r.persistent = true;
                r.target = p.optInt("objectSecond");
                r.finish = p.optInt("isFinish");
                int rest = p.optInt("totalSecond"), paused = 0;
                for (JSONObject part : State.list(p.optJSONArray("dataList"))) {
                    r.longest = Math.max(r.longest, part.optInt("persistentSecond"));
                    rest -= part.optInt("persistentSecond") + part.optInt("pauseSecond");
                    paused += part.optInt("pauseSecond");
                    r.pauses++;
                }
                r.longest = Math.max(r.longest, rest);
                r.exercise = r.times = p.optInt("totalSecond") - paused;
                return State.ok();
            }
        }
    }

    private static boolean unlocked(State s, User me, int id) {
        JSONObject item = s.items.get(id);
        return item == null || item.optInt("open") == 1 || me != null && me.unlocked.contains(id);
    }

    /** 0 今日完成 (first check-in today, earliest first), 1 同阶段 (same plan), 2 总排行; both by exercise days. */
    private static JSONObject topList(State s, int type, User asker) throws Exception {
        String today = State.format(System.currentTimeMillis(), State.DAY);
        Map<User, Long> first = new HashMap<>();
        for (Rec r : s.recs) {
            if (r.day.equals(today)) {
                first.merge(s.users.get(r.userId), r.time, Math::min);
            }
        }
        List<User> list = new ArrayList<>();
        for (User u : s.users.values()) {
            if (type == 0 ? first.containsKey(u) : type != 1 || asker == null || u.planId.equals(asker.planId)) {
                list.add(u);
            }
        }
        list.sort(type == 0 ? Comparator.comparing(first::get) : Comparator.comparing(u -> -s.days(u.id()).size()));
        JSONArray array = new JSONArray();
        for (User u : list) {
            JSONObject o = new JSONObject().put("id", u.id()).put("headerImgUrl", u.info.getString("headerImageUrl"))
                    .put("nickname", u.info.getString("nickname")).put("sex", u.info.getString("sex"))
                    .put("signature", u.info.getString("signature")).put("days", String.valueOf(s.days(u.id()).size()));
            if (first.containsKey(u)) {
                o.put("exec_time", State.format(first.get(u), State.DETAIL_TIME));
            }
            array.put(o);
        }
        return State.ok().put("userList", array);
    }
}
