package com.lorriria.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private final SharedPreferences mSp;

    private SPUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences("modo_sdk", Context.MODE_PRIVATE);
    }

    // SharedPreferences are cached by the context, so each call may wrap them anew
    public static SPUtil getInstance(Context context) {
        return new SPUtil(context);
    }

    // 未保存时为 "", 调用方直接 equals
    public String getString(String key) {
        return mSp.getString(key, "");
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }
}
