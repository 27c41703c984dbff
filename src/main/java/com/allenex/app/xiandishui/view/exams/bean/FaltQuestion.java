package com.allenex.app.xiandishui.view.exams.bean;

import com.yunqing.core.db.annotations.Table;

/**
 * 错题本中的试题
 */
@Table(name = "exam_falt_question")
public class FaltQuestion extends QuestionRow {
}
