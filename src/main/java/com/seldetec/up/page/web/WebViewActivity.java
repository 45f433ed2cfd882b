/*
 * Fills the screen with a WebView that loads the url extra. Setting a plain WebViewClient keeps
 * link navigation inside this view instead of handing it to an outside browser.
 */
package com.seldetec.up.page.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The page at the url extra (/app/webview). */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
