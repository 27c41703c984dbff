/*
 * User data returned by the confirming login step. It holds the access token, both user
 * identifiers, the partner fields and the year list as raw JSON text.
 */
package com.allenex.app.xiandishui.view.user.bean;

/**
 * 第二步登录（确认）返回的用户信息；yearList 为年度列表的 JSON 文本
 */
public class SecendUser {
    private String mobileAccessToken;
    private String userID;
    /**
     * The code that CwStudyLog stores in userId and that sync payloads send as userCode, distinct
     * from userID.
     */
    private String userCode;
    /**
     * Raw JSON text that must be parsed before the years can be used.
     */
    private String yearList;
    private String partnerID;
    private String partnerName;

    public String getMobileAccessToken() {
        return mobileAccessToken;
    }

    public void setMobileAccessToken(String mobileAccessToken) {
        this.mobileAccessToken = mobileAccessToken;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getYearList() {
        return yearList;
    }

    public void setYearList(String yearList) {
        this.yearList = yearList;
    }

    public String getPartnerID() {
        return partnerID;
    }

    public void setPartnerID(String partnerID) {
        this.partnerID = partnerID;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }
}
