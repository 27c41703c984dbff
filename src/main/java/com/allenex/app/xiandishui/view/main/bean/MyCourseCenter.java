/*
 * Holds a user's course-center record for the d_main table: teacher, image, credit details, exam
 * flag, course code and name, plus the owning user, current year and chapter data. CourseCenterDB
 * saves, updates and deletes these objects by dbId and looks them up by userId, or by userId
 * together with curYear. Every field goes through plain accessors with no checks, so a null stays
 * null.
 */
package com.allenex.app.xiandishui.view.main.bean;

import com.allenex.app.xiandishui.view.user.bean.YearInfo;
import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.util.List;

@Table(name = "d_main")
public class MyCourseCenter {
	/**
	 * Key that CourseCenterDB hands to deleteById and relies on for updateById and findById; it is
	 * 0 until set.
	 */
	@Id
	private int dbId;
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 老师照片(URL)
	 */
	private String courseImg;
	/**
	 * 获取所需学分
	 */
	private String courseCredit;
	/**
	 * 课程教师
	 */
	private String courseTeacher;
	/**
	 * 当前班级所在的年
	 */
	private String curYear;

	/**
	 * 当前年的课程信息
	 */
	private YearInfo cruuentYear;
	/**
	 * 年度信息
	 */
	private List<YearInfo> yearList;
	
	/**
	 * 课程完整的章节信息
	 */
	private String dataInfo;
	
	//------------------>学分明细----------------------------
	/**
	 * 学分类型（名称）
	 */
	private String creditType;
	/**
	 * 本课程总共学分
	 */
	private String creditTotalNeed;
	/**
	 * 本课程选课学分
	 */
	private String creditSelect;
	/**
	 * 本课程已学学分
	 */
	private String creditStudy;
	/**
	 * 是否需要走考核流程(1:需要考核, 0:不需要考核)
	 */
	private String  isNeedExam;
	/**
	 * 课程编码
	 */
	private String  cwCode;
	/**
	 * 课程名称
	 */
	private String  cwName;
	
	/**
	 * Matched by both user queries in CourseCenterDB, so it must be set before insert for the
	 * record to be found by user.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCourseCredit() {
		return courseCredit;
	}

	public void setCourseCredit(String courseCredit) {
		this.courseCredit = courseCredit;
	}

	public String getCourseImg() {
		return courseImg;
	}

	public void setCourseImg(String courseImg) {
		this.courseImg = courseImg;
	}

	public String getCourseTeacher() {
		return courseTeacher;
	}

	public void setCourseTeacher(String courseTeacher) {
		this.courseTeacher = courseTeacher;
	}

	/**
	 * Compared as a string with the year argument of findByUserIdAndYear, so the stored text must
	 * match the caller's year text exactly.
	 */
	public String getCurYear() {
		return curYear;
	}

	public void setCurYear(String curYear) {
		this.curYear = curYear;
	}

	/**
	 * Single YearInfo kept apart from yearList; the class does not tie it to any entry of that
	 * list or to curYear.
	 */
	public YearInfo getCruuentYear() {
		return cruuentYear;
	}

	public void setCruuentYear(YearInfo cruuentYear) {
		this.cruuentYear = cruuentYear;
	}

	public List<YearInfo> getYearList() {
		return yearList;
	}

	public void setYearList(List<YearInfo> yearList) {
		this.yearList = yearList;
	}

	/**
	 * Chapter data kept as one string; any structure inside it is left to the code that writes and
	 * reads it.
	 */
	public String getDataInfo() {
		return dataInfo;
	}

	public void setDataInfo(String dataInfo) {
		this.dataInfo = dataInfo;
	}

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public String getCreditType() {
		return creditType;
	}

	public void setCreditType(String creditType) {
		this.creditType = creditType;
	}

	public String getCreditTotalNeed() {
		return creditTotalNeed;
	}

	public void setCreditTotalNeed(String creditTotalNeed) {
		this.creditTotalNeed = creditTotalNeed;
	}

	public String getCreditSelect() {
		return creditSelect;
	}

	public void setCreditSelect(String creditSelect) {
		this.creditSelect = creditSelect;
	}

	public String getCreditStudy() {
		return creditStudy;
	}

	public void setCreditStudy(String creditStudy) {
		this.creditStudy = creditStudy;
	}

	public String getIsNeedExam() {
		return isNeedExam;
	}

	public void setIsNeedExam(String isNeedExam) {
		this.isNeedExam = isNeedExam;
	}

	public String getCwCode() {
		return cwCode;
	}

	public void setCwCode(String cwCode) {
		this.cwCode = cwCode;
	}

	public String getCwName() {
		return cwName;
	}

	public void setCwName(String cwName) {
		this.cwName = cwName;
	}
	
}
