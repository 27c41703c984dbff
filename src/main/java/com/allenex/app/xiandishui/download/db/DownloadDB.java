/*
 * Keeps one download row per user, course, year and video in the t_download table of the
 * ExamDBHelper database, and deletes the matching files through DownloadExcutor. Writers set state
 * and percent as a download moves forward. Readers rebuild CourseWare and Course objects from the
 * stored JSON, and key lookups give 0 when no row matches. The table is created in the constructor
 * if it is missing, so every instance can be used right away.
 */
package com.allenex.app.xiandishui.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.allenex.app.xiandishui.common.Constants;
import com.allenex.app.xiandishui.download.DownloadExcutor;
import com.allenex.app.xiandishui.utils.ExamDBHelper;
import com.allenex.app.xiandishui.view.mycourse.bean.Course;
import com.allenex.app.xiandishui.view.play.bean.CourseWare;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频下载记录：每个用户、课程、年度、视频一条，含状态（Constants.STATE_*，没有记录为 0）、
 * 进度百分比，以及重建课件和课程所用的 JSON
 */
public class DownloadDB {
    private static final String TABLE = "t_download";
    /**
     * Every method that uses this clause passes its arguments in this order: userId, courseId,
     * year, videoId.
     */
    private static final String KEY = "userId=? and courseId=? and year=? and videoId=?";
    private final Context context;
    private final SQLiteDatabase db;

