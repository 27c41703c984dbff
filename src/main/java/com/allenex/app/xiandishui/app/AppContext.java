/*
 * Application subclass that publishes itself through static getters and holds state shared between
 * screens: the download loop flag, two handlers, question lists for the report and analysis pages,
 * and the ids for entering a test by scan. onCreate runs before any activity is created. It stores
 * the instance, saves the device UUID into preferences, sets up the network client and starts the
 * local video server. getApp and getInstance return null only before that point.
 */
package com.allenex.app.xiandishui.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.allenex.app.core.util.BaseConfigure;
import com.allenex.app.core.util.UUIDUtil;
import com.allenex.app.xiandishui.download.LocalServer;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.bean.Question;

import java.util.List;

/**
 * 全局 Application：保存实例、设备标识，以及各页面之间共享的状态
 */
public class AppContext extends Application {
    private static AppContext instance;

    /**
     * 下载循环是否在运行：0 没有，1 运行中
     */
    public volatile int isStart = 0;
    /**
     * DownloadExcutor sends it empty message 0 whenever a download's progress or state changes;
     * while it is null, no screen gets those updates.
     */
    private Handler handler;
    private Handler playHandler;
    /**
     * 答题报告的全部试题、错题，以及解析页要显示的试题
     */
    private List<Question> allList;
    private List<Question> errorList;
    private List<Question> questionlist;
    /**
     * 扫码进入做题时的考试、科目和试卷
     */
    private boolean isScanTakIn;
    private String scanExamId;
    private String scanSubjectId;
    private String scanExaminationId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other steps, so they and the local server's request handling can reach
        // the context through getApp.
        instance = this;
        // Hands the stored or newly created per-install id to the shared preferences helper.
        SharedPrefHelper.getInstance().setUniqureId(UUIDUtil.getDeviceUUID(this));
        BaseConfigure.initClient(this);
        // startServer ignores repeated calls, and a failure to bind is only logged, so the app
        // keeps running without local playback.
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

    public List<Question> getAllList() {
        return allList;
    }

    public void setAllList(List<Question> allList) {
        this.allList = allList;
    }

    public List<Question> getErrorList() {
        return errorList;
    }

    public void setErrorList(List<Question> errorList) {
        this.errorList = errorList;
    }

    public List<Question> getQuestionlist() {
        return questionlist;
    }

    public void setQuestionlist(List<Question> questionlist) {
        this.questionlist = questionlist;
    }

    public boolean getIsScanTakIn() {
        return isScanTakIn;
    }

    public String getScanExamId() {
        return scanExamId;
    }

    public String getScanSubjectId() {
        return scanSubjectId;
    }

    public String getScanExaminationId() {
        return scanExaminationId;
    }
}
