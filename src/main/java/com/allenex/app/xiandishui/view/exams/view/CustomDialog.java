/*
 * Thin Dialog subclass that applies the given theme and content layout at construction.
 */
package com.allenex.app.xiandishui.view.exams.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 以指定布局和主题显示的对话框；布局在构造时设置，调用方随后找到其中的按钮
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layout, int style) {
        super(context, style);
        setContentView(layout);
    }
}
