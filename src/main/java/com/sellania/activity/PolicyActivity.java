package com.sellania.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellania.R;

import config.AppConstants;

/**
 * A policy page: the title and URL the caller sends. The menus send them under two pairs of keys
 * (EXTRA_TITLE / EXTRA_URL and KEY_TITLE / KEY_URL), so both are read.
 */
public class PolicyActivity extends PlainActivity {

    public WebView webView;

    @Override
    protected String screenTitle() {
        String title = extra(AppConstants.EXTRA_TITLE, AppConstants.KEY_TITLE);
        return title.length() > 0 ? title : getString(R.string.screen_title_policy);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_policy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.policy_web);
        // Links on the page open inside this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = extra(AppConstants.EXTRA_URL, AppConstants.KEY_URL);
        if (url.length() > 0) {
            webView.loadUrl(url);
        }
    }

    public String extra(String key, String otherKey) {
        String value = getIntent().getStringExtra(key);
        if (value == null) value = getIntent().getStringExtra(otherKey);
        return value == null ? "" : value;
    }
}
