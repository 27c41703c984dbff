/*
 * Keeps ExamPaperLog rows in the exam database with the same query shapes as the answer-log store.
 * Inserts, updates, lookups and deletes go through DBExecutor, and the filtered finders are built
 * with SqlFactory and bound ? parameters. Single-row finders order by dbId and return the first
 * entry, and each query replaces the shared sql field before it runs.
 */
package com.allenex.app.xiandishui.view.exams.db;

import android.content.Context;

import com.allenex.app.xiandishui.utils.ExamDBHelper;
import com.allenex.app.xiandishui.view.exams.bean.ExamPaperLog;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class ExamPaperDB {
    Context mContext;
    DBExecutor dbExecutor = null;
    Sql sql = null;


    public ExamPaperDB(Context context) {
        this.mContext = context;
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
    }

    public void insert(ExamPaperLog epLog) {
        dbExecutor.insert(epLog);
    }

    public void update(ExamPaperLog epLog) {
        dbExecutor.updateById(epLog);
    }

    public ExamPaperLog find(int dbId) {
        return dbExecutor.findById(ExamPaperLog.class, dbId);
    }

    /**
     * Counts every ExamPaperLog row, with no user, exam or subject filter.
     */
    public long findAllCount() {
        return dbExecutor.count(ExamPaperLog.class);
    }

    public List<ExamPaperLog> findAll(String uId, int eId, int sId) {
        sql = SqlFactory.find(ExamPaperLog.class).where("userId=? and examId=? and subjectId=? ", new Object[]{uId, eId, sId});
        return dbExecutor.executeQuery(sql);
    }

    /**
     * Has no userId or examId condition, so papers from every user that share these four ids are
     * returned together.
     */
    public List<ExamPaperLog> findAll(int knowledgeId, int subjectId, int choiceType, int examinationId) {
        sql = SqlFactory.find(ExamPaperLog.class).where("knowledgeId=? and subjectId=? and typeId=? and examinationId=?", new Object[]{knowledgeId, subjectId, choiceType, examinationId});
        return dbExecutor.executeQuery(sql);
    }

    public ExamPaperLog find(String uId, int eId, int sId) {
        sql = SqlFactory.find(ExamPaperLog.class).where("userId=? and examId=? and subjectId=? ", new Object[]{uId, eId, sId}).orderBy("dbId", true);
        return (ExamPaperLog) dbExecutor.executeQueryGetFirstEntry(sql);
    }

    /**
     * Passes true to orderBy, while AnswerLogDB's matching finder passes false, so the two tables
     * can return rows from opposite ends of the dbId order for the same key.
     */
    public ExamPaperLog find(String uId, int eId, int sId, int choiceType) {
        sql = SqlFactory.find(ExamPaperLog.class).where("userId=? and examId=? and subjectId=? and typeId=?", new Object[]{uId, eId, sId, choiceType}).orderBy("dbId", true);
        return (ExamPaperLog) dbExecutor.executeQueryGetFirstEntry(sql);
    }

    public ExamPaperLog findByExamination(String uId, int eId, int sId, int choiceType, int knowledgeId, int examinationId) {
        sql = SqlFactory.find(ExamPaperLog.class).where("userId=? and examId=? and subjectId=? and typeId=? and knowledgeId=? and examinationId=?", new Object[]{uId, eId, sId, choiceType, knowledgeId, examinationId}).orderBy("dbId", true);
        return (ExamPaperLog) dbExecutor.executeQueryGetFirstEntry(sql);
    }

    /**
     * Only epLog's dbId is used, so the object must carry the id of a stored row.
     */
    public void deleteByExamPaperLog(ExamPaperLog epLog) {
        dbExecutor.deleteById(ExamPaperLog.class, epLog.getDbId());
    }
}
