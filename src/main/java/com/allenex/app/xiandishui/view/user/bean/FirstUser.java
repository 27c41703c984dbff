/*
 * Carries one partner user's login description as a mutable Serializable bean. It holds the
 * partner's identity, the login type, the label and value of a first login parameter, a flag for
 * whether a second parameter is needed and that parameter's label, and the user ID. It has no
 * logic: each field is a String with a plain getter and setter and stays null until set.
 */
package com.allenex.app.xiandishui.view.user.bean;

import java.io.Serializable;

public class FirstUser implements Serializable{
    private String partnerID;
    private String partnerName;
    private String loginType;
    private String loginParamAName;
    private String loginParamA;
    /**
     * Stored as text rather than boolean, so its meaning depends on the string values callers
     * compare against, and an unset instance gives null.
     */
    private String isNeedParamB;
    private String loginParamBName;
    private String userID;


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

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginParamAName() {
        return loginParamAName;
    }

    public void setLoginParamAName(String loginParamAName) {
        this.loginParamAName = loginParamAName;
    }

    public String getLoginParamA() {
        return loginParamA;
    }

    public void setLoginParamA(String loginParamA) {
        this.loginParamA = loginParamA;
    }

    public String getIsNeedParamB() {
        return isNeedParamB;
    }

    public void setIsNeedParamB(String isNeedParamB) {
        this.isNeedParamB = isNeedParamB;
    }

    public String getLoginParamBName() {
        return loginParamBName;
    }

    public void setLoginParamBName(String loginParamBName) {
        this.loginParamBName = loginParamBName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
