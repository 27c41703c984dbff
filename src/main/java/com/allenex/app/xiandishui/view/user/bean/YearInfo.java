/*
 * Holds one year's settings for the practice, simulation and formal exam stages plus study rules,
 * as a mutable Serializable bean with a getter and setter for each instance field and no logic of
 * its own. Most settings are kept as Strings, including question counts, per-question scores,
 * minutes and yes/no flags. Totals and pass scores are floats, the practice attempt limit is an
 * int and the practice-score display flag is a boolean. Callers must parse the String values
 * themselves, and nothing here checks a value or relates one field to another.
 */
package com.allenex.app.xiandishui.view.user.bean;

import java.io.Serializable;

public class YearInfo implements Serializable {
	/**
	 * Fixed so that Java serialization accepts previously written instances after compatible
	 * edits; changing it makes those streams fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -123966448887713733L;
	/**
	 * Year identity, payment state and pop-up settings are all text; an unset field reads as null,
	 * not an empty string.
	 */
	private String yearName;// 年份
	private String isPay;// 是否已经支付
	private String showYear;
	private String popUpType;
	private String popUpTime;

	/**
	 * The practice block stores question counts and per-question scores as Strings, so a caller
	 * computing a score must parse them first and handle null or non-numeric text.
	 */
	private String needPractice;// 是否必做练习
	private String practiceSingleNum;// 练习单选题数目
	private String practiceSinglePerScore;// 练习单选题每个得分
	private String practiceMultiNum;
	private String practiceMultiPerScore;
	private String practiceJudgeNum;
	private String practiceJudgePerScore;
	private String practiceShowAnswer;// 是否显示答案
	private String practiceShowAnswerInfo;// 是否显示答案解析
	/**
	 * Not derived from the counts and per-question scores: with 10 single-choice questions at "2"
	 * and 5 judge questions at "1" the parts sum to 25, yet this field keeps whatever was last
	 * set, or 0.0 if never set.
	 */
	private float practiceTotalScore; // 总分
	private float practicePassScore; // 通过分数
	/**
	 * Minutes are text, unlike the float scores beside them.
	 */
	private String practiceExamMinutes;// 考试分钟
	private String simulationRequired;// 是否可以直接练习

	/**
	 * The simulation block mirrors the practice block field for field, with the same String and
	 * float split, so code handling one stage can be adapted to the other by swapping prefixes.
	 */
	private String simulationSingleNum;
	private String simulationSinglePerScore;
	private String simulationMultiNum;
	private String simulationMultiPerScore;
	private String simulationJudgeNum;
	private String simulationJudgePerScore;
	private String simulationShowAnswer;// 是否显示答案
	private String simulationShowAnswerInfo;// 是否显示答案解析
	/**
	 * Set independently of the simulation counts and scores, as with the practice total; both
	 * default to 0.0.
	 */
	private float simulationTotalScore; // 总分
	private float simulationPassScore; // 通过分数
	private String simulationExamMinutes;// 考试分钟

	/**
	 * The exam block starts with its rules (required flag, attempt limit, paper source) before the
	 * question layout declared further down.
	 */
	private String examRequired;// 正式考试是否必做课程
	/**
	 * Unlike maxPracticeNum, which is an int, the exam attempt limit is a String and needs parsing
	 * before any numeric comparison.
	 */
	private String maxExamNum;// 正式考试次数
	private String examQuestionFrom;// 考试试卷来源
	private String paperFromSimulation;
	/**
	 * Exam totals and pass scores are floats that default to 0.0 when the server data never sets
	 * them.
	 */
	private float examTotalScore; // 总分
	private float examPassScore; // 通过分数
	private String examExamMinutes;// 考试分钟

	/**
	 * Exam question counts and per-question scores follow the same String pattern as the other two
	 * stages.
	 */
	private String examSingleNum;
	private String examSinglePerScore;
	private String examMultiNum;
	private String examMultiPerScore;
	private String examJudgeNum;
	private String examJudgePerScore;
	private String examShowAnswer;// 是否显示答案
	private String examShowAnswerInfo;// 是否显示答案解析

	/**
	 * The remaining fields are study rules that are not tied to a single stage.
	 */
	private String studyNextPrerequisite;// 是否学习完课程才可以学下一课, 1为必须
	/**
	 * As an int it defaults to 0, so an instance that never had this set reads as no limit.
	 */
	private int maxPracticeNum;// maxPracticeNum,练习次数 ,0为不限制
	/**
	 * Text flag, so callers compare against "0" or "1" strings rather than a boolean.
	 */
	private String timeLineDragFlag;// 是否可以拖动进度条,0为不可以,1为可以
	/**
	 * Primitive boolean, so it defaults to false when never set.
	 */
	private boolean isShowPracticeScore;// 是否显示练习成绩
	private String notpassWhattodo;// 未通过继续学习
	private String maskFlag;


