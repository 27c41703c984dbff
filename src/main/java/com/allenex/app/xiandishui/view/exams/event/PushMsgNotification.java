/*
 * Declares only a static tag, so instances carry no data beyond their type.
 */
package com.allenex.app.xiandishui.view.exams.event;

/**
 * 推送消息通知
 */
public class PushMsgNotification {

    private static final String TAG = PushMsgNotification.class.getSimpleName();

}
