/*
 * Course selection addresses of the stub server: the year's selectable courses by type with the
 * user's chosen ones, saving picks and deleting a chosen course. Picks are kept per user and year
 * in YearState.selected; a save must leave them within the year's creditMinLimit and creditLimit,
 * and a course already started cannot be deleted.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectApi {

    /** An address of one user's year that is open for selection. */
    private interface YearRoute {
        StubServer.Reply handle(StubServer.Request request, String userID, String year, Store.YearState state);
    }

    public static void register(StubServer server) {
        Store store = server.store();
        server.route("/select/getSelectCourseList", open(store, (request, userID, year, state) -> {
            JSONObject rules = store.selection(year);
            JSONArray types = new JSONArray();
            JSONArray chosen = new JSONArray();
            for (Object o : rules.getJSONArray("courseTypes")) {
                JSONObject type = (JSONObject) o;
                JSONArray all = new JSONArray();
                JSONArray mine = new JSONArray();
                for (Object code : type.getJSONArray("cwCodes")) {
                    boolean isChosen = state.selected.contains(code);
                    // 目录中已选的课不能再选；已选的课开始学习后不能再删
                    all.add(course(store, type, (String) code, isChosen ? "0" : "1"));
                    if (isChosen) {
                        boolean started = !"1".equals(store.courseState(userID, year, (String) code));
                        JSONObject course = course(store, type, (String) code, started ? "0" : "1");
                        course.put("deleteFlag", started ? "0" : "1");
                        mine.add(course);
                    }
                }
                types.add(group(type, all));
                if (!mine.isEmpty()) {
                    chosen.add(group(type, mine));
                }
            }
            JSONObject body = new JSONObject();
            body.put("creditMinLimit", rules.getString("creditMinLimit"));
            body.put("creditLimit", rules.getDoubleValue("creditLimit"));
            body.put("courseTypeList", types);
            body.put("chosenList", chosen);
            return StubServer.Reply.ok(body);
        }));
        server.route("/select/saveSelectCourse", open(store, (request, userID, year, state) -> {
            Set<String> picks = new LinkedHashSet<String>();
            for (String code : request.param("cwCodes").split(",")) {
                if (code.isEmpty()) {
                    continue;
                }
                if (!offered(store, year, code)) {
                    return StubServer.Reply.error("2", "本年度没有这门课：" + code);
                }
                if (state.selected.contains(code)) {
                    return StubServer.Reply.error("2", "这门课已经选过：" + store.course(code).getString("cwName"));
                }
                picks.add(code);
            }
            if (picks.isEmpty()) {
                return StubServer.Reply.error("2", "至少选择一门课");
            }
            synchronized (store) {
                List<String> after = new ArrayList<String>(state.selected);
                after.addAll(picks);
                StubServer.Reply outside = outsideLimits(store, year, after);
                if (outside != null) {
                    return outside;
                }
                state.selected.addAll(picks);
            }
            return StubServer.Reply.ok(new JSONObject());
        }));
        server.route("/select/deleteSelectCourse", open(store, (request, userID, year, state) -> {
            String code = request.param("cwCode");
            if (!state.selected.contains(code)) {
                return StubServer.Reply.error("2", "没有选这门课：" + code);
            }
            if (!"1".equals(store.courseState(userID, year, code))) {
                return StubServer.Reply.error("2", "已开始学习的课不能删除");
            }
            state.selected.remove(code);
            return StubServer.Reply.ok(new JSONObject());
        }));
    }

    /** Refuses an unknown user or year, and an unpaid year; else hands the request on. */
    private static StubServer.Api open(Store store, YearRoute route) {
        return request -> {
            String userID = request.param("userID");
            String year = request.param("year");
            JSONObject info = store.year(userID, year);
            if (info == null || store.selection(year) == null) {
                return StubServer.Reply.error("2", "没有这个年度的选课");
            }
            if (!"1".equals(info.getString("isPay"))) {
                return StubServer.Reply.error("0", "您当前还没有开通的课");
            }
            return route.handle(request, userID, year, store.state(userID, year));
        };
    }

    private static boolean offered(Store store, String year, String code) {
        for (Object o : store.selection(year).getJSONArray("courseTypes")) {
            if (((JSONObject) o).getJSONArray("cwCodes").contains(code)) {
                return true;
            }
        }
        return false;
    }

    /** The refusal when the chosen courses' credit is under creditMinLimit or over creditLimit. */
    private static StubServer.Reply outsideLimits(Store store, String year, List<String> codes) {
        JSONObject rules = store.selection(year);
        double credit = 0;
        for (String code : codes) {
            credit += store.course(code).getDoubleValue("courseCredit");
        }
        if (credit > rules.getDoubleValue("creditLimit")) {
            return StubServer.Reply.error("2", "所选课时超出上限" + rules.getString("creditLimit") + "课时");
        }
        if (credit < rules.getDoubleValue("creditMinLimit")) {
            return StubServer.Reply.error("2", "所选课时不足最低要求" + rules.getString("creditMinLimit") + "课时");
        }
        return null;
    }

    private static JSONObject course(Store store, JSONObject type, String code, String chooseFlag) {
        JSONObject from = store.course(code);
        JSONObject course = new JSONObject();
        course.put("cwCode", code);
        course.put("cwName", from.getString("cwName"));
        course.put("courseTeacher", from.getString("courseTeacher"));
        course.put("courseCredit", from.getString("courseCredit"));
        course.put("courseTypeName", type.getString("courseTypeName"));
        course.put("chooseFlag", chooseFlag);
        return course;
    }

    private static JSONObject group(JSONObject type, JSONArray courses) {
        JSONObject group = new JSONObject();
        group.put("courseTypeName", type.getString("courseTypeName"));
        group.put("courseList", courses);
        return group;
    }
}