	public String getNotpassWhattodo() {
		return notpassWhattodo;
	}

	public void setNotpassWhattodo(String notpassWhattodo) {
		this.notpassWhattodo = notpassWhattodo;
	}

	/**
	 * Named after the field rather than the usual is-prefix on a property, and paired with
	 * setIsShowPracticeScore below.
	 */
	public boolean isShowPracticeScore() {
		return isShowPracticeScore;
	}

	public void setIsShowPracticeScore(boolean isShowPracticeScore) {
		this.isShowPracticeScore = isShowPracticeScore;
	}

	/**
	 * Static accessor for the serialization constant; it returns the same value for every
	 * instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getMaskFlag() {
		return maskFlag;
	}

	public void setMaskFlag(String maskFlag) {
		this.maskFlag = maskFlag;
	}

	public String getNeedPractice() {
		return needPractice;
	}

	public void setNeedPractice(String needPractice) {
		this.needPractice = needPractice;
	}

	public String getPracticeMultiNum() {
		return practiceMultiNum;
	}

	public void setPracticeMultiNum(String practiceMultiNum) {
		this.practiceMultiNum = practiceMultiNum;
	}

	public String getPracticeMultiPerScore() {
		return practiceMultiPerScore;
	}

	public void setPracticeMultiPerScore(String practiceMultiPerScore) {
		this.practiceMultiPerScore = practiceMultiPerScore;
	}

	public String getPracticeJudgeNum() {
		return practiceJudgeNum;
	}

	public void setPracticeJudgeNum(String practiceJudgeNum) {
		this.practiceJudgeNum = practiceJudgeNum;
	}

	public String getPracticeJudgePerScore() {
		return practiceJudgePerScore;
	}

	public void setPracticeJudgePerScore(String practiceJudgePerScore) {
		this.practiceJudgePerScore = practiceJudgePerScore;
	}

	public String getPracticeShowAnswer() {
		return practiceShowAnswer;
	}

	public void setPracticeShowAnswer(String practiceShowAnswer) {
		this.practiceShowAnswer = practiceShowAnswer;
	}

	public String getPracticeShowAnswerInfo() {
		return practiceShowAnswerInfo;
	}

	public void setPracticeShowAnswerInfo(String practiceShowAnswerInfo) {
		this.practiceShowAnswerInfo = practiceShowAnswerInfo;
	}

	public String getSimulationRequired() {
		return simulationRequired;
	}

	public void setSimulationRequired(String simulationRequired) {
		this.simulationRequired = simulationRequired;
	}

	public String getYearName() {
		return yearName;
	}

	public void setYearName(String yearName) {
		this.yearName = yearName;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public String getShowYear() {
		return showYear;
	}

	public void setShowYear(String showYear) {
		this.showYear = showYear;
	}

	public String getPopUpType() {
		return popUpType;
	}

	public void setPopUpType(String popUpType) {
		this.popUpType = popUpType;
	}

	public String getPopUpTime() {
		return popUpTime;
	}

	public void setPopUpTime(String popUpTime) {
		this.popUpTime = popUpTime;
	}

	public String getTimeLineDragFlag() {
		return timeLineDragFlag;
	}

	public void setTimeLineDragFlag(String timeLineDragFlag) {
		this.timeLineDragFlag = timeLineDragFlag;
	}

	/**
	 * Float pass score for practice; any comparison against it is left to the caller, since this
	 * class holds no scoring logic.
	 */
	public float getPracticePassScore() {
		return practicePassScore;
	}

	public void setPracticePassScore(float practicePassScore) {
		this.practicePassScore = practicePassScore;
	}

	/**
	 * Returns the raw int, where 0 is the unlimited case rather than zero allowed attempts.
	 */
	public int getMaxPracticeNum() {
		return maxPracticeNum;
	}

	public void setMaxPracticeNum(int maxPracticeNum) {
		this.maxPracticeNum = maxPracticeNum;
	}

	public String getStudyNextPrerequisite() {
		return studyNextPrerequisite;
	}

	public void setStudyNextPrerequisite(String studyNextPrerequisite) {
		this.studyNextPrerequisite = studyNextPrerequisite;
	}

	/**
	 * Returned as stored; no recomputation from the question fields happens here.
	 */
	public float getPracticeTotalScore() {
		return practiceTotalScore;
	}

	public void setPracticeTotalScore(float practiceTotalScore) {
		this.practiceTotalScore = practiceTotalScore;
	}

