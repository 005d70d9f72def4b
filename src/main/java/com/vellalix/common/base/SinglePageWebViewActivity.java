package com.vellalix.common.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellalix.common.model.WebModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one web page from the WebModel extra "web_data": its title, and its URL loaded with the extra headers.
 */
public class SinglePageWebViewActivity extends BaseActivity {

    public static final String WEB_DATA = "web_data";

    private WebView webView;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        WebModel webModel = (WebModel) getIntent().getSerializableExtra(WEB_DATA);
        if (webModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(webModel.getTitle())) {
            setTitle(webModel.getTitle());
        }
        if (!TextUtils.isEmpty(webModel.getUrl())) {
            Map<String, String> headers = webModel.getExtraHeaders();
            webView.loadUrl(webModel.getUrl(), headers != null ? headers : new HashMap<String, String>());
        }
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    protected String setPageName() {
        return "网页";
    }
}
