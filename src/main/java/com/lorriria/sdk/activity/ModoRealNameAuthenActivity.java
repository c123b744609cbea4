/*
 * This is not an Activity itself: open only forwards to ModoAuthActivity.open with an empty string
 * and null.
 */
package com.lorriria.sdk.activity;

import android.content.Context;

/**
 * 用户中心页的实名认证入口：就是没有回调的认证界面
 */
public class ModoRealNameAuthenActivity {

    public static void open(Context context) {
        ModoAuthActivity.open(context, "", null);
    }
}
