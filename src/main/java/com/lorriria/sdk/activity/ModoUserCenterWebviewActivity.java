/*
 * User centre page on the conversation web view. It installs a UserCenterJs object as the page's
 * script bridge and drops that object's EventBus registration when the page is destroyed.
 */
package com.lorriria.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.lorriria.sdk.javascript.UserCenterJs;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户中心页，JS接口为 UserCenterJs
 */
public class ModoUserCenterWebviewActivity extends ModoConversationWebviewActivity {

    private UserCenterJs mUserCenterJs;

    public static void open(Context context, String url) {
        ModoMainActivity.start(context, ModoUserCenterWebviewActivity.class, url);
    }

    // 页面的JS在后台线程调用
    public static void close(Activity activity) {
        // Takes any Activity and posts finish to its UI thread, so the tests idle the main looper
        // before checking isFinishing.
        activity.runOnUiThread(activity::finish);
    }

    @Override
    protected void addJavascript(WebView webView) {
        // UserCenterJs 在构造时注册 EventBus
        mUserCenterJs = new UserCenterJs(this, this, webView);
        webView.addJavascriptInterface(mUserCenterJs, "UserCenterJs");
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the bridge stops receiving events such as
        // AUTH_SUCCESS once the page is gone.
        EventBus.getDefault().unregister(mUserCenterJs);
        super.onDestroy();
    }
}
