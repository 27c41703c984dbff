/*
 * Shows a web page in the app. onCreate reads the title and URL extras from the launching Intent,
 * puts the title in the top bar, shows a back arrow that finishes the activity, and loads the URL
 * into the layout's WebView.
 */
package com.allenex.app.xiandishui.view.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.common.Constants;

/**
 * 应用内网页：标题和地址由 Intent 传入
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_webview);
        ((TextView) findViewById(R.id.top_title_text)).setText(getIntent().getStringExtra(Constants.APP_WEBVIEW_TITLE));
        ImageView back = (ImageView) findViewById(R.id.top_title_left);
        back.setImageResource(R.drawable.ic_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        // A WebViewClient keeps link clicks inside this WebView instead of opening an outside
        // browser. JavaScript stays at its default of off.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(Constants.APP_WEBVIEW_URL));
    }
}
