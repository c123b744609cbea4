/*
 * Wraps ModoLoginHttp for startup work. queryConfig reports to the ModoConfigCallback given at
 * construction, while addRole and deviceActive only log their outcome through one shared callback.
 * Each method just starts an asynchronous call, and results come back later through Retrofit's
 * Callback.
 */
package com.lorriria.sdk.presenter;

import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoConfigBean;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * sdk 配置查询, 角色与设备上报
 */
public class ModoInitPresenter {
    private static final String TAG = "ModoInitPresenter";
    private final ModoConfigCallback mCallback;

    // addRole 与 deviceActive 的答复只记日志
    private final Callback<ModoBaseJson> mLogCallback = new Callback<ModoBaseJson>() {
        @Override
        public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
            ModoBaseJson body = response.body();
            // An empty body is logged as an empty string instead of calling getMsg on null.
            LogUtil.i(TAG, call.request().url().encodedPath() + " " + response.code() + " " + (body == null ? "" : body.getMsg()));
        }

        @Override
        public void onFailure(Call<ModoBaseJson> call, Throwable t) {
            LogUtil.e(TAG, call.request().url().encodedPath() + " " + t.getMessage());
        }
    };

    public interface ModoConfigCallback {
        void success(ModoConfigBean modoConfigBean);

        void failed(String msg);
    }

    public ModoInitPresenter(ModoConfigCallback callback) {
        mCallback = callback;
    }

    public void queryConfig(String appid) {
        ModoLoginHttp.getInstance().queryConfig(appid, new Callback<ModoConfigBean>() {
            @Override
            public void onResponse(Call<ModoConfigBean> call, Response<ModoConfigBean> response) {
                // Retrofit gives a body only for a 2xx answer that parsed, so any such answer
                // counts as success. Any other status goes to failed as code plus reason, such as
                // "404 Not Found".
                if (response.body() != null) {
                    mCallback.success(response.body());
                } else {
                    mCallback.failed(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ModoConfigBean> call, Throwable t) {
                // A network or parse failure reports only the exception message, which may be
                // null.
                mCallback.failed(t.getMessage());
            }
        });
    }

    public void addRole(String appid, String roleId, String serverId, int clid, String token) {
        // serverId must be decimal text such as "3", or parseInt throws NumberFormatException
        // before any request is made. clid is passed on as its decimal text.
        ModoLoginHttp.getInstance().addRole(appid, token, Integer.parseInt(serverId), roleId, String.valueOf(clid), mLogCallback);
    }

    public void deviceActive(String appid, int clid, String deviceId) {
        ModoLoginHttp.getInstance().deviceActive(appid, clid, deviceId, mLogCallback);
    }
}
