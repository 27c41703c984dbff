/*
 * Package-private helpers shared by BaseActivity, BaseFragmentActivity and BaseFragment: a
 * reusable loading dialog, short toasts, and a forced return to the launch screen when the account
 * is logged in elsewhere.
 */
package com.allenex.app.xiandishui.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.allenex.app.xiandishui.spfs.SharedPrefHelper;

/**
 * 三个基类共用的加载框、提示和重新登录
 */
class BaseHelper {

    /**
     * 同一页面只用一个加载框：已显示时不再新建
     */
    static ProgressDialog showProgressDialog(Context context, ProgressDialog dialog) {
        // The caller stores the returned dialog and passes it back, so a dialog is created only on
        // the first call for each screen.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            // A touch outside does not close it; the back key can still cancel it, since
            // setCancelable keeps its default of true.
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    static void dismiss(ProgressDialog dialog) {
        // A null or already hidden dialog is skipped, so this can run from onDestroy even if no
        // dialog was ever shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 回到应用的启动页（登录页）
     */
    static void loginOtherPlace(Activity activity) {
        if (activity == null) {
            return;
        }
        toast(activity, "您的账号已在其他地方登录，请重新登录");
        // The saved login flag is cleared before the launch screen is started.
        SharedPrefHelper.getInstance().setIsLogin(false);
        // The launch intent points at the app's launcher activity; CLEAR_TOP finishes any
        // activities above it if it is already in the task. If no intent is found, only the
        // current activity is finished.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