    public DownloadDB(Context context) {
        this.context = context;
        db = ExamDBHelper.getInstance(context).getWritableDatabase();
        // The table has no primary key; rows are matched only through the KEY clause.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (userId TEXT, courseId TEXT, year TEXT, videoId TEXT,"
                + " state INTEGER, percent INTEGER, courseWareBean TEXT, courseBean TEXT, courseCount INTEGER)");
    }

    /**
     * 记为等待下载，没有记录时新建；同时存下课件和课程的 JSON
     */
    public void saveWaiting(String userId, CourseWare cw) {
        ContentValues values = new ContentValues();
        values.put("state", Constants.STATE_Waiting);
        // Uses the JSON already stored on the courseware when there is one; otherwise fastjson
        // serializes the object itself.
        values.put("courseWareBean", cw.getCourseWareBean() != null ? cw.getCourseWareBean() : JSON.toJSONString(cw));
        values.put("courseBean", cw.getCourseBean());
        values.put("courseCount", cw.getCourseCount());
        String[] key = {userId, cw.getCourseId(), cw.getYears(), cw.getVideoID()};
        // Updates first and inserts only when no row matched, so saving the same video twice keeps
        // a single row.
        if (db.update(TABLE, values, KEY, key) == 0) {
            values.put("userId", userId);
            values.put("courseId", cw.getCourseId());
            values.put("year", cw.getYears());
            values.put("videoId", cw.getVideoID());
            // New rows start at 0 percent, while existing rows keep theirs, so a resumed download
            // still shows its earlier progress.
            values.put("percent", 0);
            db.insert(TABLE, null, values);
        }
    }

    public int getState(String userId, String courseId, String year, String videoId) {
        return intColumn("state", userId, courseId, year, videoId);
    }

    public int getPercent(String userId, String courseId, String year, String videoId) {
        return intColumn("percent", userId, courseId, year, videoId);
    }

    private int intColumn(String column, String userId, String courseId, String year, String videoId) {
        Cursor cursor = db.query(TABLE, new String[]{column}, KEY, new String[]{userId, courseId, year, videoId}, null, null, null);
        try {
            // With no row, both state and percent read as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public boolean CheckIsDownloaded(String userId, String courseId, String year, String videoId) {
        return getState(userId, courseId, year, videoId) == Constants.STATE_DownLoaded;
    }

    public int updateState(String userId, String courseId, String year, String videoId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        if (state == Constants.STATE_DownLoaded) {
            // Marking a video downloaded also sets percent to 100, so state and percent agree.
            values.put("percent", 100);
        }
        // Returns the number of rows changed; it is 0 when the video has no record, since no row
        // is created here.
        return db.update(TABLE, values, KEY, new String[]{userId, courseId, year, videoId});
    }

    public int updatePercent(String userId, String courseId, String year, String videoId, int percent) {
        ContentValues values = new ContentValues();
        values.put("percent", percent);
        return db.update(TABLE, values, KEY, new String[]{userId, courseId, year, videoId});
    }

    /**
     * 所有未下载完的记录改为该状态，已下载完的不变
     */
    public int updateState(int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Applies to the rows of every user, not only the current one.
        return db.update(TABLE, values, "state<>?", new String[]{String.valueOf(Constants.STATE_DownLoaded)});
    }

    public List<CourseWare> findAllNotFinish(String userId) {
        return find("userId=? and state<>?", userId, String.valueOf(Constants.STATE_DownLoaded));
    }

    public CourseWare findStatusDownloading(String userId) {
        List<CourseWare> list = find("userId=? and state=?", userId, String.valueOf(Constants.STATE_DownLoading));
        // Returns only the first downloading row in insertion order, or null when there is none.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<CourseWare> findStatusWating(String userId) {
        List<CourseWare> list = find("userId=? and state=?", userId, String.valueOf(Constants.STATE_Waiting));
        // Returns null rather than an empty list when nothing is waiting, unlike findAllNotFinish.
        return list.isEmpty() ? null : list;
    }

    public List<CourseWare> findCourseWares(String courseId, String userId, String year) {
        // The arguments come in this order: courseId, then userId, then year.
        return find("courseId=? and userId=? and year=?", courseId, userId, year);
    }

    /**
     * 有下载记录的课程，每门一个：courseCount 为课程的视频数，downloadCount 为已下载完的视频数
     */
    public List<Course> findCourses(String userId, String year) {
        Map<String, Course> courses = new LinkedHashMap<String, Course>();
        Cursor cursor = db.query(TABLE, new String[]{"courseId", "courseBean", "courseCount", "state"},
                "userId=? and year=?", new String[]{userId, year}, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                Course course = courses.get(cursor.getString(0));
                if (course == null) {
                    // courseBean and courseCount come from the first row seen for each course;
                    // later rows only raise downloadCount. For example, 3 rows with 2 downloaded
                    // give downloadCount 2.
                    course = cursor.isNull(1) ? new Course() : JSON.parseObject(cursor.getString(1), Course.class);
                    // The course id goes into cwCode, which deleteCourses reads back.
                    course.setCwCode(cursor.getString(0));
                    course.setCourseCount(cursor.getInt(2));
                    courses.put(cursor.getString(0), course);
                }
                if (cursor.getInt(3) == Constants.STATE_DownLoaded) {
                    course.setDownloadCount(course.getDownloadCount() + 1);
                }
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<Course>(courses.values());
    }

    /**
     * 删除这些课程的下载记录和文件
     */
    public void deleteCourses(String userId, List<Course> courses) {
        for (Course course : courses) {
            // Matches this user's rows for the course in every year, not in one year only.
            for (CourseWare cw : find("userId=? and courseId=?", userId, course.getCwCode())) {
                deleteCourseWare(userId, cw);
            }
        }
    }

    public void deleteCourseWare(String userId, CourseWare cw) {
        // Deletes the files first and then the row; removing the folder also removes video/ and
        // its playlist.
        DownloadExcutor.deleteFiles(DownloadExcutor.videoDir(context, userId, cw.getCourseId(), cw.getVideoID(), cw.getYears()));
        db.delete(TABLE, KEY, new String[]{userId, cw.getCourseId(), cw.getYears(), cw.getVideoID()});
    }

    /**
     * 由存下的 JSON 重建课件，补上课程、年度和课程的 JSON
     */
    private List<CourseWare> find(String where, String... args) {
        List<CourseWare> list = new ArrayList<CourseWare>();
        Cursor cursor = db.query(TABLE, new String[]{"courseWareBean", "courseId", "year", "videoId", "courseBean", "courseCount"},
                where, args, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // A null JSON column gives an empty CourseWare; the key columns then overwrite
                // whatever the JSON held, so the row's own key always wins.
                CourseWare cw = cursor.isNull(0) ? new CourseWare() : JSON.parseObject(cursor.getString(0), CourseWare.class);
                cw.setCourseId(cursor.getString(1));
                cw.setYears(cursor.getString(2));
                cw.setVideoID(cursor.getString(3));
                // The raw JSON is kept on the object so that saveWaiting can store it again
                // unchanged.
                cw.setCourseWareBean(cursor.getString(0));
                cw.setCourseBean(cursor.getString(4));
                cw.setCourseCount(cursor.getInt(5));
                list.add(cw);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
