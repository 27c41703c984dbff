/*
 * Holds app-wide constants: view load states, cache lifetimes, external storage paths, intent
 * extra keys, and the codes used for courseware, questions, pop-ups, course, exam and download
 * state. Interface fields are implicitly public static final, so each one here is a constant, and
 * those with literal values are inlined into the code that uses them.
 */
package com.allenex.app.xiandishui.common;

import android.os.Environment;

public interface Constants {

    /**
     * View state codes run 1 to 5 and callers compare against these ints, so the values must stay
     * distinct.
     */
    public static final int VIEW_STATUS_INIT = 1;
    public static final int VIEW_STATUS_SUCCESS = 2;//加载成功
    public static final int VIEW_STATUS_ERROR_NET = 3;//网络异常
    public static final int VIEW_STATUS_ERROR_OTHER = 4;//其他异常,点击重试
    public static final int VIEW_STATUS_EMPTY = 5;

    // 缓存默认存活期，10天
    public static final int CACHE_TIME = 10 * 24 * 60 * 60 * 1000; // 缓存
    /**
     * CACHE_TIME is 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms, which still fits in an int (max
     * 2,147,483,647); this one is a single day, 86,400,000 ms.
     */
    public static final int CACHE_TIME_FOR_1 = 24 * 60 * 60 * 1000; // 缓存
    /**
     * 本地文件路径
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();//SD卡的绝对路径
    /**
     * Read once when the interface is first initialised; each path ends in a slash so file names
     * can be appended directly, e.g. BASE_IMAGE_CACHE is SD_PATH + "/STE/cache/images/".
     */
    public static final String BASE_PATH = SD_PATH + "/STE/";
    public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";//图片缓存文件夹

    /**
     * app 内置webview参数
     */
    public static final String APP_WEBVIEW_TITLE = "app_webview_title"; // 此页面标题
    public static final String APP_WEBVIEW_URL = "app_webview_url";   // 此页面地址

    /**
     * 课件常量
     */
    public static final String CREDIT_TYPE_1 = "1"; // 综合课件
    public static final String CREDIT_TYPE_2 = "2"; // 笔记课件
    public static final String CREDIT_TYPE_3 = "3"; // 习题课件

    /**
     * 练习类型常量
     */
    public static final String QUESTION_MULTI_SELECT = "2"; // 多选
    /**
     * Question, pop-up and state codes here are Strings, so compare them with equals rather than
     * ==.
     */
    public static final String QUESTION_SINGLE_SELECT = "1"; // 单选
    public static final String QUESTION_JUDGE = "3"; // 判断

    /**
     * 防作弊类型常量
     */
    public static final int ANTI_SINGLE_SELECT = 1; // 单选类防作弊
    public static final int ANTI_MULTI_SELECT = 2; // 多选类型防作弊
    public static final int ANTI_JUDGE = 3; // 判断类型防作弊
    public static final int ANTI_OVERTIME = 4; // 超时类型防作弊
    public static final int ANTI_CALCULATE = 5; // 计算类型防作弊

    // 弹框类型
    public static final String POP_KNOWLEDGE_POINT = "1";   // 知识点弹框
    public static final String POP_SIMPLE = "2";
    public static final String POP_SIMPLE_CALCULATE = "3";
    public static final String POP_REGULAR_TIME = "4"; // 定时弹题

    /**
     * 是否存在弹题 0：没有  1：有
     */
    public static final String NO_QUESTION = "0";

    /**
     * 是否防拖拽 1:防  0：不防
     */
    public static final String DRAG_ABLE = "1";
    public static final String DRAG_UNABLE = "0";
    /**
     * 是否开放 0：开放 开放的课程代表上架的课程，此类课程可被学员看到 1：不开放
     */
    public static final String IS_LOCK = "0";
    public static final String IS_LOCK_NO = "1";

    /**
     * 课程状态
     */
    public static final String COURSE_STATE_1 = "1";//待学习
    public static final String COURSE_STATE_2 = "2";//学习中
    public static final String COURSE_STATE_3 = "3";//已学完
    public static final String COURSE_STATE_4 = "4";//已结课

    /**
     * 考试状态
     */
    public static final String EXAM_STATE_1 = "1";
    public static final String EXAM_STATE_2 = "2";
    public static final String EXAM_STATE_3 = "3";
    public static final String EXAM_STATE_4 = "4";

    /**
     * 是否需要考试标识
     */
    public static final String IS_NEED_EXAM_0 = "0";//不需要
    public static final String IS_NEED_EXAM_1 = "1";//需要

    /**
     * activity requestCode, resultCode
     */
    public static int ACTIVITY_RESULT_CODE_LOGIN = 100;
    public static int ACTIVITY_REQUEST_CODE_MAIN_LOGIN = 101;

    /**
     * 下载部分
     */
	public static final int STATE_DownLoading = 1;// 正在下载
	public static final int STATE_Pause = 2;// 下载暂停
	public static final int STATE_Waiting = 5;// 等待下载
	public static final int STATE_Error = 3;// 下载出错
	public static final int STATE_DownLoaded = 4;// 下载完成
	public static final int STATE_STORAGERROR = 6;// 存储错误

	public static final int CACHE_TIME_ONEDAY = 24 * 60 * 60* 1000;// 缓存时间,一天

	public static final int MIN_SPACE = 200;//application存储的最小值
}
