/*
 * Shows the course description in a WebView. A value starting with "http" is loaded as a page, any
 * other text is rendered as HTML, and an empty value shows a placeholder. As with the handout,
 * show runs from both onCreateView and the setter and draws only once both the view and the text
 * exist.
 */
package com.allenex.app.xiandishui.view.play.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 播放界面的课程介绍：课程描述是网址时打开网页，否则按 HTML 显示
 */
public class CourseInfoFragment extends Fragment {
    private WebView webView;
    private String courseInfoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // JavaScript is not enabled here, so descriptions render without running scripts.
        webView.setWebViewClient(new WebViewClient());
        show();
        return webView;
    }

    /**
     * 可能在页面创建之前调用，先记下，创建后再显示
     */
    public void setCourseInfoUrl(String url) {
        courseInfoUrl = url;
        show();
    }

    private void show() {
        if (webView == null || courseInfoUrl == null) {
            return;
        }
        // Any text starting with "http", including "https" addresses, counts as a URL; everything
        // else is treated as HTML markup.
        if (courseInfoUrl.startsWith("http")) {
            webView.loadUrl(courseInfoUrl);
        } else {
            String html = TextUtils.isEmpty(courseInfoUrl) ? "<p>暂无课程介绍</p>" : courseInfoUrl;
            webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        }
    }
}
