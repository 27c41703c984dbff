/*
 * Base class for activities that host fragments. onCreate creates the AQuery helper, caches the
 * AppContext and registers the activity with AppManager, and onDestroy closes the loading dialog
 * and unregisters it, so subclasses must call super in both. The dialog, toast and re-login
 * helpers forward to BaseHelper.
 */
package com.allenex.app.xiandishui.app;

import android.support.v4.app.FragmentActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.allenex.app.core.app.AppManager;
import com.allenex.app.core.aquery.AQuery;

/**
 * 带 Fragment 页面的基类：入栈出栈、AQuery、加载框和提示
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    protected AQuery aq;
    /**
     * The Application's onCreate runs before any activity is created, so the instance is already
     * set here.
     */
    protected AppContext appContext;
    /**
     * Kept between calls so that repeated showProgressDialog calls reuse one dialog instead of
     * stacking new ones.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aq = new AQuery(this);
        appContext = AppContext.getInstance();
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Removed before super.onDestroy, so AppManager's stack holds no destroyed activities.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    /**
     * Subclasses build their views in initView and load content in initData; this base class calls
     * neither.
     */
    public abstract void initView();

    public abstract void initData();

    public void showProgressDialog(Context context) {
        progressDialog = BaseHelper.showProgressDialog(context, progressDialog);
    }

    public void dismissProgressDialog() {
        BaseHelper.dismiss(progressDialog);
    }

    public void showAppMsg(String msg) {
        BaseHelper.toast(this, msg);
    }

    /**
     * 账号在别处登录：提示后回到登录页
     */
    public void showLoginOtherPlace() {
        BaseHelper.loginOtherPlace(this);
    }
}
