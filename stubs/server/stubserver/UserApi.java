/*
 * Stub server: the two-step login and feedback. Part of the server replacement, not of the app.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

class UserApi {

    static void register(StubServer server) {
        Store store = server.store();
        server.route("/user/fastlogin", request -> {
            JSONObject account = findAccount(store, request.param("loginParamA"));
            if (account == null) {
                return StubServer.Reply.error("0", "账号不存在，请检查后重新输入");
            }
            if (account.containsKey("locked")) {
                return StubServer.Reply.error("2", account.getString("locked"));
            }
            JSONObject body = new JSONObject();
            for (String key : new String[]{"partnerID", "loginType", "loginParamAName", "loginParamA",
                    "isNeedParamB", "loginParamBName", "userID"}) {
                body.put(key, account.getString(key));
            }
            body.put("partnerName", store.partner(account.getString("partnerID")).getString("partnerName"));
            return StubServer.Reply.ok(body);
        });
        server.route("/user/loginConfirm", request -> {
            JSONObject account = findAccount(store, request.param("loginParamA"));
            if (account == null || !account.getString("partnerID").equals(request.param("partnerID"))) {
                return StubServer.Reply.error("0", "账号不存在，请重新登录");
            }
            if ("1".equals(account.getString("isNeedParamB"))
                    ? !account.getString("loginParamB").equals(request.param("loginParamB"))
                    : !account.getString("userID").equals(request.param("userID"))) {
                return StubServer.Reply.error("0", account.getString("loginParamBName") + "错误，请重新输入");
            }
            String userID = account.getString("userID");
            JSONObject body = new JSONObject();
            body.put("mobileAccessToken", UUID.randomUUID().toString());
            body.put("userID", userID);
            body.put("userCode", account.getString("userCode"));
            body.put("yearList", store.years(userID));
            body.put("partnerID", account.getString("partnerID"));
            body.put("partnerName", store.partner(account.getString("partnerID")).getString("partnerName"));
            return StubServer.Reply.ok(body);
        });
        server.route("/user/feedback", request -> {
            if (request.param("content").trim().isEmpty()) {
                return StubServer.Reply.error("0", "反馈内容不能为空");
            }
            store.feedback.add(request.param("content"));
            return StubServer.Reply.ok(new JSONObject());
        });
    }

    private static JSONObject findAccount(Store store, String loginParamA) {
        return Store.find(store.data().getJSONArray("accounts"), "loginParamA", loginParamA);
    }
}
