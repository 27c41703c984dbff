/*
 * Persists app settings and session values in one private SharedPreferences file named "project",
 * behind a lazily created singleton. getInstance builds the only instance on its first call, and
 * the constructor opens the file through the application object from AppContext.getApp(), storing
 * the handle in a static field that every accessor uses. Each setter writes one key and calls
 * commit, which writes synchronously and blocks the caller until the write finishes. Each getter
 * reads its key with a fixed default for when the key is absent. Most keys are constants, but a
 * few are built by appending an id or are supplied whole by the caller.
 */
package com.allenex.app.xiandishui.spfs;

import android.content.Context;
import android.content.SharedPreferences;

import com.allenex.app.xiandishui.app.AppContext;

/**
 * Defaults differ by key: booleans fall back to false or true, ints to 0 or -1, and strings to ""
 * or null, so check the getter before treating an unset value as meaningful.
 */
public class SharedPrefHelper {
    /**
     * Assigned only in the private constructor. The accessors are instance methods and the only
     * instance comes from getInstance, so this field is set before any accessor runs.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Holds the single instance, created on demand inside the synchronized getInstance.
     */
    private static SharedPrefHelper sharedPrefHelper = null;

    public void setPassScore(float score) {
        // commit runs on the calling thread and returns whether the write succeeded; that result
        // is discarded here, as it is in every setter in this class.
        sharedPreferences.edit().putFloat(EXAM_PASS_SCORE, score).commit();
    }

    public float getPassScore() {
        // Float.valueOf("0") is 0.0f, the value returned when no pass score has been stored.
        return sharedPreferences.getFloat(EXAM_PASS_SCORE, Float.valueOf("0"));
    }

    public void setAnswerLogIsChange(boolean flag) {
        sharedPreferences.edit().putBoolean(ANSWER_LOG_IS_CHANGE, flag).commit();
    }

    public boolean answerLogIsChange() {
        // Reads false until setAnswerLogIsChange(true) has been stored.
        return sharedPreferences.getBoolean(ANSWER_LOG_IS_CHANGE, false);
    }


    public void setSubjectId(int subjectId) {
        sharedPreferences.edit().putInt(SUBJECTID, subjectId).commit();
    }

    public int getSubjectId() {
        // Returns 0 when nothing is stored, so a stored 0 cannot be told apart from an unset
        // subject id; the same holds for the other int ids below.
        return sharedPreferences.getInt(SUBJECTID, 0);
    }

    public void setExamId(int examId) {
        sharedPreferences.edit().putInt(EXAMID, examId).commit();
    }

    public int getExamId() {
        return sharedPreferences.getInt(EXAMID, 0);
    }

    public void setMainTypeId(int typeId) {
        sharedPreferences.edit().putInt(MAINTYPEID, typeId).commit();
    }

    public int getMainTypeId() {
        return sharedPreferences.getInt(MAINTYPEID, 0);
    }

    public void setExaminationId(int examinationId) {
        sharedPreferences.edit().putInt(EXAMINATIONID, examinationId).commit();
    }

    public int getExaminationId() {
        return sharedPreferences.getInt(EXAMINATIONID, 0);
    }

    public void setKnowledgeId(int knowledgeId) {
        sharedPreferences.edit().putInt(KNOWLEDGEID, knowledgeId).commit();
    }

    public int getKnowledgeId() {
        return sharedPreferences.getInt(KNOWLEDGEID, 0);
    }

    public void setScoreCardIsChange(boolean flag) {
        sharedPreferences.edit().putBoolean(SCORE_CARD_IS_CHANGE, flag).commit();
    }

    public boolean scoreCardIsChange() {
        // Reads false when the key has never been written.
        return sharedPreferences.getBoolean(SCORE_CARD_IS_CHANGE, false);
    }

    public void setExamTag(int tag) {
        sharedPreferences.edit().putInt(EXAMTAG, tag).commit();
    }

