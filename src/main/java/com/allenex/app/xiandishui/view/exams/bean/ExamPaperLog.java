/*
 * Stores a downloaded paper body in exam_paper_log together with the user, exam, subject, type,
 * knowledge point and paper ids that locate it. The full constructor fills every column except the
 * @Id key dbId; the empty one leaves all unset. Only dbId and answers can be read back through
 * this class.
 */
package com.allenex.app.xiandishui.view.exams.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

/**
 * 本地缓存的试卷：answers 为服务器返回的试卷 body，没有网络时从这里读取
 */
@Table(name = "exam_paper_log")
public class ExamPaperLog {
    @Id
    private int dbId;
    private String userId;
    private int examId;
    private int subjectId;
    private int typeId;
    private int knowledgeId;
    private int examinationId;
    private String answers;

    public ExamPaperLog() {
    }

    public ExamPaperLog(String userId, int examId, int subjectId, int typeId, int knowledgeId, int examinationId, String answers) {
        this.userId = userId;
        this.examId = examId;
        this.subjectId = subjectId;
        this.typeId = typeId;
        this.knowledgeId = knowledgeId;
        this.examinationId = examinationId;
        this.answers = answers;
    }

    public int getDbId() {
        return dbId;
    }

    public String getAnswers() {
        return answers;
    }
}
