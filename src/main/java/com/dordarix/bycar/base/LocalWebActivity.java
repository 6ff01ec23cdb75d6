package com.dordarix.bycar.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordarix.bycar.R;

/**
 * In-app web page: loads the extra "url" under the extra "title".
 */
public class LocalWebActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_web;
    }

    @Override
    public void initData() {
        // A missing "title" extra sets null, which shows as empty text.
        mTitleText.setText(getIntent().getStringExtra("title"));
    }

    @Override
    public void initViews() {
        WebView webView = (WebView) findViewById(R.id.web_view);
        // JavaScript stays on for every page loaded here, including links followed inside it.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this page instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
