/*
 * Has no instance fields or constructors beyond the default, so only its type conveys meaning.
 */
package com.allenex.app.xiandishui.view.exams.event;

/**
 * Comprehensive 通知删除
 */
public class DeleteCompEvent {
    private static final String TAG = DeleteCompEvent.class.getSimpleName();
}
