/*
 * Full-screen WebView with JavaScript enabled that loads the URL from the "data" extra. A plain
 * WebViewClient keeps followed links inside the view. Subclasses add their page's JS interfaces by
 * overriding addJavascript.
 */
package com.lorriria.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页界面：客服页；支付页和用户中心页继承它
 */
public class ModoConversationWebviewActivity extends Activity {

    public static void open(Context context, String url) {
        ModoMainActivity.start(context, ModoConversationWebviewActivity.class, url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Runs before loadUrl so the first page already sees any interfaces a subclass adds.
        addJavascript(webView);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("data"));
    }

    /**
     * 加载前添加页面的JS接口
     */
    protected void addJavascript(WebView webView) {
    }
}
