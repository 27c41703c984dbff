/*
 * Gives a random identifier per install, kept in a private preferences file, so later calls return
 * the same value until the app data is cleared.
 */
package com.allenex.app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备唯一标识：第一次生成后保存，之后一直不变
 */
public class UUIDUtil {
    private static final String FILE = "device_uuid";
    private static final String KEY = "uuid";

    public static synchronized String getDeviceUUID(Context context) {
        // The application context is used so the preferences are not tied to the calling activity.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, and the method is synchronized, so two threads cannot
            // generate different ids.
            sp.edit().putString(KEY, uuid).commit();
        }
        return uuid;
    }
}
