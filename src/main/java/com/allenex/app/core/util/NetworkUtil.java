/*
 * Reports whether the device has a connected active network, and treats a missing context or
 * connectivity service as offline.
 */
package com.allenex.app.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    /**
     * 是否有可用网络；context 为空时（例如已脱离 Activity 的 Fragment）视为无网络
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, which is also reported as no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline; a network that exists
        // but is not connected also gives false.
        return info != null && info.isConnected();
    }
}
