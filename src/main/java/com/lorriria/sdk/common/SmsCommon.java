/*
 * Sends an SMS verification code request for an account and turns a button into a 60-second
 * countdown. The constructor first queues a tick on a Handler, then sets the counter and fires the
 * request. Each tick lowers the counter, disables the button and queues the next tick one second
 * later. When the counter reaches zero, the button is re-enabled with retry text. The request
 * result is passed as text to the optional SmsCallback.
 */
package com.lorriria.sdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.lorriria.sdk.R;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.contents.ModoContents;
import com.lorriria.sdk.http.ModoLoginHttp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 短信验证码发送及按钮倒计时
 */
public class SmsCommon {
    private Button mSmsBtn;
    private Context mContext;
    private final int COUNT_TIME = 1;
    private final int TIME_SPACE = 1000;
    private int mSec;
    private final int MAX_SEC = 60;
    private SmsCallback mSmsCallback;

    public SmsCommon(Context context, Button smsBtn, String account, SmsCallback smsCallback) {
        this.mContext = context;
        this.mSmsBtn = smsBtn;
        //对发送验证码按钮进行设置
        mHandler.sendEmptyMessage(COUNT_TIME);
        mSec = MAX_SEC;
        getSms(account);

        this.mSmsCallback = smsCallback;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == COUNT_TIME) {
                // Trace: the first tick turns 60 into 59, and the sixtieth tick, about 59 s later,
                // shows 0; the next tick sees 0, re-enables the button and stops reposting.
                if (mSec <= 0) {
                    mSmsBtn.setEnabled(true);
                    mSmsBtn.setText(mContext.getResources().getString(R.string.modo_sms_retry));
                    return false;
                } else {
                    mSec--;
                    mSmsBtn.setEnabled(false);
                    mSmsBtn.setText(String.format(mContext.getResources().getString(R.string.modo_sms_keep_time), mSec));
                }

                mHandler.sendEmptyMessageDelayed(COUNT_TIME, TIME_SPACE);
            }
            return false;
        }
    });


    /**
     * 获取短信验证码
     */
    public void getSms(String account) {
        ModoLoginHttp.getInstance().sendSms(account, new Callback<ModoBaseJson>() {
            @Override
            public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
                if (ModoContents.NET_SUCCESS_CODE == response.code()) {
                    // HTTP 200 shows the server's msg from the body; any other status shows the
                    // response's reason phrase instead.
                    showTips(response.body().getMsg());
                } else {
                    showTips(response.message());
                }
            }

            @Override
            public void onFailure(Call<ModoBaseJson> call, Throwable t) {
                if (null != t) {
                    showTips(t.getMessage());
                }
            }
        });
    }

    /**
     * Messages are dropped when no callback was given.
     */
    private void showTips(String msg) {
        if (mSmsCallback != null) {
            mSmsCallback.show(msg);
        }
    }

    public interface SmsCallback {
        void show(String msg);
    }


}
