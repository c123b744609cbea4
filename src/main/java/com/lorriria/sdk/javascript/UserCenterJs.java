/*
 * Connects a user-center WebView page to the native SDK. Its @JavascriptInterface methods let page
 * script switch accounts, open real-name authentication or close the activity. EventBus messages
 * arrive on the main thread and either reload the page or call back into its script. The
 * constructor registers the object with the default EventBus, so it receives events from that
 * point on.
 */
package com.lorriria.sdk.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorriria.sdk.activity.ModoRealNameAuthenActivity;
import com.lorriria.sdk.activity.ModoUserCenterWebviewActivity;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.contents.ModoContents;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.util.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public  class  UserCenterJs {
    private Context mContext;
    private WebView mWebview;
    private Activity mActivity;

    public UserCenterJs(Context context,Activity activity,WebView webView){
        mContext = context;
        mActivity = activity;
        mWebview = webView;
        EventBus.getDefault().register(this);
    }

    /** 处理事件回调，刷新用户中心页面或通知页面回调
     * @param message 事件消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message){
        switch (message.what){
            // After a login, the cache and history are cleared before the user-center page is
            // loaded with the new user's token, so back navigation cannot reach pages from the
            // previous session.
            case ModoContents.LOGIN_SUCCESS:
                mWebview.clearCache(false);
                mWebview.clearHistory();
                ModoUserinfo modoUserinfo = (ModoUserinfo) message.obj;
                String url = ModoUtil.getBaseUrl() + "usercenter/to/page"
                        +"?appid=" + ModoUtil.getAppid()
                        +"&token=" + modoUserinfo.getToken()
                        +"&platform=Android"
                        +"&clid=" + ModoUtil.getClid()
                        +"&version=1.0.0"
                        +"&area=1";
                mWebview.loadUrl(url);
                break;
            case ModoContents.AUTH_SUCCESS:
                // Runs the page's authCallback function with 1 to report that authentication
                // finished.
                mWebview.loadUrl("javascript:authCallback(1)");
                break;
        }
    }

    @JavascriptInterface
    public void swithAccount(){
        // Does nothing unless ModoUtil holds a switch callback; otherwise it stores the
        // isSwitchAccount flag, posts a message with what set to 6 and closes the activity.
        if(ModoUtil.getSwitchCallback() != null){
            SPUtil.getInstance(mContext).putString("isSwitchAccount","1");
            Message message = Message.obtain();
            message.what = 6;
            EventBus.getDefault().post(message);
            ModoUserCenterWebviewActivity.close(mActivity);
        }
    }

    @JavascriptInterface
    public void certification(){
        ModoRealNameAuthenActivity.open(mContext);
    }

    @JavascriptInterface
    public void close(){
        ModoUserCenterWebviewActivity.close(mActivity);
    }
}
