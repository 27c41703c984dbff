/*
 * Holds one exam entry, filled through setters and read through getters, with no logic or checks
 * of its own, so String fields stay null and the two floats stay 0 until set. The pass mark and
 * total are floats, while every other value, the latest score included, is a String, so
 * MyExamAdapter parses the score itself and appends unit text to the stored strings when it builds
 * a row.
 */
package com.allenex.app.xiandishui.view.exams.activity.bean;

public class MyExamBean {

	/**
	 * MyExamAdapter calls equals("1") on this value, so it must be set before the bean reaches
	 * that list.
	 */
	private String type; // 考试类型（1：正式考试，其他：模拟考试）
	private String	examRequired; // 考试要求
	/**
	 * Compared as a float with the parsed score; concatenated into text it prints with a decimal,
	 * so 60 shows as 60.0.
	 */
	private float	examPassScore; // 考试及格分数
	/**
	 * Used only in display text, where 100 shows as 100.0.
	 */
	private float	examTotalScore; // 考试总分
	private String	examExamMinutes;	// 考试时间限制
	private String	examSingleNum; // 单选题数量
	private String	examSinglePerScore; // 单选题每题分数
	private String	examMultiNum; // 多选题数量
	private String	examMultiPerScore; // 多选题每题分数
	private String	examJudgeNum; // 判断题数量
	private String	examJudgePerScore; // 判断题每题分数
	private String	examShowAnswer; // 考试后答案设置
	private String	examShowAnswerInfo; // 考试答案解析显示
	private String	examQuestionFrom; // 正式考试真题来源
	private String	paperFromSimulation; // 模拟考试题目来源
	private String	courseIDS; // 考试对应科目ID
	
	
	/**
	 * Kept as text and shown as received with 次 appended, e.g. "3" reads 3次.
	 */
	private String	maxExamNum;	// 剩余考试次数
	/**
	 * MyExamAdapter treats "1" and "3" like a missing score and shows remaining attempts instead
	 * of a pass or fail badge.
	 */
	private String	resultCode; // 最近考试的结果
	/**
	 * Null or empty means no score; otherwise it must parse as a float for the pass check.
	 */
	private String	score; // 最近考试的成绩
	private String	studyNextPrerequisite;	//	学习下一章节的先决条件

	
	public String getCourseIDS() {
		return courseIDS;
	}
	public void setCourseIDS(String courseIDS) {
		this.courseIDS = courseIDS;
	}
	public String getMaxExamNum() {
		return maxExamNum;
	}
	public void setMaxExamNum(String maxExamNum) {
		this.maxExamNum = maxExamNum;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStudyNextPrerequisite() {
		return studyNextPrerequisite;
	}
	public void setStudyNextPrerequisite(String studyNextPrerequisite) {
		this.studyNextPrerequisite = studyNextPrerequisite;
	}
	public String getExamRequired() {
		return examRequired;
	}
	public void setExamRequired(String examRequired) {
		this.examRequired = examRequired;
	}
	/**
	 * Returns the primitive float, which the adapter boxes with Float.valueOf before comparing.
	 */
	public float getExamPassScore() {
		return examPassScore;
	}
	public void setExamPassScore(float examPassScore) {
		this.examPassScore = examPassScore;
	}
	public float getExamTotalScore() {
		return examTotalScore;
	}
	public void setExamTotalScore(float examTotalScore) {
		this.examTotalScore = examTotalScore;
	}
	public String getExamExamMinutes() {
		return examExamMinutes;
	}
	public void setExamExamMinutes(String examExamMinutes) {
		this.examExamMinutes = examExamMinutes;
	}
	public String getExamSingleNum() {
		return examSingleNum;
	}
	public void setExamSingleNum(String examSingleNum) {
		this.examSingleNum = examSingleNum;
	}
	public String getExamSinglePerScore() {
		return examSinglePerScore;
	}
	public void setExamSinglePerScore(String examSinglePerScore) {
		this.examSinglePerScore = examSinglePerScore;
	}
	public String getExamMultiNum() {
		return examMultiNum;
	}
	public void setExamMultiNum(String examMultiNum) {
		this.examMultiNum = examMultiNum;
	}
	public String getExamMultiPerScore() {
		return examMultiPerScore;
	}
	public void setExamMultiPerScore(String examMultiPerScore) {
		this.examMultiPerScore = examMultiPerScore;
	}
	public String getExamJudgeNum() {
		return examJudgeNum;
	}
	public void setExamJudgeNum(String examJudgeNum) {
		this.examJudgeNum = examJudgeNum;
	}
	public String getExamJudgePerScore() {
		return examJudgePerScore;
	}
	public void setExamJudgePerScore(String examJudgePerScore) {
		this.examJudgePerScore = examJudgePerScore;
	}
	public String getExamShowAnswer() {
		return examShowAnswer;
	}
	public void setExamShowAnswer(String examShowAnswer) {
		this.examShowAnswer = examShowAnswer;
	}
	public String getExamShowAnswerInfo() {
		return examShowAnswerInfo;
	}
	public void setExamShowAnswerInfo(String examShowAnswerInfo) {
		this.examShowAnswerInfo = examShowAnswerInfo;
	}
	
	public String getExamQuestionFrom() {
		return examQuestionFrom;
	}

	public void setExamQuestionFrom(String examQuestionFrom) {
		this.examQuestionFrom = examQuestionFrom;
	}

	public String getPaperFromSimulation() {
		return paperFromSimulation;
	}

	public void setPaperFromSimulation(String paperFromSimulation) {
		this.paperFromSimulation = paperFromSimulation;
	}

}
