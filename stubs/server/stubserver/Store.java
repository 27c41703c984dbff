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
import java.util.HashMap;
import java.util.Map;

public class Store {
    private final JSONObject data;
    private final Map<String, YearState> states = new HashMap<String, YearState>();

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
        for (Object o : data.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) o;
            if (account.getString("userID").equals(userID)) {
                return account;
            }
        }
        return null;
    }

    public JSONObject partner(String partnerID) {
        for (Object o : data.getJSONArray("partners")) {
            JSONObject partner = (JSONObject) o;
            if (partner.getString("partnerID").equals(partnerID)) {
                return partner;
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
        for (Object o : years(userID)) {
            if (((JSONObject) o).getString("yearName").equals(yearName)) {
                return (JSONObject) o;
            }
        }
        return null;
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

    /** What the server keeps for one user in one year. */
    public static class YearState {
        public volatile boolean paid;
    }
}
