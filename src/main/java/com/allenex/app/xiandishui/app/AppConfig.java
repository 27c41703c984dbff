package com.allenex.app.xiandishui.app;

import android.content.Context;

/**
 * 应用级配置与操作（单例）
 */
public class AppConfig {
    private static AppConfig appConfig;
    private Context context;

    private AppConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfig(context);
        }
        return appConfig;
    }
}
