/*
 * Stores collected questions as Collection rows in the exam database through a DBExecutor from
 * ExamDBHelper. Every filtered query is scoped by userId, examId and subjectId, binds its ?
 * placeholders in order, and may narrow further by choiceType, examinationId or questionId.
 * deleteByQuestionId reuses the questionId lookup to find the row before removing it.
 */
package com.allenex.app.xiandishui.view.exams.db;

import android.content.Context;

import com.allenex.app.xiandishui.utils.ExamDBHelper;
import com.allenex.app.xiandishui.view.exams.bean.Collection;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class CollectionDB {
    Context mContext;
    DBExecutor dbExecutor = null;
    Sql sql = null;


    public CollectionDB(Context context) {
        this.mContext = context;
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
    }

    public void insert(Collection collection) {
        dbExecutor.insert(collection);
    }

    public void update(Collection collection) {
        dbExecutor.updateById(collection);
    }

    public Collection find(int id) {
        return dbExecutor.findById(Collection.class, id);
    }

    /**
     * Filters on the choiceType column, whereas the AnswerLog and ExamPaperLog queries keep the
     * same value in typeId.
     */
    public List<Collection> findAllByChiceTypeId(String uId, int eId, int sId, int choiceType) {
        sql = SqlFactory.find(Collection.class).where("userId=? and examId=? and subjectId=? and choiceType=?", new Object[]{uId, eId, sId, choiceType});
        return dbExecutor.executeQuery(sql);
    }

    public List<Collection> findAll(String uId, int eId, int sId) {
        sql = SqlFactory.find(Collection.class).where("userId=? and examId=? and subjectId=?", new Object[]{uId, eId, sId});
        return dbExecutor.executeQuery(sql);
    }

    /**
     * Loads every matching row and returns the list size, so the count costs a full query. An
     * empty result gives 0.
     */
    public int findAllCount(String uId, int eId, int sId) {
        sql = SqlFactory.find(Collection.class).where("userId=? and examId=? and subjectId=?", new Object[]{uId, eId, sId});
        return dbExecutor.executeQuery(sql).size();
    }

    public List<Collection> findAllByExaminationId(String uId, int eId, int sId, int examinationId) {
        sql = SqlFactory.find(Collection.class).where("userId=? and examId=? and subjectId=? and examinationId=?", new Object[]{uId, eId, sId,examinationId});
        return dbExecutor.executeQuery(sql);
    }

    public Collection findAllByQuestionId(String uId, int eId, int sId, String questionId) {
        sql = SqlFactory.find(Collection.class).where("userId=? and examId=? and subjectId=? and questionId=?", new Object[]{uId, eId, sId,questionId});
        return (Collection) dbExecutor.executeQueryGetFirstEntry(sql);
    }

    /**
     * Only the first row matching the questionId is removed, so if the same question was stored
     * twice, one call leaves the other copy. When nothing matches, the method does nothing.
     */
    public void deleteByQuestionId(String uId, int eId, int sId,String questionId) {
        Collection collection = findAllByQuestionId(uId, eId, sId,questionId);
        if(collection!=null){
            dbExecutor.deleteById(Collection.class, collection.getDbId());
        }
    }
}
