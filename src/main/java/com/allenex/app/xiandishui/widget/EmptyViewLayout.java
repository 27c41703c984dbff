/*
 * Swaps one content view with an empty, error or network-error view in the same slot of the
 * content's parent. Each setter for a state view passes it to attach, which removes the view it
 * replaces and inserts the new one, hidden, right after the content with the content's layout
 * params. The show methods then go through show, which makes the target visible and hides every
 * other registered view. The content view must already have a parent before any state view is set.
 */
package com.allenex.app.xiandishui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;

/**
 * 在内容视图的位置上切换显示内容、空数据视图和错误视图。
 * 传入的空视图和错误视图被加到内容视图的父布局中，紧跟在内容视图后面，占同样的位置。
 */
public class EmptyViewLayout {
    private View contentView;
    private ViewGroup netErrorView;
    private ViewGroup errorView;
    private ViewGroup emptyView;
    private View.OnClickListener errorButtonClickListener;
    private View.OnClickListener emptyButtonClickListener;
    private String emptyMessage;
    /**
     * Both flags start true, so a listener that has been set is bound unless the matching flag is
     * turned off.
     */
    private boolean showEmptyButton = true;
    private boolean showErrorButton = true;

    /**
     * The context is not kept; only the content view is stored.
     */
    public EmptyViewLayout(Context context, View contentView) {
        this.contentView = contentView;
    }

    public void setNetErrorView(ViewGroup view) {
        netErrorView = attach(netErrorView, view);
    }

    public void setErrorView(ViewGroup view) {
        errorView = attach(errorView, view);
    }

    public void setDataEmptyView(ViewGroup view) {
        emptyView = attach(emptyView, view);
    }

    public void setEmptyView(ViewGroup view) {
        setDataEmptyView(view);
    }

    public void setErrorButtonClickListener(View.OnClickListener listener) {
        errorButtonClickListener = listener;
    }

    public void setEmptyButtonClickListener(View.OnClickListener listener) {
        emptyButtonClickListener = listener;
    }

    public void setEmptyMessage(String message) {
        emptyMessage = message;
    }

    public void setShowEmptyButton(boolean show) {
        showEmptyButton = show;
    }

    public void setShowErrorButton(boolean show) {
        showErrorButton = show;
    }

    public void showContentView() {
        show(contentView);
    }

    public void showEmpty() {
        if (emptyView != null && !TextUtils.isEmpty(emptyMessage)) {
            TextView hint = (TextView) emptyView.findViewById(R.id.hint_tv);
            if (hint != null) {
                hint.setText(emptyMessage);
            }
        }
        // With the button flag off, bind gets a null listener and makes the view non-clickable,
        // even if a listener was set.
        bind(emptyView, showEmptyButton ? emptyButtonClickListener : null);
        show(emptyView);
    }

    /**
     * 显示错误视图；没有设置时显示网络错误视图，点击后重试
     */
    public void showError() {
        // If neither error view was set, view is null: bind skips it and show hides every
        // registered view, including the content.
        ViewGroup view = errorView != null ? errorView : netErrorView;
        bind(view, showErrorButton ? errorButtonClickListener : null);
        show(view);
    }

    private ViewGroup attach(ViewGroup old, ViewGroup view) {
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // Passing a different view removes the old one from the parent. Passing the same view
        // again keeps it, and because it already has a parent it is not added twice.
        if (old != null && old != view) {
            parent.removeView(old);
        }
        // A view that already has a parent is not moved or hidden, so it keeps its own position
        // and visibility.
        if (view.getParent() == null) {
            // The index is one past the content, so with the content at index 2 the state view
            // goes to index 3 and later children shift down.
            parent.addView(view, parent.indexOfChild(contentView) + 1, contentView.getLayoutParams());
            view.setVisibility(View.GONE);
        }
        return view;
    }

    private void bind(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
            view.setClickable(listener != null);
        }
    }

    private void show(View target) {
        // A target that is not one of these four is never shown, and all four are hidden.
        View[] views = {contentView, netErrorView, errorView, emptyView};
        for (View view : views) {
            if (view != null) {
                view.setVisibility(view == target ? View.VISIBLE : View.GONE);
            }
        }
    }
}
