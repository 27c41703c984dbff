package com.allenex.app.xiandishui.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.allenex.app.core.util.BaseConfigure;
import com.allenex.app.core.util.UUIDUtil;
import com.allenex.app.xiandishui.download.LocalServer;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;

/**
 * 全局 Application：保存实例、设备标识，以及各页面之间共享的状态
 */
public class AppContext extends Application {
    private static AppContext instance;

    /**
     * 下载循环是否在运行：0 没有，1 运行中
     */
    public volatile int isStart = 0;
    private Handler handler;
    private Handler playHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPrefHelper.getInstance().setUniqureId(UUIDUtil.getDeviceUUID(this));
        BaseConfigure.initClient(this);
        LocalServer.startServer();
    }

    public static Context getApp() {
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getPlayHandler() {
        return playHandler;
    }

    public void setPlayHandler(Handler playHandler) {
        this.playHandler = playHandler;
    }
}