    public int getExamTag() {
        // Returns 0 when no exam tag has been stored.
        return sharedPreferences.getInt(EXAMTAG, 0);
    }

    public void setExaminationPageType(String pageType) {
        sharedPreferences.edit().putString(EXAMINATION_PAGE_TYPE, pageType).commit();
    }

    public String getExaminationPageType() {
        // Returns an empty string rather than null when unset, like most string getters here.
        return sharedPreferences.getString(EXAMINATION_PAGE_TYPE, "");
    }

    public void setPushTypeName(String pushTypeName) {
        sharedPreferences.edit().putString(PUSH_TYPE_NAME, pushTypeName).commit();
    }

    public String getPushTypeName() {
        return sharedPreferences.getString(PUSH_TYPE_NAME, "");
    }

    public void setPushTypeId(String pushTypeId) {
        sharedPreferences.edit().putString(PUSH_TYPE_ID, pushTypeId).commit();
    }

    public String getPushTypeId() {
        return sharedPreferences.getString(PUSH_TYPE_ID, "");
    }

    public void setUreadPushNumber(int number) {
        sharedPreferences.edit().putInt(UNREAD_PUSH_NUMBER, number).commit();
    }

    public int getUreadPushNumber() {
        // Returns 0 when the unread count has never been written.
        return sharedPreferences.getInt(UNREAD_PUSH_NUMBER, 0);
    }

    public void setDeviceToken(String deviceToken) {
        sharedPreferences.edit().putString(DEVICE_TOKEN, deviceToken).commit();
    }

    public String getDeviceToken() {
        return sharedPreferences.getString(DEVICE_TOKEN, "");
    }

    public void setIsPush(boolean flag) {
        sharedPreferences.edit().putBoolean(IS_PUSH, flag).commit();
    }

    public boolean getIsPush() {
        // Defaults to true, so it reads true until false has been explicitly stored.
        return sharedPreferences.getBoolean(IS_PUSH, true);
    }


    public void setIS_ALL_ANALYSIS(boolean flag) {
        sharedPreferences.edit().putBoolean(IS_ALL_ANALYSIS, flag).commit();
    }

    public boolean getIS_ALL_ANALYSIS() {
        // Also defaults to true when absent.
        return sharedPreferences.getBoolean(IS_ALL_ANALYSIS, true);
    }

    public void setIsAbility(boolean flag) {
        sharedPreferences.edit().putBoolean(IS_ABILITY, flag).commit();
    }

    public boolean getIsAbility() {
        // Also defaults to true when absent.
        return sharedPreferences.getBoolean(IS_ABILITY, true);
    }

    /**
     * Writes EXAMINATION_TITTLE, the same key that getExaminationTitle reads, despite the
     * different spelling of the two method names.
     */
    public void setExaminationTittle(String tittle) {
        sharedPreferences.edit().putString(EXAMINATION_TITTLE, tittle).commit();
    }

    public String getExaminationTitle() {
        return sharedPreferences.getString(EXAMINATION_TITTLE, "");
    }

    public void setFirstChoice(boolean flag) {
        sharedPreferences.edit().putBoolean(ISFIRSTCHOICE_TAG, flag).commit();
    }

    public boolean isFirstChoice() {
        // Reads true until setFirstChoice(false) has been committed.
        return sharedPreferences.getBoolean(ISFIRSTCHOICE_TAG, true);
    }

    /**
     * The key is CAPSCORE with the subject id appended as text, so subject 12 is stored under
     * "cap_score12" and subject -3 under "cap_score-3", which gives each subject its own value.
     */
    public void setCapScore(int subjectId, float score) {
        sharedPreferences.edit().putFloat(CAPSCORE + subjectId, score).commit();
    }

    public float getCapScore(int subjectId) {
        // The int literal 0 widens to 0.0f as the default for a subject with no stored score.
        return sharedPreferences.getFloat(CAPSCORE + subjectId, 0);
    }

