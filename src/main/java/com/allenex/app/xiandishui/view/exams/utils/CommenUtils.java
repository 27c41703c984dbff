/*
 * Static helpers over the exam's question list. leaves() expands composite questions into their
 * children, so counting, scoring and upload all work per sub-question, while getErrorList keeps
 * the parent shape. Grading rests on isAnswered and isRight: an answer counts only when it is not
 * blank, and it is compared with the real answer after judgment answers are mapped and commas and
 * whitespace are stripped. upLoadResult reads the shared ExamActivity.questionlist, builds a
 * signed parameter map and hands a task to ApiClient.
 */
package com.allenex.app.xiandishui.view.exams.utils;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.allenex.app.xiandishui.api.ApiClient;
import com.allenex.app.xiandishui.api.Task;
import com.allenex.app.xiandishui.api.URLs;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.utils.CryptoUtil;
import com.allenex.app.xiandishui.view.exams.ExamActivity;
import com.allenex.app.xiandishui.view.exams.bean.Answers;
import com.allenex.app.xiandishui.view.exams.bean.Question;
import com.allenex.app.xiandishui.view.exams.dict.ExamTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 做题的公共方法：题号、判分（组合题按小题逐道计算）、错题、交卷上传
 */
public class CommenUtils {

    /**
     * 试题在全部小题（totallist）中的题号，从 1 开始；找不到时为 0
     */
    public static int getPositionAtAll(Question question, List<Question> totallist) {
        // A linear scan that compares IDs and returns at the first match. Example: a match at
        // index 4 returns 5.
        for (int i = 0; i < totallist.size(); i++) {
            if (totallist.get(i).getQuestionId().equals(question.getQuestionId())) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * 逐道作答的题：普通题本身，组合题换成它的小题
     */
    private static List<Question> leaves(List<Question> questionlist) {
        // A composite question with an empty child list is treated as plain and added itself. The
        // output keeps input order, with each question's children in their own order, which
        // matches the score card's cell numbering.
        List<Question> leaves = new ArrayList<Question>();
        for (Question question : questionlist) {
            if (question.getQuestionList() != null && question.getQuestionList().size() != 0) {
                leaves.addAll(question.getQuestionList());
            } else {
                leaves.add(question);
            }
        }
        return leaves;
    }

    private static boolean isAnswered(Question question) {
        return question.getAnswerLocal() != null && !question.getAnswerLocal().trim().isEmpty();
    }

    /**
     * 已作答且答对。判断题本地存 1/2，对应答案 Y/N；多选题的作答各处分隔符不同（"A,C,"、"A, C"），
     * 只比较所选字母
     */
    public static boolean isRight(Question question) {
        // An answered question with no real answer is never right, so getErrorNum counts it as
        // wrong.
        if (!isAnswered(question) || question.getRealAnswer() == null) {
            return false;
        }
        String answer = question.getAnswerLocal().trim();
        if (question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId()) {
            // Only the exact strings 1 and 2 are mapped; anything else is compared unchanged.
            answer = answer.equals("1") ? "Y" : answer.equals("2") ? "N" : answer;
        }
        // Example: a local answer of "A, C" and a real answer of "A,C," both reduce to "AC" and
        // match. Letter order still matters, so "CA" does not match "AC".
        return letters(answer).equals(letters(question.getRealAnswer()));
    }

    private static String letters(String answer) {
        // Removes every comma and every whitespace character.
        return answer.replaceAll("[,\\s]", "");
    }

    public static int getRightNum(List<Question> questionlist) {
        int num = 0;
        for (Question question : leaves(questionlist)) {
            if (isRight(question)) {
                num++;
            }
        }
        return num;
    }

    public static int getErrorNum(List<Question> questionlist) {
        int num = 0;
        for (Question question : leaves(questionlist)) {
            // Right and wrong never overlap, and together they cover every answered leaf.
            if (isAnswered(question) && !isRight(question)) {
                num++;
            }
        }
        return num;
    }

    /**
     * 答对的小题分值之和
     */
    public static float getAllScore(List<Question> questionlist) {
        // Adds getScore of each right leaf. Example: two right leaves worth 2 and 3 give 5.0.
        float score = 0;
        for (Question question : leaves(questionlist)) {
            if (isRight(question)) {
                score += question.getScore();
            }
        }
        return score;
    }

    /**
     * 答错的题；组合题为大题的副本，只含答错的小题
     */
    public static List<Question> getErrorList(List<Question> questionlist) {
        List<Question> errorList = new ArrayList<Question>();
        for (Question question : questionlist) {
            // A composite parent is included only when at least one child is wrong, and then as a
            // new Question, so the original's child list is not changed. A plain wrong question is
            // added as the same object.
            if (question.getQuestionList() != null && question.getQuestionList().size() != 0) {
                List<Question> wrong = new ArrayList<Question>();
                for (Question child : question.getQuestionList()) {
                    if (isAnswered(child) && !isRight(child)) {
                        wrong.add(child);
                    }
                }
                if (wrong.size() != 0) {
                    Question copy = new Question();
                    // newQuestion does not set the copy's child list, so the next line sets it to
                    // the wrong children only.
                    newQuestion(question, copy);
                    copy.setQuestionList(wrong);
                    errorList.add(copy);
                }
            } else if (isAnswered(question) && !isRight(question)) {
                errorList.add(question);
            }
        }
        return errorList;
    }

    /**
     * 复制试题的各项内容，小题列表除外
     */
    public static void newQuestion(Question from, Question to) {
        // Copies field by field through setters; a field added to Question but not copied here is
        // lost in getErrorList copies.
        to.setQuestionId(from.getQuestionId());
        to.setPaperQuestionId(from.getPaperQuestionId());
        to.setExaminationId(from.getExaminationId());
        to.setChoiceType(from.getChoiceType());
        to.setTitle(from.getTitle());
        to.setOptionList(from.getOptionList());
        to.setRealAnswer(from.getRealAnswer());
        to.setAnswerLocal(from.getAnswerLocal());
        to.setQuizAnalyze(from.getQuizAnalyze());
        to.setSolutions(from.getSolutions());
        to.setRelevantPointList(from.getRelevantPointList());
        to.setScore(from.getScore());
        to.setGroupId(from.getGroupId());
        to.setLvHeight(from.getLvHeight());
        to.setCompreHeight(from.getCompreHeight());
    }

    /**
     * 清掉界面记下的高度，试卷保存或重新显示时按新的屏幕测量
     */
    public static void setAllQuestionHeight(List<Question> questionlist) {
        // Recurses into children, so composite questions nested at any depth are reset too.
        for (Question question : questionlist) {
            question.setLvHeight(0);
            question.setCompreHeight(0);
            if (question.getQuestionList() != null) {
                setAllQuestionHeight(question.getQuestionList());
            }
        }
    }

    /**
     * 交卷：上传每道已作答小题的答案（判断题 1/2 转成 Y/N），结果以 10020（失败为 0）发给 handler
     */
    public static void upLoadResult(int subjectId, int examId, int typeId, int examinationId, String userId, int time, Handler handler) {
        List<Answers> list = new ArrayList<Answers>();
        // Only answered leaves are sent, and composite parents are never sent themselves.
        for (Question question : leaves(ExamActivity.questionlist)) {
            if (isAnswered(question)) {
                Answers answer = new Answers();
                String local = question.getAnswerLocal().trim();
                if (question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId()) {
                    // Unlike isRight, this sends any judgment answer other than 1 as N.
                    local = local.equals("1") ? "Y" : "N";
                }
                answer.setAnswer(local);
                answer.setPaperQuestionId(question.getPaperQuestionId());
                answer.setQuestionId(question.getQuestionId());
                list.add(answer);
            }
        }
        HashMap<String, String> pms = new HashMap<String, String>();
        pms.put("deviceType", "1");
        pms.put("app", "com.allenex.app.xiandishui");
        pms.put("appName", "da-xiandishui-app");
        pms.put("version", "1.0.0");
        pms.put("uniqueId", SharedPrefHelper.getInstance().getUniqureId());
        pms.put("mobileAccessToken", SharedPrefHelper.getInstance().getAccessToken());
        pms.put("spendTime", "" + time);
        pms.put("examinationId", "" + examinationId);
        pms.put("studentID", "" + userId);
        // Answers are serialized as a JSON array; with circular-reference detection off, fastjson
        // writes repeated objects out in full instead of as references.
        pms.put("userAnswer", JSON.toJSONString(list, SerializerFeature.DisableCircularReferenceDetect));
        // The signature covers every parameter put so far; sign itself is added afterwards, so it
        // is not part of what is signed.
        pms.put("sign", CryptoUtil.sign(pms));
        // The request runs through ApiClient, and its result reaches handler rather than being
        // returned.
        ApiClient.saveData(new Task(10020, URLs.examPageSave(), pms), handler);
    }
}
