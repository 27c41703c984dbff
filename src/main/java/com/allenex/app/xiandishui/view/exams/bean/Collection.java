package com.allenex.app.xiandishui.view.exams.bean;

import com.yunqing.core.db.annotations.Table;

/**
 * 收藏的试题
 */
@Table(name = "exam_collection")
public class Collection extends QuestionRow {
}