    /**
     * The caller's typeId is the whole key, with no prefix, so it shares one namespace with every
     * other key in this file.
     */
    public void setRealRefreshTime(String typeId, String time) {
        sharedPreferences.edit().putString(typeId, time).commit();
    }

    public String getRealRefreshTime(String typeId) {
        // SharedPreferences throws ClassCastException here if typeId names a key that holds a
        // non-string value, such as one of the int keys.
        return sharedPreferences.getString(typeId, "");
    }

    public void setRecommandQuestionTime(String time) {
        sharedPreferences.edit().putString("recommandQuestion", time).commit();
    }

    public String getRecommandQuestionTime() {
        // Returns null, not an empty string, when nothing is stored, unlike most string getters in
        // this class.
        return sharedPreferences.getString("recommandQuestion", null);
    }

    public void setMyQuestionListTime(String userId, String time) {
        // The key is "myQue" followed by the user id, so user "42" maps to "myQue42"; a null
        // userId concatenates as "myQuenull".
        sharedPreferences.edit().putString("myQue" + userId, time).commit();
    }

    public String getMyQuestionListTime(String userId) {
        // Returns null when this user has no stored time.
        return sharedPreferences.getString("myQue" + userId, null);
    }

    public void setMainIsUpdate(Boolean isUpdate) {
        // isUpdate must not be null, because unboxing it for putBoolean throws a
        // NullPointerException.
        sharedPreferences.edit().putBoolean(MAIN_IS_UPDATE, isUpdate).commit();
    }

    public Boolean getMainIsUpdate() {
        // The primitive result is boxed, so the returned Boolean is never null and defaults to
        // false.
        return sharedPreferences.getBoolean(MAIN_IS_UPDATE, false);
    }

    /**
     * These three keys are declared here, next to their accessors, rather than in the constant
     * block further down.
     */
    private static final String YEAR_LIST = "yearList";
    private static final String CUR_YEAR = "curYear";
    private static final String CREDIT_TYPE = "creditType";

    public void setYearList(String yearList) {
        sharedPreferences.edit().putString(YEAR_LIST, yearList).commit();
    }

    public String getYearList() {
        // An empty string is returned when no year list has been stored.
        return sharedPreferences.getString(YEAR_LIST, "");
    }

    public void setCurYear(String curYear) {
        sharedPreferences.edit().putString(CUR_YEAR, curYear).commit();
    }

    public String getCurYear() {
        return sharedPreferences.getString(CUR_YEAR, "");
    }

    public void setCreditType(String creditType) {
        sharedPreferences.edit().putString(CREDIT_TYPE, creditType).commit();
    }

    public String getCreditType() {
        return sharedPreferences.getString(CREDIT_TYPE, "");
    }

    /**
     * The value lands under the partner period key.
     */
    public void setPartnerPeriodID(String partnerPeriodID) {
        sharedPreferences.edit().putString(PARTNER_PERIOD_ID, partnerPeriodID).commit();
    }

    public String getPartnerPeriodID() {
        return sharedPreferences.getString(PARTNER_PERIOD_ID, "");
    }

    /**
     * Stored under CCID.
     */
    public void setCcID(String ccID) {
        sharedPreferences.edit().putString(CCID, ccID).commit();
    }

    public String getCcID() {
        // Returns an empty string when no value is stored under CCID.
        return sharedPreferences.getString(CCID, "");
    }

    public void setIsShowPracticeScore(boolean isShowPracticeScore) {
        sharedPreferences.edit().putBoolean(IS_SHOW_PRACTICE_SCORE, isShowPracticeScore).commit();
    }

    public boolean isShowPracticeScore() {
        // Reads false when the key is absent.
        return sharedPreferences.getBoolean(IS_SHOW_PRACTICE_SCORE, false);
    }


    /**
     * 单例模式管理SharedPreferencesHelper
     */
    public static synchronized SharedPrefHelper getInstance() {
        // synchronized on the class makes this check and the creation atomic, so threads that call
        // it at the same time on first use still get one shared instance.
        if (sharedPrefHelper == null) {
            sharedPrefHelper = new SharedPrefHelper();
        }
        return sharedPrefHelper;
    }

