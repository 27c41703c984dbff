/*
 * Keeps one SQLiteOpenHelper for the app database; getInstance builds it lazily under the class
 * lock and holds the application context, not the caller's, so an activity passed in is not
 * retained.
 */
package com.allenex.app.xiandishui.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用唯一的数据库；各表由 DBExecutor 在第一次使用时按实体类建立
 */
public class ExamDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "xiandishui.db";
    private static final int DB_VERSION = 1;
    private static ExamDBHelper instance;

    private ExamDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized ExamDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ExamDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Creates no tables, and onUpgrade alters nothing, so raising DB_VERSION alone changes no
     * schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
