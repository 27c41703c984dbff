/*
 * The stub server's data (data.json, read once) and the state it keeps while it runs, per user
 * and year. Part of the server replacement, not of the app.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
    private final JSONObject data;
    private final Map<String, YearState> states = new HashMap<String, YearState>();
    /** Texts sent with feedback, oldest first. */
    public final List<String> feedback = new java.util.concurrent.CopyOnWriteArrayList<String>();

    public Store() {
        try (InputStream in = Store.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(in, JSONObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("stubserver/data.json", e);
        }
    }

    public JSONObject data() {
        return data;
    }

    /** The account with this userID, or null. */
    public JSONObject account(String userID) {
        return find(data.getJSONArray("accounts"), "userID", userID);
    }

    public JSONObject partner(String partnerID) {
        return find(data.getJSONArray("partners"), "partnerID", partnerID);
    }

    /** The first object of the list whose field key holds value, or null. */
    static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) {
            if (((JSONObject) o).getString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The user's years, newest first, as YearInfo objects with isPay from the state. */
    public synchronized JSONArray years(String userID) {
        JSONArray years = new JSONArray();
        JSONObject account = account(userID);
        if (account == null) {
            return years;
        }
        for (Object o : partner(account.getString("partnerID")).getJSONArray("years")) {
            JSONObject year = (JSONObject) ((JSONObject) o).clone();
            year.put("isPay", state(userID, year.getString("yearName")).paid ? "1" : "0");
            years.add(year);
        }
        return years;
    }

    /** The user's year with this name (rules and isPay), or null. */
    public JSONObject year(String userID, String yearName) {
        return find(years(userID), "yearName", yearName);
    }

    public synchronized YearState state(String userID, String yearName) {
        String key = userID + "/" + yearName;
        YearState state = states.get(key);
        if (state == null) {
            state = new YearState();
            states.put(key, state);
        }
        return state;
    }

    /** Only a test's own call marks a year paid; every year starts unpaid. */
    public void markPaid(String userID, String yearName) {
        state(userID, yearName).paid = true;
    }

    /** The course of the catalogue with this code, or null. */
    public JSONObject course(String cwCode) {
        return find(data.getJSONArray("courses"), "cwCode", cwCode);
    }

    /** The year's selection rules: credit limits and the course types with their cwCodes. */
    public JSONObject selection(String yearName) {
        return data.getJSONObject("selection").getJSONObject(yearName);
    }

    /**
     * "1" not started, "2" studying, "3" finished, "4" listened through but the in-class
     * practice that the course asks for (needPractice "1") is not passed yet.
     */
    public synchronized String courseState(String userID, String yearName, String cwCode) {
        YearState state = state(userID, yearName);
        JSONArray videos = course(cwCode).getJSONArray("videos");
        int done = 0;
        boolean started = false;
        for (Object o : videos) {
            JSONObject video = (JSONObject) o;
            Long listened = state.listened.get(video.getString("videoID"));
            started |= listened != null;
            if (listened != null && listened >= video.getLongValue("videoLen")) {
                done++;
            }
        }
        if (done < videos.size()) {
            return started ? "2" : "1";
        }
        if ("1".equals(course(cwCode).getString("needPractice"))) {
            for (ExamResult result : state.exams) {
                if ("3".equals(result.examType) && cwCode.equals(result.courseID) && result.passed) {
                    return "3";
                }
            }
            return "4";
        }
        return "3";
    }

    /** What the server keeps for one user in one year. */
    public static class YearState {
        public volatile boolean paid;
        /** Chosen courses (cwCodes) in the order chosen; course selection writes it. */
        public final Set<String> selected = new LinkedHashSet<String>();
        /** Seconds listened per videoID; study-log sync adds to it. */
        public final Map<String, Long> listened = new HashMap<String, Long>();
        /** Last play position in seconds per videoID; study-log sync sets it. */
        public final Map<String, Long> positions = new HashMap<String, Long>();
        /** Last played videoID per cwCode, and the last played course. */
        public final Map<String, String> lastVideo = new HashMap<String, String>();
        public String lastCourse;
        /** Saved exams, oldest first; examPageSave adds to it. */
        public final List<ExamResult> exams = new ArrayList<ExamResult>();
    }

    /** One saved exam: type "1" formal, "2" mock, "3" in-class practice of a course. */
    public static class ExamResult {
        public String examType;
        public String courseID;
        public float score;
        public boolean passed;
    }
}
