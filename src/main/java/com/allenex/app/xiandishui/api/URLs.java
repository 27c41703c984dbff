/*
 * Builds full API and page URLs from the base address in the api_base_url string resource, plus a
 * path and optional query pairs. Every public method goes through url, which reads the base
 * through AppContext.getApp on each call, so AppContext.onCreate must have run before any URL is
 * built. Query values are URL-encoded as UTF-8, while names are appended as written.
 */
package com.allenex.app.xiandishui.api;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.app.AppContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 接口地址；服务器地址只在 res/values/config.xml 的 api_base_url 中设置
 */
public class URLs {

    private static String base() {
        return AppContext.getApp().getString(R.string.api_base_url);
    }

    /**
     * nameValues alternates name and value, so it needs an even number of entries; url("/p", "a",
     * "1", "b", "x y") gives base + "/p?a=1&b=x+y". With no pairs only the base and the path are
     * joined.
     */
    private static String url(String path, String... nameValues) {
        StringBuilder sb = new StringBuilder(base()).append(path);
        for (int i = 0; i < nameValues.length; i += 2) {
            sb.append(i == 0 ? '?' : '&').append(nameValues[i]).append('=').append(encode(nameValues[i + 1]));
        }
        return sb.toString();
    }

    /**
     * null becomes an empty value. Java requires every platform to support UTF-8, so the checked
     * exception is only rethrown as an unchecked one.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String fastlogin() {
        // No query string is added; any parameters for this endpoint have to go in the request
        // body.
        return url("/user/fastlogin");
    }

    public static String loginConfirm() {
        return url("/user/loginConfirm");
    }

    public static String feedback() {
        return url("/user/feedback");
    }

    public static String checkVersion() {
        return url("/app/checkVersion");
    }

    /**
     * 常见问题页面（网页，不是接口）
     */
    public static String questionHelp() {
        return url("/app/questionHelp.html");
    }

    public static String homePage(String userID, String yearName) {
        // userID and year go in the query string, so this URL works with a plain GET.
        return url("/home/homePage", "userID", userID, "year", yearName);
    }

    public static String studyLogSync() {
        return url("/study/studyLogSync");
    }

    public static String getMyCourse(String userId, String yearName) {
        return url("/course/getMyCourse", "userID", userId, "year", yearName);
    }

    public static String getExamTime(String userId, String yearName, String type, String courseID) {
        return url("/exam/getExamTime", "userID", userId, "year", yearName, "type", type, "courseID", courseID);
    }

    public static String getPlayDetail() {
        return url("/course/getPlayDetail");
    }

    public static String getSelectCourseList(String userId, String yearName) {
        return url("/select/getSelectCourseList", "userID", userId, "year", yearName);
    }

    public static String deleteSelectCourse(String userId, String yearName, String cwCode) {
        return url("/select/deleteSelectCourse", "userID", userId, "year", yearName, "cwCode", cwCode);
    }

    /**
     * Codes are joined with commas, so ["A1", "B2"] becomes "A1,B2"; the result is encoded as one
     * value, which sends the comma as %2C. An empty list sends an empty cwCodes.
     */
    public static String saveSelectCourse(String userId, String yearName, List<String> cwCodes) {
        StringBuilder codes = new StringBuilder();
        for (String code : cwCodes) {
            codes.append(codes.length() > 0 ? "," : "").append(code);
        }
        return url("/select/saveSelectCourse", "userID", userId, "year", yearName, "cwCodes", codes.toString());
    }

    public static String examOriginalQuestion(String questionId) {
        return url("/exam/examOriginalQuestion", "questionId", questionId);
    }

    public static String examPageList1_4() {
        return url("/exam/examPageList1_4");
    }

    public static String examPageSave() {
        return url("/exam/examPageSave");
    }
}
