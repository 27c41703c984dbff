/*
 * Holds process-wide static settings: storage and network flags, cache and download directory
 * paths, a debug switch and three shared thread pools. The path fields start as empty strings and
 * are filled only by initClient(context), so it must run before anything reads them. initClient
 * picks the app's external directories when external storage is mounted writable, and internal
 * ones otherwise. setProxy and removeProxy copy the platform's default proxy into the JVM
 * http.proxyHost/http.proxyPort system properties, or blank them out.
 */
package com.allenex.app.core.util;

import android.content.Context;
import android.net.Proxy;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基础配置
 */
public class BaseConfigure {

    // 是否存在sdcard
    public static boolean isSdCard = false;
    // 网络是否连接
    public static boolean isConnected = false;
    public static boolean isWiFi = false;

    public static String CACHE_IMAGE_PATH = "";
    public static String CACHE_DOWNLOAD_PATH = "";
    public static String DOWNLOAD_PATH = "";

    /**
     * Relative subdirectory names, each ending in a separator, that initClient appends to the
     * chosen cache directory.
     */
    public static final String APP_PATH_IMAGE = "imageCache" + File.separator;
    public static final String APP_PATH_DOWNLOAD = "download" + File.separator;
    //是否打印日志

    protected static boolean DEBUG = true;
    /**
     * A single thread runs tasks one at a time in submission order, the fixed pool caps
     * concurrency at seven, and the cached pool creates threads on demand and reuses idle ones.
     */
    public static ExecutorService SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();

    public static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);

    public static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    public static boolean isDebug(){
        return DEBUG;
    }

    /**
     * 取消代理
     */
    public static void removeProxy(){
        // Both properties are set to empty strings rather than removed.
        System.setProperty("http.proxyHost", "");
        System.setProperty("http.proxyPort", "");

    }

    /**
     * 设置代理
     */
    public static void setProxy(){

        // Each property is written only when the platform reports a value, so with no default
        // host, or a port of -1, an earlier setting stays in place.
        if(!TextUtils.isEmpty(Proxy.getDefaultHost())){
            System.setProperty("http.proxyHost", Proxy.getDefaultHost());
        }

        if(Proxy.getDefaultPort() != -1){
            System.setProperty("http.proxyPort", String.valueOf(Proxy.getDefaultPort()));
        }

    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;

    }

    public static void initClient(final Context context) {
        LogUtils.d("初始化变量");
        String sdCardState = Environment.getExternalStorageState();
        // A read-only mount counts the same as no card, so files then go to internal storage.
        if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            isSdCard = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdCardState)) {
            isSdCard = false;
        } else {
            isSdCard = false;
        }
        if (isSdCard) {
            // Each path joins the base directory, a separator and the subdirectory name.
            CACHE_IMAGE_PATH = StringUtil.join(new String[]{context.getExternalCacheDir().getPath(), File.separator,
                    APP_PATH_IMAGE});
            CACHE_DOWNLOAD_PATH = StringUtil.join(new String[]{context.getExternalCacheDir().getPath(), File.separator,
                    APP_PATH_DOWNLOAD});
            DOWNLOAD_PATH = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else {
            CACHE_IMAGE_PATH = StringUtil.join(new String[]{context.getCacheDir().getPath(), File.separator,
                    APP_PATH_IMAGE});
            CACHE_DOWNLOAD_PATH = StringUtil.join(new String[]{context.getCacheDir().getPath(), File.separator,
                    APP_PATH_DOWNLOAD});
            // The internal fallback puts downloads in the files root itself, not in a Downloads
            // subfolder.
            DOWNLOAD_PATH = context.getFilesDir().getAbsolutePath();
        }
    }

}
