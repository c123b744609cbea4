/*
 * Real-name verification screen. open stores the callback in a static field and starts the screen
 * with the tips in the "data" extra. The button sends the name and ID number with the current
 * token through ModoLoginHttp.auth, which reports back to this activity as its Retrofit callback.
 * Every outcome goes through done: a success code, an error reply, a network failure or the back
 * key. done clears the callback, reports, and finishes, and on success it also posts AUTH_SUCCESS
 * on the EventBus.
 */
package com.lorriria.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.lorriria.sdk.R;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.contents.ModoContents;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 实名认证界面
 */
public class ModoAuthActivity extends Activity implements Callback<ModoBaseJson> {

    public interface ModoAuthCallback {
        void authSuc();

        void authFail();
    }

    // 用过即清空，所以最多回调一次；可以为null
    private static ModoAuthCallback mAuthCallback;

    /**
     * Replaces any earlier callback, so only the latest caller hears the result.
     */
    public static void open(Context context, String tips, ModoAuthCallback callback) {
        mAuthCallback = callback;
        ModoMainActivity.start(context, ModoAuthActivity.class, tips);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modo_activity_auth);
        ((TextView) findViewById(R.id.modo_tips_tv)).setText(getIntent().getStringExtra("data"));
        findViewById(R.id.modo_auth_btn).setOnClickListener(v -> {
            String realname = ((EditText) findViewById(R.id.modo_realname_et)).getText().toString();
            String identity = ((EditText) findViewById(R.id.modo_identity_et)).getText().toString();
            // Only truly empty fields are stopped, with a toast and no request; whitespace counts
            // as filled.
            if (realname.isEmpty() || identity.isEmpty()) {
                ToastUtil.showMsg(this, getString(R.string.modo_empty_field));
            } else {
                ModoLoginHttp.getInstance().auth(ModoUtil.getToken(), realname, identity, this);
            }
        });
    }

    @Override
    public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
        ModoBaseJson body = response.body();
        // A reply counts as success only when the body parsed and its code equals
        // NET_SUCCESS_CODE. Otherwise the server's message is shown, or the HTTP status message
        // when there is no body.
        if (body != null && body.getCode() == ModoContents.NET_SUCCESS_CODE) {
            done(true, null);
        } else {
            done(false, body == null ? response.message() : body.getMsg());
        }
    }

    @Override
    public void onFailure(Call<ModoBaseJson> call, Throwable t) {
        done(false, t.getMessage());
    }

    @Override
    public void onBackPressed() {
        // Back counts as a failure with no message, so the caller still gets authFail. done
        // finishes the screen instead of super.
        done(false, null);
    }

    private void done(boolean success, String msg) {
        // The callback is read and cleared before it is called, so a later done, such as a reply
        // arriving after back, finds null and does not report again.
        ModoAuthCallback callback = mAuthCallback;
        mAuthCallback = null;
        if (success) {
            if (callback != null) {
                callback.authSuc();
            }
            Message message = Message.obtain();
            message.what = ModoContents.AUTH_SUCCESS;
            EventBus.getDefault().post(message);
        } else {
            if (msg != null) {
                ToastUtil.showMsg(this, msg);
            }
            if (callback != null) {
                callback.authFail();
            }
        }
        finish();
    }
}
