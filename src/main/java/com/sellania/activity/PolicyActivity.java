/*
 * Opens a web page inside a PlainActivity screen. The title and URL both come from intent extras,
 * and the WebView keeps link navigation in this screen.
 */
package com.sellania.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellania.R;

import config.AppConstants;

/**
 * A policy page: the title and URL the menu sends.
 */
public class PolicyActivity extends PlainActivity {

    public WebView webView;

    @Override
    protected String screenTitle() {
        // Read during PlainActivity.onCreate, so the caller must put EXTRA_TITLE on the intent.
        return getIntent().getStringExtra(AppConstants.EXTRA_TITLE);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_policy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = findViewById(R.id.policy_web);
        // Links on the page open inside this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The URL comes from the EXTRA_URL extra that the caller puts on the intent.
        webView.loadUrl(getIntent().getStringExtra(AppConstants.EXTRA_URL));
    }
}
