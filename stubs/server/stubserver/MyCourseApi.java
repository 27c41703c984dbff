/*
 * The stub server's My courses address (part of the server replacement, not of the app): the
 * user's chosen courses of a paid year, grouped by course type in the order of the year's
 * selection rules, each with its study state computed from the year's state (Store.courseState).
 * courseID is the cwCode, the key the in-class practice of the exam addresses uses.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MyCourseApi {

    static void register(StubServer server) {
        Store store = server.store();
        server.route("/course/getMyCourse", request -> {
            String userID = request.param("userID");
            String yearName = request.param("year");
            JSONObject year = store.year(userID, yearName);
            if (year == null || store.selection(yearName) == null) {
                return StubServer.Reply.error("0", "没有该年度的课程");
            }
            if (!"1".equals(year.getString("isPay"))) {
                return StubServer.Reply.error("0", "该年度尚未缴费");
            }
            Store.YearState state = store.state(userID, yearName);
            JSONArray groups = new JSONArray();
            synchronized (store) {
                for (Object o : store.selection(yearName).getJSONArray("courseTypes")) {
                    JSONObject type = (JSONObject) o;
                    JSONArray courses = new JSONArray();
                    for (Object code : type.getJSONArray("cwCodes")) {
                        if (state.selected.contains(code)) {
                            courses.add(course(server, store, userID, yearName, (String) code));
                        }
                    }
                    JSONObject group = new JSONObject(true);
                    group.put("courseTypeName", type.getString("courseTypeName"));
                    group.put("courseList", courses);
                    groups.add(group);
                }
            }
            JSONObject body = new JSONObject();
            body.put("courseTypeList", groups);
            return StubServer.Reply.ok(body);
        });
    }

    private static JSONObject course(StubServer server, Store store, String userID, String yearName, String cwCode) {
        JSONObject from = store.course(cwCode);
        JSONObject course = new JSONObject(true);
        course.put("cwCode", cwCode);
        course.put("courseID", cwCode);
        course.put("cwName", from.getString("cwName"));
        course.put("courseCredit", from.getString("courseCredit"));
        course.put("courseTeacher", from.getString("courseTeacher"));
        course.put("courseImg", server.base() + from.getString("courseImg"));
        course.put("courseState", store.courseState(userID, yearName, cwCode));
        return course;
    }
}
