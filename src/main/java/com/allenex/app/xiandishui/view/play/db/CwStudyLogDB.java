/*
 * Data access for CwStudyLog rows through a DBExecutor built over the app's ExamDBHelper. insert
 * adds a row and update rewrites one by dbId. query fetches the single record for a user, video,
 * year and course. queryByUserId lists a user's rows whose watchedAt is above 0, and
 * queryByUserIdLastUpdateTime returns the user's row that sorts first by lastUpdateTime.
 */
package com.allenex.app.xiandishui.view.play.db;

import android.content.Context;

import com.allenex.app.xiandishui.utils.ExamDBHelper;
import com.allenex.app.xiandishui.view.play.bean.CwStudyLog;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

/**
 * 视频学习记录；userId 列存的是登录的 userCode
 */
public class CwStudyLogDB {

    DBExecutor dbExecutor = null;
    Context mContext = null;

    public CwStudyLogDB(Context context) {
        this.mContext = context;
        // Each instance takes its executor from the ExamDBHelper obtained for the given context.
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
    }

    public void insert(CwStudyLog cwStudyLog) {
        dbExecutor.insert(cwStudyLog);
    }

    public void update(CwStudyLog cwStudyLog) {
        // Matching is by dbId, so pass an object first read through query. A newly built log still
        // has dbId 0.
        dbExecutor.updateById(cwStudyLog);
    }

    public CwStudyLog query(String userId, String cwid, String year, String curriculumId) {
        Sql sql = SqlFactory.find(CwStudyLog.class)
                .where("userId=? and cwid=? and mYear=? and curriculumId=?",
                        new Object[]{userId, cwid, year, curriculumId});
        // Only the first match comes back. Insert only when this finds no row, or later updates
        // reach just one of the duplicates.
        return (CwStudyLog) dbExecutor.executeQueryGetFirstEntry(sql);
    }

    /**
     * 还未同步的记录（watchedAt 大于 0）
     */
    public List<CwStudyLog> queryByUserId(String userCode) {
        Sql sql = SqlFactory.find(CwStudyLog.class)
                .where("userId=? and watchedAt>0", new Object[]{userCode})
                .orderBy("dbId", true);
        return dbExecutor.executeQuery(sql);
    }

    /**
     * 最近更新的一条记录
     */
    public CwStudyLog queryByUserIdLastUpdateTime(String userCode) {
        Sql sql = SqlFactory.find(CwStudyLog.class)
                .where("userId=?", new Object[]{userCode})
                .orderBy("lastUpdateTime", false);
        return (CwStudyLog) dbExecutor.executeQueryGetFirstEntry(sql);
    }
}
