package com.evrabex.kelego_olympic.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrabex.kelego_olympic.R;

/**
 * Web page screen: the title and the url come from the intent extras.
 */
public class CommonWebActivity extends BaseActivityWrapper {
    public static final String ACTIVITY_TITLE_NAME = "CommonWebActivity_ACTIVITY_TITLE_NAME";
    public static final String KEY_WEBVIEW_URL = "CommonWebActivity_KEY_WEBVIEW_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        setActionBarTitle(getIntent().getStringExtra(ACTIVITY_TITLE_NAME));

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(KEY_WEBVIEW_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
