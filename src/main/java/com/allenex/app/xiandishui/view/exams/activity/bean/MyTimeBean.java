/*
 * Wraps the exam time entries as one list of MyExamTimeBean, read and replaced whole through one
 * getter and one setter.
 */
package com.allenex.app.xiandishui.view.exams.activity.bean;

import java.util.List;

/**
 * 
 * Description： 获取考试时间对应bean
 * 
 * 
 */

public class MyTimeBean {
	/**
	 * 考试时间信息
	 */
	private List<MyExamTimeBean> resultList;

	public List<MyExamTimeBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<MyExamTimeBean> resultList) {
		this.resultList = resultList;
	}
	
}
