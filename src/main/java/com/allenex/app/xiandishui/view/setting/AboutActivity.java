/*
 * Shows the About screen with four tappable rows: a help page in WebViewActivity, the feedback
 * screen, an app-market rating link and a version check. The version check sends Task 4 through
 * ApiClient with this activity's handler. The reply reaches handleMessage, which compares the
 * server's version code with the installed one and, once the user agrees, starts an UpdateManager
 * download, asking first through showNetDialog when the network type is not 1. The progress dialog
 * opened on the tap is closed in the handler for reply codes 4 and 0. The updateInfo field holds
 * the last parsed reply, and both download paths hand it to AsyncDownLoad.
 */
package com.allenex.app.xiandishui.view.setting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.util.SystemUtils;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.api.ApiClient;
import com.allenex.app.xiandishui.api.Task;
import com.allenex.app.xiandishui.api.URLs;
import com.allenex.app.xiandishui.app.BaseFragmentActivity;
import com.allenex.app.xiandishui.view.setting.update.UpdateManager;
import com.allenex.app.xiandishui.view.setting.update.bean.UpdateInfo;
import com.allenex.app.xiandishui.view.setting.update.utils.NetWorkUtils;
import com.allenex.app.xiandishui.widget.dialogUtil.DialogManager;

import org.json.JSONObject;

