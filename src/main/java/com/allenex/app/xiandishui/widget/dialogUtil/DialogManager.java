/*
 * Builds and shows AlertDialogs from one shared builder, which sets the message and sets the title
 * only when it is non-empty. Three entry points add buttons to it: a two-button dialog mapped to
 * noClick and yesClick, a one-button notice, and a one-button non-cancelable dialog mapped to
 * yesClick. Empty button texts fall back to defaults through or, and a null listener leaves the
 * buttons only closing the dialog.
 */
package com.allenex.app.xiandishui.widget.dialogUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 通用对话框；按钮文字为空时用默认文字，标题为空时不显示标题
 */
public class DialogManager {

    /**
     * Button callbacks. Among the shown methods, noClick is called only by the negative button of
     * showNormalDialog.
     */
    public interface CustomDialogCloseListener {
        void yesClick();

        void noClick();
    }

    /**
     * 两个按钮：noText 为取消类按钮（noClick），yesText 为确认类按钮（yesClick）
     */
    public static void showNormalDialog(Context context, String message, String title, String noText,
                                        String yesText, final CustomDialogCloseListener listener) {
        builder(context, message, title)
                .setNegativeButton(or(noText, "取消"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.noClick();
                        }
                    }
                })
                .setPositiveButton(or(yesText, "确定"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.yesClick();
                        }
                    }
                })
                .show();
    }

    /**
     * 一个按钮，只作提示
     */
    public static void showMsgDialog(Context context, String message, String title, String buttonText) {
        // A null click listener still closes the dialog when the button is pressed, as AlertDialog
        // buttons always do.
        builder(context, message, title).setPositiveButton(or(buttonText, "确定"), null).show();
    }

    /**
     * 一个按钮，点击后回调 yesClick
     */
    public static void showMsgWithCloseAction(Context context, String message, String title,
                                              final CustomDialogCloseListener listener) {
        // Not cancelable, so back presses and outside touches do not close it and the button is
        // the user's only way out. The button text is fixed here rather than passed in.
        builder(context, message, title)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.yesClick();
                        }
                    }
                })
                .show();
    }

    private static AlertDialog.Builder builder(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder;
    }

    /**
     * Null and "" both count as empty: or(null, "确定") and or("", "确定") both return the default.
     */
    private static String or(String text, String defaultText) {
        return TextUtils.isEmpty(text) ? defaultText : text;
    }
}
