/*
 * Reads this app's version name and code from the package manager, and returns fallbacks when the
 * package info cannot be found.
 */
package com.allenex.app.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class SystemUtils {

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is an int and is returned as text; "0" is the fallback when the lookup
        // failed.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for basic package info, which already holds both version fields; a
            // NameNotFoundException becomes null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
