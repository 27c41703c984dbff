/*
 * Wraps the shared DBExecutor to save, update, clear and look up CourseDetail rows. The executor
 * is built once in the constructor from the ExamDBHelper singleton, so each instance works on the
 * same database. find keeps its query in the sql field, which each call overwrites.
 */
package com.allenex.app.xiandishui.view.play.db;

import android.content.Context;

import com.allenex.app.xiandishui.utils.ExamDBHelper;
import com.allenex.app.xiandishui.view.play.bean.CourseDetail;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.io.Serializable;

/**
 * 数据库帮助类
 */
public class CourseDetailDb implements Serializable {

    DBExecutor dbExecutor = null;
    Context mContext = null;
    /**
     * Overwritten by each find call, so one instance should not run finds from several threads at
     * once.
     */
    Sql sql = null;

    public CourseDetailDb(Context context) {
        this.mContext = context;
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
    }

    public void insert(CourseDetail courseDetail) {
        dbExecutor.insert(courseDetail);
    }

    public void update(CourseDetail courseDetail) {
        // Matches the row by the entity's dbId, so the object must come from an earlier find or
        // insert.
        dbExecutor.updateById(courseDetail);
    }

    public boolean delete() {
        // Removes every CourseDetail row for all users, not just one course.
        return dbExecutor.deleteAll(CourseDetail.class);
    }

    public CourseDetail find(String userId, String cwCode) {
        // The column is written as userid here and as userId in CourseWareDB. SQLite compares
        // column names case-insensitively, so both refer to the same column.
        sql = SqlFactory.find(CourseDetail.class)
                .where("userid=? and cwCode=?", new Object[]{userId, cwCode});
        // Only the first matching row is returned, so if duplicate rows exist for a user and
        // course, the rest are ignored.
        return (CourseDetail) dbExecutor.executeQueryGetFirstEntry(sql);
    }

}
