/*
 * Shows the anti-addiction notices from ModoUtil.getAntiList as one block of text, and the button
 * closes the screen. open launches the screen through ModoMainActivity.start with no data extra.
 */
package com.lorriria.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lorriria.sdk.R;
import com.lorriria.sdk.bean.AntiAddictionBean;
import com.lorriria.sdk.contents.ModoUtil;

/**
 * 防沉迷提示
 */
public class ModoAntiAddictionActivity extends Activity {

    public static void open(Context context, int loginType) {
        ModoMainActivity.start(context, ModoAntiAddictionActivity.class, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modo_activity_anti);
        StringBuilder text = new StringBuilder();
        // 配置开启防沉迷却没给列表时为null
        if (ModoUtil.getAntiList() != null) {
            for (AntiAddictionBean bean : ModoUtil.getAntiList()) {
                // Each notice adds its title, a newline, its content and a blank line; trim drops
                // the final blank line, and a missing or empty list shows empty text.
                text.append(bean.getTitle()).append('\n').append(bean.getContent()).append("\n\n");
            }
        }
        ((TextView) findViewById(R.id.modo_anti_tv)).setText(text.toString().trim());
        findViewById(R.id.modo_anti_btn).setOnClickListener(v -> finish());
    }
}
