/*
 * Runs the settings screen: a switch image for downloading and playing without wifi, a row that
 * opens AboutActivity and a logout button. The switch state lives in SharedPrefHelper. initData
 * paints the on image when the stored flag is set, and onClick reads the same flag to decide
 * whether a tap turns the option off at once or asks for confirmation before turning it on.
 * Dialogs are MaterialDialog objects kept in fields so that their own button listeners can dismiss
 * them.
 */
package com.allenex.app.xiandishui.view.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.app.BaseFragmentActivity;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.user.LoginActivity;
import com.allenex.app.xiandishui.widget.dialogUtil.DialogManager;

import me.drakeet.materialdialog.MaterialDialog;

public class SettingActivity extends BaseFragmentActivity {

    private ImageView imageView_backgroudDownload;
    private ImageView imageView_noWifiDownload;
    private ImageView imageView_noWifiPlay;
    private RelativeLayout relativeLayout_about_us;
    /**
     * alertDialog is replaced on every logout tap and every downloadDialog call, and its listeners
     * dismiss it through the field, so they act on the most recently built dialog. mMaterialDialog
     * serves exitLogin the same way.
     */
    private MaterialDialog mMaterialDialog, alertDialog;
    private Button button_exit;
    /**
     * Prompt texts for the switch rows. The \r\n in the first one splits it over two lines when it
     * is shown.
     */
    private String backgroudDownloadMsg = "后台将在WIFI条件下\r\n自动为您缓存课程";
    private String noWifiDownloadMsg = "程序将在非WIFI条件下播放与下载视频";
    private String noWifiPlayMsg = "程序将在非WIFI条件下播放视频";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_set);
        initView();
        initData();
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        aq.id(R.id.top_title_text).text("设置");

        relativeLayout_about_us = (RelativeLayout) findViewById(R.id.setting_aboutus_layout);
        relativeLayout_about_us.setOnClickListener(this);
        button_exit = (Button) findViewById(R.id.setting_exit_bt);
        button_exit.setOnClickListener(this);

        imageView_backgroudDownload = (ImageView) findViewById(R.id.setting_wifi_backgroud_download_img);
        imageView_backgroudDownload.setOnClickListener(this);
        imageView_noWifiDownload = (ImageView) findViewById(R.id.setting_noWifi_download_img);
        imageView_noWifiDownload.setOnClickListener(this);
        imageView_noWifiPlay = (ImageView) findViewById(R.id.setting_nowifi_playvedio_img);
        imageView_noWifiPlay.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Only the on state is painted here. When the flag is false, the image keeps whatever the
        // layout sets.
        if (SharedPrefHelper.getInstance().getIsNoWifiDowanloadAndPlay()) {
            imageView_noWifiDownload.setImageResource(R.drawable.set_button_on);
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left:
                onBackPressed();
                break;
            case R.id.setting_noWifi_download_img:
                // Turning the option off needs no confirmation. Turning it on first shows
                // noWifiDownloadMsg and saves true only in yesClick, so cancelling leaves both the
                // flag and the image unchanged.
                if (SharedPrefHelper.getInstance().getIsNoWifiDowanloadAndPlay()) {
                    SharedPrefHelper.getInstance().setIsNoWifiDownloadAndPlay(false);
                    imageView_noWifiDownload.setImageResource(R.drawable.set_button_off);
                } else {
                    DialogManager.showNormalDialog(SettingActivity.this,
                            noWifiDownloadMsg, "提示", "",
                            "", new DialogManager.CustomDialogCloseListener() {
                                @Override
                                public void yesClick() {
                                    SharedPrefHelper.getInstance().setIsNoWifiDownloadAndPlay(true);
                                    imageView_noWifiDownload.setImageResource(R.drawable.set_button_on);
                                }

                                @Override
                                public void noClick() {
                                }

                            });
                }
                break;

            case R.id.setting_aboutus_layout:
                // Opened on top of this screen, which stays in the back stack.
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;


            // Logout clears the login flag and the user id before opening LoginActivity. This
            // activity is not finished.
            case R.id.setting_exit_bt:
                alertDialog = new MaterialDialog(this);
                alertDialog.setTitle("提示");
                alertDialog.setMessage("是否确定退出登录");
                alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        // Stores an empty string as the user id, whereas exitLogin below stores
                        // "0".
                        SharedPrefHelper.getInstance().setIsLogin(false);
                        SharedPrefHelper.getInstance().setUserId("");
                        startActivity(intent);
                    }
                });
                alertDialog.show();
                break;
        }
    }

    /**
     * Asks whether to download str and, on confirm, hands url to whatever app handles ACTION_VIEW
     * for it, such as a browser for an http link. The dialog is stored in alertDialog, replacing
     * any earlier one.
     */
    private void downloadDialog(final String str, final String url) {
        alertDialog = new MaterialDialog(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("是否确定下载" + str);
        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

    /**
     * Shows its own confirmation through mMaterialDialog. On confirm it clears the login flag and
     * stores "0" as the user id, and unlike the logout button it opens no other screen.
     */
    private void exitLogin() {
        mMaterialDialog = new MaterialDialog(this)
                .setTitle("退出登录?")
                .setMessage("确定退出登录？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        SharedPrefHelper.getInstance().setIsLogin(false);
                        SharedPrefHelper.getInstance().setUserId("0");
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back, including the title-bar arrow routed through onClick, just finishes this activity
        // without calling super.
        finish();
    }
}
