/*
 * Stores FaltQuestion rows in the exam database through a DBExecutor from ExamDBHelper, following
 * the same pattern as the collection store. Each filtered finder is scoped by userId, examId and
 * subjectId and may narrow by choiceType or questionId, and deletion goes through the questionId
 * lookup.
 */
package com.allenex.app.xiandishui.view.exams.db;

import android.content.Context;

import com.allenex.app.xiandishui.utils.ExamDBHelper;
import com.allenex.app.xiandishui.view.exams.bean.FaltQuestion;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class FaltQuestionDB {
    Context mContext;
    DBExecutor dbExecutor = null;
    Sql sql = null;


    public FaltQuestionDB(Context context) {
        this.mContext = context;
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
    }

    public void insert(FaltQuestion faltQuestion) {
        dbExecutor.insert(faltQuestion);
    }

    public void update(FaltQuestion faltQuestion) {
        dbExecutor.updateById(faltQuestion);
    }

    public FaltQuestion find(int id) {
        return dbExecutor.findById(FaltQuestion.class, id);
    }

    public List<FaltQuestion> findAllByChiceTypeId(String uId, int eId, int sId, int choiceType) {
        sql = SqlFactory.find(FaltQuestion.class).where("userId=? and examId=? and subjectId=? and choiceType=?", new Object[]{uId, eId, sId, choiceType});
        return dbExecutor.executeQuery(sql);
    }

    public List<FaltQuestion> findAll(String uId, int eId, int sId) {
        sql = SqlFactory.find(FaltQuestion.class).where("userId=? and examId=? and subjectId=?", new Object[]{uId, eId, sId});
        return dbExecutor.executeQuery(sql);
    }

    /**
     * Counts by loading every matching row and taking the list size. No matches gives 0.
     */
    public int findAllCount(String uId, int eId, int sId) {
        sql = SqlFactory.find(FaltQuestion.class).where("userId=? and examId=? and subjectId=?", new Object[]{uId, eId, sId});
        return dbExecutor.executeQuery(sql).size();
    }

    /**
     * Returns only the first matching row. Unlike the int ids, questionId is bound as a String.
     */
    public FaltQuestion findAllByQuestionId(String uId, int eId, int sId, String questionId) {
        sql = SqlFactory.find(FaltQuestion.class).where("userId=? and examId=? and subjectId=? and questionId=?", new Object[]{uId, eId, sId,questionId});
        return (FaltQuestion) dbExecutor.executeQueryGetFirstEntry(sql);
    }

    /**
     * If no row matches, this does nothing. If one question was stored more than once, each call
     * removes just one copy.
     */
    public void deleteByQuestionId(String uId, int eId, int sId,String questionId) {
        FaltQuestion faltQuestion = findAllByQuestionId(uId, eId, sId,questionId);
        if(faltQuestion!=null){
            dbExecutor.deleteById(FaltQuestion.class, faltQuestion.getDbId());
        }
    }
}
