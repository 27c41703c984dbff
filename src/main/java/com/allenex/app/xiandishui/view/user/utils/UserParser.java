/*
 * Turns the JSON bodies of the two login steps into FirstUser and SecendUser beans, one static
 * method per step. Fields read with getString must be present or a JSONException is thrown, while
 * fields read with optString become an empty string when missing.
 */
package com.allenex.app.xiandishui.view.user.utils;

import com.allenex.app.xiandishui.view.user.bean.FirstUser;
import com.allenex.app.xiandishui.view.user.bean.SecendUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析两步登录返回的 body
 */
public class UserParser {

    public static FirstUser getFirstLoginInfo(JSONObject body) throws JSONException {
        FirstUser user = new FirstUser();
        user.setPartnerID(body.optString("partnerID"));
        user.setPartnerName(body.optString("partnerName"));
        // loginType, loginParamA and isNeedParamB are required, so a first-step body missing any
        // of them throws instead of returning a partly filled user.
        user.setLoginType(body.getString("loginType"));
        user.setLoginParamAName(body.optString("loginParamAName"));
        user.setLoginParamA(body.getString("loginParamA"));
        user.setIsNeedParamB(body.getString("isNeedParamB"));
        user.setLoginParamBName(body.optString("loginParamBName"));
        user.setUserID(body.optString("userID"));
        return user;
    }

    public static SecendUser getSecendUserInfo(JSONObject body) throws JSONException {
        SecendUser user = new SecendUser();
        // mobileAccessToken, userID, userCode and yearList are required here; only the two partner
        // fields may be absent.
        user.setMobileAccessToken(body.getString("mobileAccessToken"));
        user.setUserID(body.getString("userID"));
        user.setUserCode(body.getString("userCode"));
        // 年度列表原样保存为 JSON 文本，之后用 JSON.parseArray(.., YearInfo.class) 读取
        user.setYearList(body.getJSONArray("yearList").toString());
        user.setPartnerID(body.optString("partnerID"));
        user.setPartnerName(body.optString("partnerName"));
        return user;
    }
}
