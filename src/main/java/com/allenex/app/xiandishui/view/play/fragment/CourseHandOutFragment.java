/*
 * Shows the handout for the playing video in a WebView and links it with playback in both
 * directions. setWebViewProgress pushes the position into the page's setProgress, and the page
 * calls handout.seekTo to jump the video through PlayActivity.webSeekTo. The URL may arrive before
 * or after the view exists, so onCreateView and setCourseHandOutUrl both call show, which draws
 * only once both are present.
 */
package com.allenex.app.xiandishui.view.play.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allenex.app.xiandishui.view.play.PlayActivity;

/**
 * 播放界面的讲义：讲义网页随播放进度走（页面的 setProgress(秒)）；允许拖动时，
 * 点讲义中的段落（页面调用 handout.seekTo(秒)）可跳到视频的对应位置
 */
public class CourseHandOutFragment extends Fragment {
    private WebView webView;
    private String courseHandOutUrl;
    private boolean isCanChangeProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // JavaScript must be on for both the javascript: calls and the handout bridge to work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Page script calls this object by the name "handout"; renaming it cuts the page's link to
        // the player.
        webView.addJavascriptInterface(new HandOut(), "handout");
        show();
        return webView;
    }

    public void setCourseHandOutUrl(String url, boolean isCanChangeProgress) {
        this.courseHandOutUrl = url;
        this.isCanChangeProgress = isCanChangeProgress;
        show();
    }

    public void setWebViewProgress(long seconds) {
        if (webView != null && !TextUtils.isEmpty(courseHandOutUrl)) {
            // The window.setProgress check makes pages without that function ignore the call.
            // Passing 95 runs setProgress(95).
            webView.loadUrl("javascript:if(window.setProgress){setProgress(" + seconds + ");}");
        }
    }

    private void show() {
        // A null URL means nothing has been set yet, while an empty one means there is no handout
        // and shows the placeholder.
        if (webView == null || courseHandOutUrl == null) {
            return;
        }
        if (TextUtils.isEmpty(courseHandOutUrl)) {
            webView.loadDataWithBaseURL("", "<p>暂无讲义</p>", "text/html", "utf-8", "");
        } else {
            webView.loadUrl(courseHandOutUrl);
        }
    }

    public class HandOut {
        @JavascriptInterface
        public void seekTo(final long seconds) {
            // Seeking is refused unless the last setCourseHandOutUrl allowed it, or after the
            // fragment has detached.
            if (!isCanChangeProgress || getActivity() == null) {
                return;
            }
            // The bridge method is called off the UI thread, so the seek is posted to it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((PlayActivity) getActivity()).webSeekTo(seconds * 1000);
                }
            });
        }
    }
}
