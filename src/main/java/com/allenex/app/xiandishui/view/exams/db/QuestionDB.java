package com.allenex.app.xiandishui.view.exams.db;

import android.content.Context;

import com.allenex.app.xiandishui.utils.ExamDBHelper;
import com.yunqing.core.db.DBExecutor;

/**
 * Question access through the shared exam database helper; questions are kept as JSON inside the
 * other exam tables, so it has no queries of its own.
 */
public class QuestionDB {
    Context mContext;
    DBExecutor dbExecutor = null;

    public QuestionDB(Context context) {
        this.mContext = context;
        // Every instance uses the one shared ExamDBHelper, so all exam tables live in the same
        // database.
        dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
    }
}
