/*
 * Builds one OkHttpClient when the class loads, with 15-second connect and read timeouts, and
 * getOkHttpClient hands out that same instance each time.
 */
package com.lorriria.sdk.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BaseHttp {
    // 所有请求共用一个 client
    private static final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getOkHttpClient() {
        return mClient;
    }
}
