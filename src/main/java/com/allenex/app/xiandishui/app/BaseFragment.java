/*
 * Base class for fragments. It declares initView and initData, unregisters the fragment from the
 * default EventBus in onDestroy if it is registered, and forwards re-login to BaseHelper through
 * the host activity.
 */
package com.allenex.app.xiandishui.app;

import android.support.v4.app.Fragment;
import android.view.View;

import de.greenrobot.event.EventBus;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onDestroy() {
        // 子类在 onCreate 中注册了 EventBus，页面销毁后不再接收事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void showLoginOtherPlace() {
        // getActivity returns null once the fragment is detached, and BaseHelper returns early in
        // that case.
        BaseHelper.loginOtherPlace(getActivity());
    }
}
