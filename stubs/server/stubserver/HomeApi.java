/*
 * Stub server: the home page, computed from the user's selections, study and exams of the year.
 * Part of the server replacement, not of the app.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

class HomeApi {

    static void register(StubServer server) {
        Store store = server.store();
        server.route("/home/homePage", request -> {
            String userID = request.param("userID");
            String yearName = request.param("year");
            JSONObject account = store.account(userID);
            JSONObject year = store.year(userID, yearName);
            if (account == null || year == null) {
                return StubServer.Reply.error("0", "没有该年度的学习信息");
            }
            JSONObject partner = store.partner(account.getString("partnerID"));
            Store.YearState state = store.state(userID, yearName);
            BigDecimal selected = BigDecimal.ZERO;
            BigDecimal studied = BigDecimal.ZERO;
            for (String cwCode : state.selected) {
                BigDecimal credit = new BigDecimal(store.course(cwCode).getString("courseCredit"));
                selected = selected.add(credit);
                if ("3".equals(store.courseState(userID, yearName, cwCode))) {
                    studied = studied.add(credit);
                }
            }
            boolean examPassed = false;
            for (Store.ExamResult result : state.exams) {
                examPassed |= "1".equals(result.examType) && result.passed;
            }
            JSONObject body = new JSONObject();
            body.put("creditType", partner.getString("creditType"));
            body.put("partnerPeriodID", partner.getString("partnerID") + yearName);
            body.put("ccID", partner.getString("ccID"));
            body.put("yearList", store.years(userID));
            body.put("creditTotalNeed", store.selection(yearName).getString("creditTotalNeed"));
            body.put("creditSelect", selected.stripTrailingZeros().toPlainString());
            body.put("creditStudy", studied.stripTrailingZeros().toPlainString());
            body.put("isNeedExam", "1".equals(year.getString("examRequired")) && !examPassed ? "1" : "0");
            JSONObject last = state.lastCourse == null ? null : store.course(state.lastCourse);
            for (String key : new String[]{"cwName", "cwCode", "courseCredit", "courseTeacher"}) {
                body.put(key, last == null ? "" : last.getString(key));
            }
            body.put("courseImg", last == null ? "" : server.base() + last.getString("courseImg"));
            return StubServer.Reply.ok(body);
        });
    }
}
