/*
 * Keeps per-user course data in the local database through a DBExecutor built on ExamDBHelper's
 * shared helper. Whole MyAllCourse rows are inserted, updated and deleted by their dbId. Lookups
 * by user and year build a Sql query, keep it in the shared sql field and return the first row
 * ordered by dbId. Single courses are found by re-parsing the JSON held in a row's allDta and
 * scanning its nested course type lists.
 */
package com.allenex.app.xiandishui.view.mycourse.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.allenex.app.xiandishui.utils.ExamDBHelper;
import com.allenex.app.xiandishui.view.mycourse.bean.Course;
import com.allenex.app.xiandishui.view.mycourse.bean.MyAllCourse;
import com.allenex.app.xiandishui.view.mycourse.bean.MyCourse;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class MyCourseDB {
    Context mContext;
    DBExecutor dbExecutor = null;
    Sql sql=null;

    public MyCourseDB(Context mContext) {
        this.mContext = mContext;
        this.dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
    }

    /**
     * 添加课程数据
     */
    public void insert(MyAllCourse myAllCourse) {
        this.dbExecutor.insert(myAllCourse);
    }

    /**
     * 更新课程数据
     */
    public void update(MyAllCourse myAllCourse) {
        this.dbExecutor.updateById(myAllCourse);
    }

    /**
     * Deletes by the record's dbId only, so the argument's other fields play no part in choosing
     * the row.
     */
    public boolean delete(MyAllCourse myAllCourse) {
        return this.dbExecutor.deleteById(MyAllCourse.class, myAllCourse.getDbId());
    }

    public MyAllCourse find(int id) {
        return this.dbExecutor.findById(MyAllCourse.class, id);
    }

    public MyAllCourse findByUserId(String userID) {
        sql = SqlFactory.find(MyAllCourse.class)
                .where("userID=?", userID);
        return (MyAllCourse) this.dbExecutor.executeQueryGetFirstEntry(sql);
    }

    public MyAllCourse findByUserIdAndYear(String userID,String curYear) {
        sql = SqlFactory.find(MyAllCourse.class)
                .where("userId=? and currYear=?",userID,curYear).orderBy("dbId",true);
        return (MyAllCourse) this.dbExecutor.executeQueryGetFirstEntry(sql);
    }

    /**
     * Returns the first course, in type-list then course-list order, whose cwCode equals the
     * argument. It returns null when the user has no row for that year, when nothing matches, or
     * when the scan throws.
     */
    public Course findByCourseId(String userID, String curYear,String  cwCode) {
        sql = SqlFactory.find(MyAllCourse.class)
                .where("userId=? and currYear=?", userID, curYear).orderBy("dbId",true);
        MyAllCourse myAllCourse=(MyAllCourse) this.dbExecutor.executeQueryGetFirstEntry(sql);
        if(myAllCourse==null){
            return null;
        }else{
            myAllCourse = JSON.parseObject(myAllCourse.getAllDta(), MyAllCourse.class);// 列表不存入表中，从整段 JSON 读出
            Course mc = null;
            try {
                for (int i = 0; i <myAllCourse.getCourseTypeList().size() ;i++) {
                    for (int j = 0; j < myAllCourse.getCourseTypeList().get(i).getCourseList().size(); j++) {
                        // equals is called on the stored code, so a stored null cwCode throws and
                        // ends in the catch, which gives a null result.
                        if(myAllCourse.getCourseTypeList().get(i).getCourseList().get(j).getCwCode().equals(cwCode) ){
                            mc=myAllCourse.getCourseTypeList().get(i).getCourseList().get(j);
                            return mc;
                        }
                    }
                }
            } catch (Exception e) {
                mc=null;
            }
            mc=null;
            return mc;
        }
    }

    /**
     * Builds a query with no where clause, so rows for every user and year are returned.
     */
    public List<MyAllCourse> findAll() {
        sql = SqlFactory.find(MyAllCourse.class);
        return this.dbExecutor.executeQuery(sql);
    }

    /**
     * 删除所有数据
     */
    public boolean deleteAll() {
        return this.dbExecutor.deleteAll(MyAllCourse.class);
    }

}
