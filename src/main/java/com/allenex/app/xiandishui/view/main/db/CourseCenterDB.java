/*
 * Wraps a DBExecutor bound to the ExamDBHelper instance for the given context to save, change,
 * remove and look up MyCourseCenter rows. Writes and single-row lookups go by dbId, while the
 * other queries build a Sql with SqlFactory and run it.
 */
package com.allenex.app.xiandishui.view.main.db;

import android.content.Context;

import com.allenex.app.xiandishui.utils.ExamDBHelper;
import com.allenex.app.xiandishui.view.main.bean.MyCourseCenter;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

/**
 * 课程中心数据库操作类
 *
 */
public class CourseCenterDB {
	Context mContext;
	DBExecutor dbExecutor = null;
	/**
	 * Overwritten by each query method before it runs, so it only holds the most recently built
	 * query.
	 */
	Sql sql = null;

	public CourseCenterDB(Context context) {
		this.mContext = context;
		this.dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(mContext));
	}

	/**
	 * 保存课程中心数据到本地数据库中
	 * 
	 * @param myCourseCenter
	 */
	public void insert(MyCourseCenter myCourseCenter) {
		dbExecutor.insert(myCourseCenter);
	}

	/**
	 * 更新课程中心数据
	 * 
	 * @param myCourseCenter
	 */
	public void update(MyCourseCenter myCourseCenter) {
		dbExecutor.updateById(myCourseCenter);
	}

	/**
	 * 删除课程中心数据
	 * 
	 * @param myCourseCenter
	 * @return
	 */
	public boolean delete(MyCourseCenter myCourseCenter) {
		// Deletes by the object's dbId alone, so the passed object must carry the key it was
		// stored under; its other fields are ignored.
		return dbExecutor.deleteById(MyCourseCenter.class,
				myCourseCenter.getDbId());
	}

	
	
	/**
	 * 通过当前主键数据dbId查询对象
	 * 
	 * @return
	 */
	public MyCourseCenter find(int dbId) {
		return dbExecutor.findById(MyCourseCenter.class, dbId);
	}

	/**
	 * 查询某个用户的所有课程
	 * 
	 * @param userID
	 * @return
	 */
	public List<MyCourseCenter> findByUserId(String userID) {
		sql = SqlFactory.find(MyCourseCenter.class).where("userID=?", new Object[]{userID});
		return dbExecutor.executeQuery(sql);
	}
	
	/**
	 * 查询某个用户 某年的课程
	 * 
	 * @param userID
	 * @param year
	 * @return
	 */
	public MyCourseCenter findByUserIdAndYear(String userID, String year) {
		// Ordering by dbId with the true flag and taking the first entry makes the result a single
		// record even when several rows share the same user and year.
		sql = SqlFactory.find(MyCourseCenter.class).where("userId=? and curYear=?", new Object[]{userID, year}).orderBy("dbId", true);
		return dbExecutor.executeQueryGetFirstEntry(sql);
	}

	
	/**
	 * 查询数据库中所有课程中心
	 * 
	 * @return
	 */
	public List<MyCourseCenter> findAll() {
		sql = SqlFactory.find(MyCourseCenter.class);
		return dbExecutor.executeQuery(sql);
	}
	
	
	/**
	 * 删除所有信息
	 * 
	 * @return
	 */
	public boolean deleteAll() {
		return dbExecutor.deleteAll(MyCourseCenter.class);
	}

}