    /**
     * The constructor is private so that instances come only from getInstance. Each run reassigns
     * the static preferences handle.
     */
    private SharedPrefHelper() {
        super();
        // MODE_PRIVATE limits the file to this app, and requesting the same name returns the same
        // SharedPreferences object.
        sharedPreferences = AppContext.getApp().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Name of the preferences file that backs every key in this class.
     */
    private static final String SP_FILE_NAME = "project";

    private static final String IS_PUSH = "is_push";
    private static final String IS_ALL_ANALYSIS = "is_all_analysis";
    private static final String IS_ABILITY = "is_ability";

    private static final String IS_WIFI_BACKGROUND_DOWNLOAD = "is_wifi_background_download";
    private static final String IS_NO_WIFI_PLAY = "is_no_wifi_play";
    private static final String MINI_SCREEN = "MINI_screen";
    private static final String FULL_SCREEN = "FULL_screen";
    private static final String ISFIRSTIN_TAG = "isFirstIn";
    private static final String NETWORK_WARN = "network_warn";

    private static final String IS_LOGIN = "isLogin";
    private static final String LOGIN_USERNAME = "login_username";
    private static final String LOGIN_PASSWORD = "login_password";
    private static final String LOGIN_USER_CODE = "login_user_code";
    private static final String LOGIN_TYPE = "login_type";
    private static final String IS_NO_WIFI_DOWNLOAD_AND_PLAY = "is_no_wifi_download_and_play";

    private static final String PUSH_TYPE_NAME = "push_type_name";
    private static final String PUSH_TYPE_ID = "push_type_id";
    private static final String UNREAD_PUSH_NUMBER = "unread_push_number";
    private static final String DEVICE_TOKEN = "device_token";

    private static final String ACCESSTOKEN = "AccessToken";
    private static final String LOGIN_USERID = "Login_Userid";
    private static final String USER_NAME = "user_name";


    private static final String UNIQURE_ID = "Uniqure_Id";
    private static final String PARTNER_ID = "Parter_Id";
    private static final String PARTNER_NAME = "Partner_Name";
    private static final String PARTNER_PERIOD_ID = "partner_Period_ID";
    private static final String CCID = "cc_ID";

    private static final String MAIN_IS_UPDATE = "main_is_update";
    private static final String ISFIRSTCHOICE_TAG = "isFirstChoice";
    private static final String EXAMINATION_TITTLE = "examination_tittle";
    private static final String CAPSCORE = "cap_score";
    private static final String IS_SHOW_PRACTICE_SCORE = "IS_ShowPracticeScore";
    private static final String SCORE_CARD_IS_CHANGE = "score_card_is_change";

    private static final String SUBJECTID = "subject_id";

    private static final String EXAM_PASS_SCORE = "exam_pass_score";

    private static final String EXAMID = "exam_id";
    private static final String MAINTYPEID = "main_type_id";
    private static final String EXAMINATIONID = "examination_id";
    private static final String KNOWLEDGEID = "knowledge_id";
    private static final String EXAMTAG = "exam_tag";
    private static final String EXAMINATION_PAGE_TYPE = "examination_page_type";
    private static final String ANSWER_LOG_IS_CHANGE = "answer_log_is_change";

    public void setFirstIn(boolean flag) {
        // Stored under ISFIRSTIN_TAG, which is separate from the first-choice key.
        sharedPreferences.edit().putBoolean(ISFIRSTIN_TAG, flag).commit();
    }

    public boolean isFirstIn() {
        // Reads true until false has been committed.
        return sharedPreferences.getBoolean(ISFIRSTIN_TAG, true);
    }

    public void setNowifiWarn(boolean flag) {
        sharedPreferences.edit().putBoolean(NETWORK_WARN, flag).commit();
    }

    public boolean getNowifiWarn() {
        // Also defaults to true when absent.
        return sharedPreferences.getBoolean(NETWORK_WARN, true);
    }

    public void setIsLogin(boolean flag) {
        sharedPreferences.edit().putBoolean(IS_LOGIN, flag).commit();
    }

    public boolean isLogin() {
        // Reads false until setIsLogin(true) has been stored.
        return sharedPreferences.getBoolean(IS_LOGIN, false);
    }

    public void setLoginUsername(String username) {
        sharedPreferences.edit().putString(LOGIN_USERNAME, username).commit();
    }

    public String getLoginUsername() {
        // Returns an empty string when no username has been stored.
        return sharedPreferences.getString(LOGIN_USERNAME, "");
    }

    public void setLoginPassword(String password) {
        sharedPreferences.edit().putString(LOGIN_PASSWORD, password).commit();
    }

    public String getLoginPassword() {
        return sharedPreferences.getString(LOGIN_PASSWORD, "");
    }

    public void setLoginType(String type) {
        sharedPreferences.edit().putString(LOGIN_TYPE, type).commit();
    }

    public String getLoginType() {
        return sharedPreferences.getString(LOGIN_TYPE, "");
    }

    public void setAccessToken(String accessToken) {
        sharedPreferences.edit().putString(ACCESSTOKEN, accessToken).commit();
    }

    public String getAccessToken() {
        // An empty string, not null, means no token has been stored.
        return sharedPreferences.getString(ACCESSTOKEN, "");
    }

    public void setUserId(String userId) {
        sharedPreferences.edit().putString(LOGIN_USERID, userId).commit();
    }

    public String getUserId() {
        // Reads from LOGIN_USERID, whose stored key text is "Login_Userid".
        return sharedPreferences.getString(LOGIN_USERID, "");
    }

    public void setIsNoWifiDownloadAndPlay(boolean tag) {
        sharedPreferences.edit().putBoolean(IS_NO_WIFI_DOWNLOAD_AND_PLAY, tag).commit();
    }

    public boolean getIsNoWifiDowanloadAndPlay() {
        // Reads false when the key is absent.
        return sharedPreferences.getBoolean(IS_NO_WIFI_DOWNLOAD_AND_PLAY, false);
    }

    public void setLoginUserCode(String userCode) {
        sharedPreferences.edit().putString(LOGIN_USER_CODE, userCode).commit();
    }

    public String getLoginUserCode() {
        return sharedPreferences.getString(LOGIN_USER_CODE, "");
    }

    public void setPartnerId(String partnerId) {
        sharedPreferences.edit().putString(PARTNER_ID, partnerId).commit();
    }

    public String getPartnerId() {
        // Reads from PARTNER_ID, whose stored key text is "Parter_Id", so that spelling must be
        // kept to read existing data.
        return sharedPreferences.getString(PARTNER_ID, "");
    }

    public void setPartnerName(String partnerName) {
        sharedPreferences.edit().putString(PARTNER_NAME, partnerName).commit();
    }

    public String getPartnerName() {
        return sharedPreferences.getString(PARTNER_NAME, "");
    }

    public void setUniqureId(String uniqureId) {
        sharedPreferences.edit().putString(UNIQURE_ID, uniqureId).commit();
    }

    public String getUniqureId() {
        // Returns an empty string when no id has been stored.
        return sharedPreferences.getString(UNIQURE_ID, "");
    }

    public void setMiniScreenHight(int hight) {
        sharedPreferences.edit().putInt(MINI_SCREEN, hight).commit();
    }

    public int getMiniScreenHight() {
        // Defaults to -1 rather than 0, so callers can tell a missing height from a stored one as
        // long as -1 is never written.
        return sharedPreferences.getInt(MINI_SCREEN, -1);
    }

    public void setFullScreenHight(int hight) {
        sharedPreferences.edit().putInt(FULL_SCREEN, hight).commit();
    }

    public int getFullScreenHight() {
        // Uses the same -1 default as the mini screen height.
        return sharedPreferences.getInt(FULL_SCREEN, -1);
    }
}
