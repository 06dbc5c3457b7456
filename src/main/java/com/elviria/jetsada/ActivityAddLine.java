/*
 * Shows one fixed web page inside the app, in the WebView of its layout, with JavaScript on;
 * nothing is passed in or returned.
 */
package com.elviria.jetsada;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The LINE page of the shop, in a WebView. */
public class ActivityAddLine extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line);
        WebView webView = findViewById(R.id.webView);
        // Without a WebViewClient, a tapped link would go to an outside browser; with one,
        // navigation stays in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://line.me/ti/p/@demo0000a");
    }
}
