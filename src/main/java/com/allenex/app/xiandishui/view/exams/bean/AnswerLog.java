/*
 * Maps one attempt at a paper to the exam_answer_log table, keyed by the @Id field dbId. The whole
 * paper, local answers included, is kept as one JSON string in answers, while currentIndex and
 * childIndex record where to resume and useTime holds the timer value. Several columns, such as
 * userId, examId and the counts, have setters only, so they are written to the table but never
 * read back through this class.
 */
package com.allenex.app.xiandishui.view.exams.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

/**
 * 做题记录：一次作答的进度、对错数和整份试卷（含本地作答）的 JSON
 */
@Table(name = "exam_answer_log")
public class AnswerLog {
    /**
     * No setter exists, so a new object keeps 0 here until something outside this class fills it.
     */
    @Id
    private int dbId;
    private String userId;
    private int examId;
    private int subjectId;
    private int typeId;
    private int knowledgeId;
    private int examinationId;
    private String examinationTitle;
    /**
     * Nothing here ties the counts together; right plus error is not checked against finished, nor
     * finished against total.
     */
    private int totalQuestions;
    private int finishedQuestions;
    private int answerErrorNums;
    private int answerRightNums;
    private String answers;// ExamPaper JSON
    private int currentIndex;// 所在页
    private int childIndex;// 组合题中所在小题
    /**
     * Stored as text in whatever format the caller passes; nothing here parses it.
     */
    private String updateTime;
    /**
     * Defaults to false, so a newly built log counts as not yet submitted.
     */
    private boolean isFinished;// 是否已交卷
    private int useTime;

    public int getDbId() {
        return dbId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(int knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public int getExaminationId() {
        return examinationId;
    }

    public void setExaminationId(int examinationId) {
        this.examinationId = examinationId;
    }

    public String getExaminationTitle() {
        return examinationTitle;
    }

    public void setExaminationTitle(String examinationTitle) {
        this.examinationTitle = examinationTitle;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public void setFinishedQuestions(int finishedQuestions) {
        this.finishedQuestions = finishedQuestions;
    }

    public void setAnswerErrorNums(int answerErrorNums) {
        this.answerErrorNums = answerErrorNums;
    }

    public void setAnswerRightNums(int answerRightNums) {
        this.answerRightNums = answerRightNums;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    /**
     * 剩余秒数（答题页保存）或已用秒数（答题卡交卷保存）
     */
    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
}
