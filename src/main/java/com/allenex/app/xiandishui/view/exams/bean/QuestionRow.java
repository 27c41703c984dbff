/*
 * Base for the collection and wrong-question tables: the shared columns live here and each
 * subclass adds only its own @Table name, so both tables get the same columns. questionId and
 * choiceType repeat values also found in the examData JSON.
 */
package com.allenex.app.xiandishui.view.exams.bean;

import com.yunqing.core.db.annotations.Id;

/**
 * 收藏表和错题表共有的列：一道题（组合题为大题，examData 中只含相关小题）的 JSON 及其所属考试
 */
public abstract class QuestionRow {
    @Id
    private int dbId;
    private String userId;
    private int examId;
    private int subjectId;
    private int typeId;
    private int examinationId;
    private String questionId;
    private int choiceType;
    /**
     * For a combined question this is the parent holding only the relevant sub-questions, so the
     * JSON is not the full question as downloaded.
     */
    private String examData;

    public int getDbId() {
        return dbId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public int getSubjectId() {
        return subjectId;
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

    public int getExaminationId() {
        return examinationId;
    }

    public void setExaminationId(int examinationId) {
        this.examinationId = examinationId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public String getExamData() {
        return examData;
    }

    public void setExamData(String examData) {
        this.examData = examData;
    }
}
