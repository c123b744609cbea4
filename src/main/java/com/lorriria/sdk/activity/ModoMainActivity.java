/*
 * Platform login screen. login stores the callback statically and opens the screen. Each button
 * reads its fields, checks them with filled, and sends the matching ModoLoginHttp request with
 * this activity as the Retrofit callback; the SMS code button hands off to SmsCommon instead. A
 * successful reply stores the user as JSON under ModoUtil.LOCAL_USER, sets the token, posts
 * LOGIN_SUCCESS with the user on the EventBus, calls the callback and closes. Failures only show a
 * toast and leave the screen open. start is the shared launcher for the SDK screens.
 */
package com.lorriria.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorriria.sdk.R;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.common.SmsCommon;
import com.lorriria.sdk.contents.ModoContents;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.util.SPUtil;
import com.lorriria.sdk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 平台登录界面：账号密码登录、注册、手机验证码登录、游客登录
 */
public class ModoMainActivity extends Activity implements Callback<ModoBaseJson<ModoUserinfo>> {

    public interface ModoLoginCallback {
        void success(ModoUserinfo userinfo);
    }

    /**
     * Static so it survives until the screen reports; each login call replaces it, and it is not
     * cleared after use.
     */
    private static ModoLoginCallback mLoginCallback;

    public static void login(Context context, String tips, ModoLoginCallback callback) {
        mLoginCallback = callback;
        start(context, ModoMainActivity.class, tips);
    }

    /**
     * 打开SDK界面，data放在"data"里；context不是Activity时需要NEW_TASK
     */
    static void start(Context context, Class<?> cls, String data) {
        // Every SDK screen reads its argument from this one "data" extra, which can be null, as
        // the anti-addiction screen passes.
        Intent intent = new Intent(context, cls).putExtra("data", data);
        // Starting an activity from a non-Activity context without NEW_TASK throws, so the flag is
        // added in that case only.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modo_activity_login);
        ((TextView) findViewById(R.id.modo_tips_tv)).setText(getIntent().getStringExtra("data"));
        ModoLoginHttp http = ModoLoginHttp.getInstance();
        findViewById(R.id.modo_login_btn).setOnClickListener(v -> {
            // Login and register read the same two fields; only the request sent differs.
            String account = text(R.id.modo_account_et), password = text(R.id.modo_password_et);
            if (filled(account, password)) {
                http.loginByAccount(account, password, ModoUtil.getAppid(), "", this);
            }
        });
        findViewById(R.id.modo_register_btn).setOnClickListener(v -> {
            String account = text(R.id.modo_account_et), password = text(R.id.modo_password_et);
            if (filled(account, password)) {
                http.registerByAccount(account, password, ModoUtil.getAppid(), "", this);
            }
        });
        findViewById(R.id.modo_code_btn).setOnClickListener(v -> {
            String phone = text(R.id.modo_phone_et);
            if (filled(phone)) {
                // Code sending is left to SmsCommon, which gets the tapped button and the phone
                // number, and its messages are shown as toasts.
                new SmsCommon(this, (Button) v, phone, msg -> ToastUtil.showMsg(this, msg));
            }
        });
        findViewById(R.id.modo_phone_login_btn).setOnClickListener(v -> {
            String phone = text(R.id.modo_phone_et), code = text(R.id.modo_code_et);
            if (filled(phone, code)) {
                http.loginByPhone(phone, code, "", "", this);
            }
        });
        // Guest login needs no input, so it skips filled.
        findViewById(R.id.modo_guest_btn).setOnClickListener(v -> http.anonymous(this, ModoUtil.getAppid(), this));
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    /**
     * 有空字段时提示，不发请求
     */
    private boolean filled(String... values) {
        // Stops at the first empty value, so a tap shows at most one toast even when several
        // fields are empty.
        for (String value : values) {
            if (value.isEmpty()) {
                ToastUtil.showMsg(this, getString(R.string.modo_empty_field));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResponse(Call<ModoBaseJson<ModoUserinfo>> call, Response<ModoBaseJson<ModoUserinfo>> response) {
        ModoBaseJson<ModoUserinfo> body = response.body();
        // Failure here means no parsed body or a code other than NET_SUCCESS_CODE; the toast shows
        // the server message or the HTTP status text, and the screen stays open for another try.
        if (body == null || body.getCode() != ModoContents.NET_SUCCESS_CODE) {
            ToastUtil.showMsg(this, body == null ? response.message() : body.getMsg());
            return;
        }
        ModoUserinfo user = body.getData();
        // The user is saved first, so anything triggered by the token change or the event can
        // already read it.
        SPUtil.getInstance(this).putString(ModoUtil.LOCAL_USER, JSON.toJSONString(user));
        ModoUtil.setToken(user.getToken());
        Message message = Message.obtain();
        message.what = ModoContents.LOGIN_SUCCESS;
        message.obj = user;
        // 用户中心页收到后刷新
        EventBus.getDefault().post(message);
        // The callback gets the same user object that was stored and posted.
        mLoginCallback.success(user);
        finish();
    }

    @Override
    public void onFailure(Call<ModoBaseJson<ModoUserinfo>> call, Throwable t) {
        // A network failure only shows the error text; the callback is not told, and the screen
        // stays open.
        ToastUtil.showMsg(this, t.getMessage());
    }
}
