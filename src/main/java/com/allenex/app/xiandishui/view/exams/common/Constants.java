package com.allenex.app.xiandishui.view.exams.common;

public interface Constants {

    /**
     * Codes 1 to 5 are consecutive, but the save and submit states jump to 10 and 11, so any
     * switch over view states must list each value rather than assume a range.
     */
    int VIEW_STATUS_INIT = 1;
    int VIEW_STATUS_SUCCESS = 2;
    int VIEW_STATUS_ERROR_NET = 3;
    int VIEW_STATUS_ERROR_OTHER = 4;

    int VIEW_STATUS_EMPTY = 5;
    int VIEW_STATUS_SAVE_DATA = 10;
    int VIEW_STATUS_SUBMIT = 11;


    int MIN_SPACE = 200;

    /**
     * 新增收藏
     **/
    String TODO = "todo";

    int TYPE_FALT = 10001;
    int TYPE_COLLECTION = 10002;

    /**
     * 能力测试
     **/
    int EXAM_TAG_ABILITY = 20000;
    /**
     * 收藏夹
     **/
    int EXAM_TAG_COLLECTION = 20001;
    /**
     * 难，错题
     **/
    int EXAM_TAG_FALT = 20002;
    /**
     * 章节测试
     **/
    int EXAM_TAG_KNOWLEDGE = 20003;
    /**
     * 我的报告
     **/
    int EXAM_TAG_REPORT = 20004;
    /**
     * 每年试卷
     **/
    int EXAM_TAG_EVERY_YEAR = 20005;
    /**
     * 继续答题列表
     **/
    int EXAM_TAG_CONTINU = 20006;

    /**
     * 搜索列表
     **/
    int EXAM_TAG_SEARCHRESULT = 20007;


    /**
     * 高频
     **/
    int EXAM_TAG_HIGHFREQUENCY = 20008;

    int EXAM_KNOWLEDGE_CONTINU = 20009;
    int EXAM_KNOWLEDGE_RESTART = 20010;
    /**
     * 原题基础技能巩固
     **/
    int EXAM_ORIGINAL_QUESTION = 20011;

    /**
     * 继续做题
     **/
    int EXAM_DO_CONTINUE = 20012;

    String CHOICE_TYPE = "choice_type";
    String EXAM_TYPE = "exam_type";


    String VIDEO_URL = "upload/media/m3u8_10/video.m3u8";
    String CAPTION_URL = "upload/media/caption.lrc";
    String LECTURE_URL = "lecture.htm";

    String APP_WEBVIEW_TITLE = "app_webview_title";
    String APP_WEBVIEW_URL = "app_webview_url";

    /**
     * 240 * 60 * 60 * 1000 = 864,000,000 ms, which is ten days. It is computed in int and stays
     * under 2,147,483,647, but any multiplier above about 596 hours would wrap negative.
     */
    int CACHE_TIME = 240 * 60 * 60 * 1000;
    int CACHE_TIME_ONEDAY = 24 * 60 * 60 * 1000;

    /**
     * Holds the same 86,400,000 ms as CACHE_TIME_ONEDAY, which is one day.
     */
    int CACHE_TIME_FOR_1 = 24 * 60 * 60 * 1000;
    String EVENT_DOWNLOAD = "event_download";
    String EVENT_PLAY = "event_play";


    int ACTIVITY_REQUEST_CODE_MAIN_LOGIN = 101;
    int ACTIVITY_REQUEST_CODE_MAIN_VERIFY = 102;
    int ACTIVITY_REQUEST_CODE_MAIN_FRAGMENT_LOGIN = 103;

    int ACTIVITY_RESULT_CODE_LOGIN = 100;

    int ACTIVITY_REQUEST_CODE_MAIN_CHOICE_TYPE = 105;


    /*下载模块*/

    //下载进度广播


    String ACTION_DOWNLOADED = "demo.service.downloaded";
    String ACTION_DOWNLOADING = "demo.service.downloading";



    /*数据库Todo */

    String DL_TODO_ALL_FILE_DOWNLOAD = "allStart"; // 数据库todo项目

    String DL_TODO_ADD_FILE_DOWNLOAD = "addFileDownload";

    String DL_INIT_DOWNLOAD = "mainInit";
}
