/*
 * Builds the init URL from the SDK base URL, the system language and the language cache value. It
 * sends the request asynchronously on the shared OkHttp client and hands the body text or an error
 * message to a RequestCallback.
 */
package com.ellerel.shenshou.http;

import com.lorriria.sdk.contents.ModoUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class InitHttp {

    // 回调在 OkHttp 的线程上
    public static void queryInitUrl(String sysLanguage, String langCache, final BaseHttp.RequestCallback callback) {
        Request request = new Request.Builder()
                .url(ModoUtil.getBaseUrl() + "init/sysLanguage/" + sysLanguage + langCache)
                .build();
        com.lorriria.sdk.http.BaseHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.fail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Non-2xx replies go to fail as text such as "HTTP 404", not with their body.
                    if (response.isSuccessful()) {
                        callback.success(response.body().string());
                    } else {
                        callback.fail("HTTP " + response.code());
                    }
                } finally {
                    // Closing in finally releases the connection even when the callback throws.
                    response.close();
                }
            }
        });
    }
}
