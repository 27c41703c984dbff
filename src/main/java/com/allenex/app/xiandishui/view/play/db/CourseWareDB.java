/*
 * Stores and queries per-video CourseWare rows through the shared DBExecutor built from the
 * ExamDBHelper singleton. Rows are keyed by dbId for update and delete, and looked up either by
 * dbId or by user, course, video and year. The list query returns every video of one course and
 * year for a user, sorted on dbId. Each query is built into the sql field, which the next call
 * replaces.
 */
package com.allenex.app.xiandishui.view.play.db;

import android.content.Context;

import com.allenex.app.xiandishui.utils.ExamDBHelper;
import com.allenex.app.xiandishui.view.play.bean.CourseWare;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class CourseWareDB {

    DBExecutor dbExecutor = null;
    Context mContext = null;
    Sql sql = null;

    public CourseWareDB(Context context) {
        this.mContext = context;
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
    }

    public void insert(CourseWare courseWare) {
        dbExecutor.insert(courseWare);
    }

    /**
     * updateById matches on the entity's dbId, so the CourseWare must already hold the key of a
     * stored row.
     */
    public void update(CourseWare courseWare) {
        dbExecutor.updateById(courseWare);
    }

    /**
     * Only the dbId of the given object is used. Other fields don't affect which row is removed.
     */
    public boolean delete(CourseWare courseWare) {
        return dbExecutor.deleteById(CourseWare.class, courseWare.getDbId());
    }

    public CourseWare find(int id) {
        sql = SqlFactory.find(CourseWare.class)
                .where("dbId=?", new Object[]{id});
        return (CourseWare) dbExecutor.executeQueryGetFirstEntry(sql);
    }

    /**
     * All four values must match, including years as text. A year passed in a different form than
     * it was stored will find nothing.
     */
    public CourseWare find(String userId, String cuorseId,String videoID,String years) {
        sql = SqlFactory.find(CourseWare.class)
                .where("userId=? and courseId=? and videoID=? and years=?",
                        new Object[]{userId, cuorseId,videoID,years});
        return (CourseWare) dbExecutor.executeQueryGetFirstEntry(sql);
    }
    /**
     * 通过年份和课程id查询视频列表
     *
     * @param userId
     * @param cuorseId
     * @param years
     * @return
     */
    public List<CourseWare> queryByYearAndCourseId(String userId, String cuorseId, String years) {
        // Sorted on dbId, so the list order follows the row keys, not the video IDs.
        sql = SqlFactory.find(CourseWare.class)
                .orderBy("dbId", true)
                .where("userId=? and courseId=? and years=?",
                        new Object[]{userId, cuorseId, years});
        return dbExecutor.executeQuery(sql);
    }
    /**
     * Clears the whole table, across all users and courses.
     */
    public boolean deleteAll(){
        return dbExecutor.deleteAll(CourseWare.class);
    }

}
