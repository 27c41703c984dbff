/*
 * Reads and writes AnswerLog rows in the local exam database through a DBExecutor that the
 * constructor obtains from ExamDBHelper for the given context. Inserts, updates, id lookups and
 * deletes use each row's dbId. The filtered finders build an Sql with SqlFactory and bind its ?
 * placeholders in order from an Object array. Each finder overwrites the shared sql field before
 * running.
 */
package com.allenex.app.xiandishui.view.exams.db;

import android.content.Context;

import com.allenex.app.xiandishui.utils.ExamDBHelper;
import com.allenex.app.xiandishui.view.exams.bean.AnswerLog;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class AnswerLogDB {
    Context mContext;
    DBExecutor dbExecutor = null;
    Sql sql = null;


    public AnswerLogDB(Context context) {
        this.mContext = context;
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
    }

    public void insert(AnswerLog answerLog) {
        dbExecutor.insert(answerLog);
    }

    /**
     * The row to change is chosen by the object's dbId, so the object must carry the id of an
     * existing row.
     */
    public void update(AnswerLog answerLog) {
        dbExecutor.updateById(answerLog);
    }

    public AnswerLog find(int dbId) {
        return dbExecutor.findById(AnswerLog.class, dbId);
    }

    public long findAllCount() {
        return dbExecutor.count(AnswerLog.class);
    }

    public List<AnswerLog> findAll(String uId, int eId, int sId) {
        sql = SqlFactory.find(AnswerLog.class).where("userId=? and examId=? and subjectId=? ", new Object[]{uId, eId, sId});
        return dbExecutor.executeQuery(sql);
    }

    /**
     * Unlike the other finders, this one has no userId or examId condition, so it matches rows
     * from every user and exam stored locally.
     */
    public List<AnswerLog> findAll(int knowledgeId, int subjectId, int choiceType, int examinationId) {
        sql = SqlFactory.find(AnswerLog.class).where("knowledgeId=? and subjectId=? and typeId=? and examinationId=?", new Object[]{knowledgeId, subjectId, choiceType, examinationId});
        return dbExecutor.executeQuery(sql);
    }

    /**
     * Keeps only rows whose isFinished column equals isDo, orders them by dbId with the flag true
     * and returns just the first row.
     */
    public AnswerLog find(String uId, int eId, int sId, boolean isDo) {
        sql = SqlFactory.find(AnswerLog.class).where("userId=? and examId=? and subjectId=? and isFinished=?", new Object[]{uId, eId, sId, isDo}).orderBy("dbId", true);
        return (AnswerLog) dbExecutor.executeQueryGetFirstEntry(sql);
    }

    /**
     * Keyed by question type instead of finish state, and returns the newest row: each paper keeps
     * its own log, so the latest attempt is the one to resume.
     */
    public AnswerLog find(String uId, int eId, int sId, int choiceType) {
        // Passes false to orderBy, while the other single-row finders in this class pass true, so
        // the first entry comes from the opposite end of the dbId order.
        sql = SqlFactory.find(AnswerLog.class).where("userId=? and examId=? and subjectId=? and typeId=?", new Object[]{uId, eId, sId, choiceType}).orderBy("dbId", false);
        return (AnswerLog) dbExecutor.executeQueryGetFirstEntry(sql);
    }

    public AnswerLog findByExamination(String uId, int eId, int sId, int choiceType, int knowledgeId, int examinationId) {
        sql = SqlFactory.find(AnswerLog.class).where("userId=? and examId=? and subjectId=? and typeId=? and knowledgeId=? and examinationId=?", new Object[]{uId, eId, sId, choiceType, knowledgeId, examinationId}).orderBy("dbId", true);
        return (AnswerLog) dbExecutor.executeQueryGetFirstEntry(sql);
    }

    /**
     * Only the dbId of the passed log is used. Its other fields play no part in the delete.
     */
    public void deleteByExamination(AnswerLog answerLog) {
        dbExecutor.deleteById(AnswerLog.class,answerLog.getDbId());
    }

}
