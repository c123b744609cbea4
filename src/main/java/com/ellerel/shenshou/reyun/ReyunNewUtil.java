/*
 * Forwards app events to the static Tracking SDK methods: init with a channel, registration,
 * login, named events and exit. startup reports nothing itself.
 */
package com.ellerel.shenshou.reyun;

import android.content.Context;

import com.lorriria.driverlibrary.util.LogUtil;
import com.reyun.tracking.sdk.Tracking;

public class ReyunNewUtil {

    private static final String TAG = "ReyunNewUtil";

    public void init(Context context, String channel) {
        Tracking.initWithChannelId(context, channel);
    }

    // 启动已由 init 上报，这里只记日志
    public void startup() {
        LogUtil.i(TAG, "startup");
    }

    public void register(String accountId) {
        Tracking.setRegisterWithAccountID(accountId);
    }

    public void login(String accountId) {
        Tracking.setLoginSuccessBusiness(accountId);
    }

    public void setEvent(String account, String eventName) {
        // The log line carries the account, but only the event name is sent to the SDK.
        LogUtil.i(TAG, "setEvent " + eventName + " account " + account);
        Tracking.setEvent(eventName);
    }

    public void exitSdk() {
        Tracking.exitSdk();
    }
}
