/*
 * Keeps a process-wide stack of live activities. The base activity classes push themselves in
 * onCreate and remove themselves in onDestroy, so currentActivity returns the most recently added
 * one and AppExit can finish whatever is still open. getAppManager must be called before any other
 * method, because it creates the stack along with the singleton.
 */
package com.allenex.app.core.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理：基类在 onCreate 入栈、onDestroy 出栈
 */
public class AppManager {
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
            activityStack = new Stack<Activity>();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Stack<Activity> getStack() {
        return activityStack;
    }

    /**
     * 栈顶的 Activity，栈空时为 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 结束所有 Activity 并退出
     */
    public void AppExit(Context context) {
        // Iterates over a copy so that removals from the stack during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