public class AboutActivity extends BaseFragmentActivity {
    /**
     * 点击版本更新获取的更新信息
     */
    private UpdateInfo updateInfo;
    /**
     * 常见问题
     */
    private LinearLayout linearLayout_about;
    /**
     * 意见反馈
     */
    private LinearLayout linearLayout_feedback;
    /**
     * 版本
     */
    private LinearLayout linearLayout_version;
    /**
     * 评价
     */
    private LinearLayout linearLayout_assess;
    /**
     * Receives the version-check reply on the thread that created the handler. What 4 matches the
     * Task id set in onClick and carries the raw JSON string in obj; what 0 is the failure reply.
     * Any other what value is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 4) {
                dismissProgressDialog();
                String str = (String) msg.obj;
                try {
                    JSONObject obj = new JSONObject(str);
                    // A result.code of "1" means body holds the update data. Any other code shows
                    // result.msg, or the generic failure text when msg is empty. A missing result,
                    // code or msg key makes org.json throw, and the catch below turns that into
                    // the same generic failure dialog.
                    if (obj.getJSONObject("result").getString("code").equals("1")) {
                        updateInfo = JSON.parseObject(obj.getString("body"),
                                UpdateInfo.class);
                        // Both codes are parsed as ints, so "12" from the server against an
                        // installed "11" offers the update, while "11" against "11" falls to the
                        // up-to-date toast. A server app name other than da_xiandishui_app also
                        // gives the toast, even with a higher code. A code that is not a plain
                        // integer throws NumberFormatException and ends in the catch.
                        if (Integer.parseInt(updateInfo.getVersionCode()) > Integer.parseInt(SystemUtils
                                .getVersionCode(AboutActivity.this))
                                && updateInfo.getAppName().equals(
                                "da_xiandishui_app")) {
                            DialogManager.showNormalDialog(AboutActivity.this,
                                    updateInfo.getChangeLog(), "有新版本是否更新?", "",
                                    "", new DialogManager.CustomDialogCloseListener() {
                                        @Override
                                        public void yesClick() {
                                            // 是否wifi

                                            NetWorkUtils netWorkUtils = new NetWorkUtils(
                                                    AboutActivity.this);
                                            // Type 1 starts the download at once. Any other value
                                            // goes through showNetDialog, so the user confirms
                                            // before mobile data is spent.
                                            int type = netWorkUtils.getNetType();
                                            if (type != 1) { // 非wifi
                                                showNetDialog(updateInfo);
                                            } else {
                                                UpdateManager.Builder builder = new UpdateManager.Builder(
                                                        AboutActivity.this);
                                                UpdateManager updateManager = builder
                                                        .build();
                                                // AsyncDownLoad is an inner class of UpdateManager,
                                                // so it has to be created through an UpdateManager
                                                // instance; the same three steps are repeated in
                                                // showNetDialog.
                                                UpdateManager.AsyncDownLoad asyncDownload = updateManager.new AsyncDownLoad();
                                                asyncDownload.execute(updateInfo);
                                            }

                                        }

                                        @Override
                                        public void noClick() {
                                        }
                                    });
                        } else {
                            Toast.makeText(AboutActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (obj.getJSONObject("result").getString("msg") != null
                                && !obj
                                .getJSONObject("result")
                                .getString("msg")
                                .equals("")) {
                            DialogManager.showMsgDialog(AboutActivity.this, obj
                                            .getJSONObject("result").getString("msg"), "",
                                    "");
                        } else {
                            DialogManager.showMsgDialog(AboutActivity.this,
                                    "版本校验失败", "", "");
                        }
                    }
                } catch (Exception e) {
                    DialogManager.showMsgDialog(AboutActivity.this, "版本校验失败", "",
                            "");
                }
            } else if (msg.what == 0) {
                // The request failed before any reply came back; the progress dialog opened in
                // onClick has to be closed here as well, or it would stay up.
                dismissProgressDialog();
                DialogManager.showMsgDialog(AboutActivity.this, "网络异常，版本校验失败", "",
                        "");
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        initView();
        initData();
    }


    @Override
    public void initView() {
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        aq.id(R.id.top_title_right).gone();
        aq.id(R.id.top_title_text).text("关于我们");
        // Each row sends its click to onClick, which tells the rows apart by view id.
        linearLayout_about = (LinearLayout) findViewById(R.id.about_us_question_layout);
        linearLayout_about.setOnClickListener(this);
        linearLayout_feedback = (LinearLayout) findViewById(R.id.about_us_feedback_layout);
        linearLayout_feedback.setOnClickListener(this);
        linearLayout_version = (LinearLayout) findViewById(R.id.about_us_version_layout);
        linearLayout_version.setOnClickListener(this);
        linearLayout_assess = (LinearLayout) findViewById(R.id.about_us_assess_layout);
        linearLayout_assess.setOnClickListener(this);
    }

    /**
     * 是否再继续下载
     *
     * @param updateInfo
     */
    private void showNetDialog(final UpdateInfo updateInfo) {
        // Built fresh for each download attempt on a network type other than 1. updateInfo is
        // passed in as final so the positive listener can hand the same object to AsyncDownLoad
        // after the dialog closes.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AboutActivity.this);
        dialogBuilder.setTitle("下载提示");
        dialogBuilder.setMessage("您在目前的网络环境下继续下载将可能会消耗手机流量，请确认是否继续下载？");
        dialogBuilder.setNegativeButton("取消下载",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialogBuilder.setPositiveButton("继续下载",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UpdateManager.Builder builder = new UpdateManager.Builder(
                                AboutActivity.this);
                        UpdateManager updateManager = builder.build();
                        UpdateManager.AsyncDownLoad asyncDownload = updateManager.new AsyncDownLoad();
                        asyncDownload.execute(updateInfo);
                    }
                });
        final AlertDialog netDialog = dialogBuilder.create();
        // Touches outside the dialog do not close it, so the user has to pick cancel or continue;
        // the back key can still cancel it.
        netDialog.setCanceledOnTouchOutside(false);
        netDialog.show();
    }

    @Override
    public void initData() {
        // String.replace swaps the literal text %d for the version string rather than formatting a
        // number, so a template such as "v%d" with version "1.2.0" gives "v1.2.0".
        aq.id(R.id.app_version).text(
                getResources().getString(R.string.app_version).replace("%d",
                        SystemUtils.getVersion(this)));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left:
                onBackPressed();
                break;
            case R.id.about_us_question_layout:
                Intent questionIntent = new Intent(this, WebViewActivity.class);
                questionIntent.putExtra("app_webview_title", "常见问题");
                questionIntent.putExtra("app_webview_url", URLs.questionHelp());
                startActivity(questionIntent);
                break;
            case R.id.about_us_version_layout:
                // The progress dialog stays up until the handler gets reply 4 or reply 0. The Task
                // id 4 set here is the value the handler matches on.
                showProgressDialog(this);
                Task task = new Task(4, URLs.checkVersion());
                ApiClient.getData(task, handler);
                break;
            case R.id.about_us_feedback_layout:
                Intent feedIntent = new Intent(this, FeedBackActivity.class);
                startActivity(feedIntent);

                break;
            case R.id.about_us_assess_layout:
                Uri uri = Uri.parse("market://details?id="+getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "未找到应用市场", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

}