	public String getPracticeExamMinutes() {
		return practiceExamMinutes;
	}

	public void setPracticeExamMinutes(String practiceExamMinutes) {
		this.practiceExamMinutes = practiceExamMinutes;
	}

	public String getPracticeSingleNum() {
		return practiceSingleNum;
	}

	public void setPracticeSingleNum(String practiceSingleNum) {
		this.practiceSingleNum = practiceSingleNum;
	}

	public String getPracticeSinglePerScore() {
		return practiceSinglePerScore;
	}

	public void setPracticeSinglePerScore(String practiceSinglePerScore) {
		this.practiceSinglePerScore = practiceSinglePerScore;
	}

	/**
	 * Simulation pass score, set and read independently of the simulation total.
	 */
	public float getSimulationPassScore() {
		return simulationPassScore;
	}

	public void setSimulationPassScore(float simulationPassScore) {
		this.simulationPassScore = simulationPassScore;
	}

	public float getSimulationTotalScore() {
		return simulationTotalScore;
	}

	public void setSimulationTotalScore(float simulationTotalScore) {
		this.simulationTotalScore = simulationTotalScore;
	}

	public String getSimulationExamMinutes() {
		return simulationExamMinutes;
	}

	public void setSimulationExamMinutes(String simulationExamMinutes) {
		this.simulationExamMinutes = simulationExamMinutes;
	}

	public String getSimulationSingleNum() {
		return simulationSingleNum;
	}

	public void setSimulationSingleNum(String simulationSingleNum) {
		this.simulationSingleNum = simulationSingleNum;
	}

	public String getSimulationSinglePerScore() {
		return simulationSinglePerScore;
	}

	public void setSimulationSinglePerScore(String simulationSinglePerScore) {
		this.simulationSinglePerScore = simulationSinglePerScore;
	}

	public String getSimulationMultiNum() {
		return simulationMultiNum;
	}

	public void setSimulationMultiNum(String simulationMultiNum) {
		this.simulationMultiNum = simulationMultiNum;
	}

	public String getSimulationMultiPerScore() {
		return simulationMultiPerScore;
	}

	public void setSimulationMultiPerScore(String simulationMultiPerScore) {
		this.simulationMultiPerScore = simulationMultiPerScore;
	}

	public String getSimulationJudgeNum() {
		return simulationJudgeNum;
	}

	public void setSimulationJudgeNum(String simulationJudgeNum) {
		this.simulationJudgeNum = simulationJudgeNum;
	}

	public String getSimulationJudgePerScore() {
		return simulationJudgePerScore;
	}

	public void setSimulationJudgePerScore(String simulationJudgePerScore) {
		this.simulationJudgePerScore = simulationJudgePerScore;
	}

	public String getSimulationShowAnswer() {
		return simulationShowAnswer;
	}

	public void setSimulationShowAnswer(String simulationShowAnswer) {
		this.simulationShowAnswer = simulationShowAnswer;
	}

	public String getSimulationShowAnswerInfo() {
		return simulationShowAnswerInfo;
	}

	public void setSimulationShowAnswerInfo(String simulationShowAnswerInfo) {
		this.simulationShowAnswerInfo = simulationShowAnswerInfo;
	}

	public String getExamRequired() {
		return examRequired;
	}

	public void setExamRequired(String examRequired) {
		this.examRequired = examRequired;
	}

	public float getExamPassScore() {
		return examPassScore;
	}

	public void setExamPassScore(float examPassScore) {
		this.examPassScore = examPassScore;
	}

	/**
	 * Returned as the raw String; convert it before comparing with an attempt count.
	 */
	public String getMaxExamNum() {
		return maxExamNum;
	}

	public void setMaxExamNum(String maxExamNum) {
		this.maxExamNum = maxExamNum;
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

	/**
	 * Exam total as set by the caller, 0.0 if unset.
	 */
	public float getExamTotalScore() {
		return examTotalScore;
	}

	public void setExamTotalScore(float examTotalScore) {
		this.examTotalScore = examTotalScore;
	}

	/**
	 * Exam duration as unparsed text.
	 */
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

	/**
	 * Per-question score for judge questions in the formal exam, kept as a String like the other
	 * per-question scores.
	 */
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

	/**
	 * Last accessor pair of the exam block; like the other show-answer flags it is text and null
	 * when unset.
	 */
	public String getExamShowAnswerInfo() {
		return examShowAnswerInfo;
	}

	public void setExamShowAnswerInfo(String examShowAnswerInfo) {
		this.examShowAnswerInfo = examShowAnswerInfo;
	}
}
