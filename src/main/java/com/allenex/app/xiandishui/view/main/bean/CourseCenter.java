/*
 * Holds one course-center entry as plain fields with getters and setters, and the annotations mark
 * it as a row of the d_main_my table keyed by dbId. Credit counts, the exam flag and the course
 * code are all kept as strings, so any arithmetic or comparison on them has to parse them first.
 * The class does no checking or conversion: each setter stores its argument as given and each
 * getter hands it back unchanged, so a null simply round-trips.
 */
package com.allenex.app.xiandishui.view.main.bean;

import com.allenex.app.xiandishui.view.user.bean.YearInfo;
import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.util.List;

@Table(name = "d_main_my")
public class CourseCenter {
	/**
	 * Integer key, read and written through getDbId and setDbId; as an int it is 0 until a value
	 * is set.
	 */
	@Id
	private int dbId;

	/**
	 * 课程中心ID（伪键）
	 */
	private String ccID;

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
	 * 年度信息
	 */
	private List<YearInfo> yearList;
	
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
	 * Set and read only through its own accessor pair, and nothing in this class relates it to the
	 * other fields.
	 */
	private String  partnerPeriodID;
	
	public String getPartnerPeriodID() {
		return partnerPeriodID;
	}

	public void setPartnerPeriodID(String partnerPeriodID) {
		this.partnerPeriodID = partnerPeriodID;
	}

	public String getCcID() {
		return ccID;
	}

	public void setCcID(String ccID) {
		this.ccID = ccID;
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

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made through the returned list
	 * show up in this object.
	 */
	public List<YearInfo> getYearList() {
		return yearList;
	}

	/**
	 * Keeps the caller's list reference, so the caller and this object share one list afterwards;
	 * null is stored as is.
	 */
	public void setYearList(List<YearInfo> yearList) {
		this.yearList = yearList;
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
