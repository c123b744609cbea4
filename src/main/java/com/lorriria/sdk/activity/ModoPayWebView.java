/*
 * Pay page on the conversation web view. open stores the caller's PayCallback in a static field
 * and starts the page. The page's script later calls payFinish with a JSON result.
 */
package com.lorriria.sdk.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lorriria.sdk.bean.PayFinishBean;
import com.lorriria.sdk.callback.PayCallback;

/**
 * 支付页，页面通过 PayJs.payFinish(json) 回传结果
 */
public class ModoPayWebView extends ModoConversationWebviewActivity {

    private static PayCallback mPayCallback;

    public static void open(Context context, String url, PayCallback callback) {
        mPayCallback = callback;
        ModoMainActivity.start(context, ModoPayWebView.class, url);
    }

    @Override
    protected void addJavascript(WebView webView) {
        webView.addJavascriptInterface(this, "PayJs");
    }

    @JavascriptInterface
    public void payFinish(String json) {
        PayFinishBean bean = new Gson().fromJson(json, PayFinishBean.class);
        runOnUiThread(() -> {
            // The JSON is parsed on the script's calling thread, while the callback and finish are
            // posted to the UI thread, where views may be touched.
            mPayCallback.payFinish(bean);
            finish();
        });
    }
}
