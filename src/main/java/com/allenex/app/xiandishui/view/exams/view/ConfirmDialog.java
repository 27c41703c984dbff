/*
 * Dialog built entirely in its constructor with the given message. The proceed view forwards each
 * click to the listener set most recently and does nothing when none is set; the dialog does not
 * dismiss itself on that click.
 */
package com.allenex.app.xiandishui.view.exams.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;

/**
 * 显示一段提示和一个“继续答题”按钮的对话框，点击按钮时回调 doProceed
 */
public class ConfirmDialog extends Dialog {
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doProceed();
    }

    public ConfirmDialog(Context context, String message) {
        super(context, R.style.Theme_dialog);
        setContentView(R.layout.exam_dialog_confirm);
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(message);
        findViewById(R.id.tv_confirm_proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doProceed();
                }
            }
        });
    }

    /**
     * Can be called any time after construction, because the click handler reads this field when
     * the click happens.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
