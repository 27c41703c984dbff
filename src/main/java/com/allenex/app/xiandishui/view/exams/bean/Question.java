/*
 * Carries one question from download through display, answering and upload. Server fields hold the
 * stem, options, answer and explanations as given; answerLocal holds the user's answer in the
 * format OptionAdapter parses; lvHeight and compreHeight store measured view heights. A combined
 * question nests its sub-questions as further Question objects, so code walking a paper must
 * handle both levels.
 */
package com.allenex.app.xiandishui.view.exams.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 试题：服务器下发的题目内容与答案，加上本地作答（answerLocal）和界面高度缓存。
 * 题冒题（组合题）的小题放在 questionList 中，小题的 groupId 为大题 ID
 */
public class Question implements Serializable {
    /**
     * A fixed id keeps serialized forms readable after fields change compatibly.
     */
    private static final long serialVersionUID = 1L;
    private String questionId;
    private String paperQuestionId;// 试卷中的题目ID，交卷时回传
    private int examinationId;
    private int choiceType;// 题型，见 ExamTypeEnum
    private String title;// 题干(HTML)
    /**
     * OptionAdapter labels rows A to G by position, so at most seven options can be displayed.
     */
    private List<Option> optionList;
    /**
     * Letters separated by commas or whitespace, e.g. "A,C"; judgment questions use "Y" for the
     * first option and "N" for the second.
     */
    private String realAnswer;// 正确答案
    /**
     * Letters or option names separated by commas or whitespace; judgment questions store "1" or
     * "2", so for that type it cannot be compared with realAnswer as text.
     */
    private String answerLocal;// 本地作答
    private String quizAnalyze;// 解析(HTML)
    private String solutions;// 解题思路(HTML)
    private List<String> relevantPointList;// 相关知识点
    /**
     * Float, so half marks such as 0.5 survive.
     */
    private float score;// 本题分值
    private List<Question> questionList;// 小题
    private String groupId;// 所属大题ID
    /**
     * 0 until a height is stored, since nothing here sets a default.
     */
    private int lvHeight;// 选项列表高度
    private int compreHeight;// 组合题题干区域高度

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getPaperQuestionId() {
        return paperQuestionId;
    }

    public void setPaperQuestionId(String paperQuestionId) {
        this.paperQuestionId = paperQuestionId;
    }

    public int getExaminationId() {
        return examinationId;
    }

    public void setExaminationId(int examinationId) {
        this.examinationId = examinationId;
    }

    public int getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Option> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<Option> optionList) {
        this.optionList = optionList;
    }

    public String getRealAnswer() {
        return realAnswer;
    }

    public void setRealAnswer(String realAnswer) {
        this.realAnswer = realAnswer;
    }

    public String getAnswerLocal() {
        return answerLocal;
    }

    public void setAnswerLocal(String answerLocal) {
        this.answerLocal = answerLocal;
    }

    public String getQuizAnalyze() {
        return quizAnalyze;
    }

    public void setQuizAnalyze(String quizAnalyze) {
        this.quizAnalyze = quizAnalyze;
    }

    public String getSolutions() {
        return solutions;
    }

    public void setSolutions(String solutions) {
        this.solutions = solutions;
    }

    public List<String> getRelevantPointList() {
        return relevantPointList;
    }

    public void setRelevantPointList(List<String> relevantPointList) {
        this.relevantPointList = relevantPointList;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getLvHeight() {
        return lvHeight;
    }

    public void setLvHeight(int lvHeight) {
        this.lvHeight = lvHeight;
    }

    public int getCompreHeight() {
        return compreHeight;
    }

    public void setCompreHeight(int compreHeight) {
        this.compreHeight = compreHeight;
    }
}
