/*
 * Holds one lazily created instance that can build a Retrofit client, using Gson conversion and
 * the shared OkHttp client from BaseHttp, and from it a ModoLoginService proxy; each object is
 * built on first request and then reused.
 */
package com.lorriria.sdk.http;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ModoInitHttp {
    private static ModoInitHttp mInstance;
    private ModoLoginService mModoLoginService;
    private Retrofit mRetrofit;
    private ModoInitHttp(){

    }
    public static ModoInitHttp getInstance(){
        if(mInstance == null){
            mInstance = new ModoInitHttp();
        }
        return mInstance;
    }

    /**
     * Built once, so the base URL is fixed for every later call.
     */
    private Retrofit getRetrofit(){
        if(mRetrofit == null){
            mRetrofit = new Retrofit.Builder()
                    .baseUrl("http://dev-tunnel.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(BaseHttp.getOkHttpClient())
                    .build();
        }
        return mRetrofit;
    }

    private ModoLoginService getService(){
        if(mModoLoginService == null){
            mModoLoginService = getRetrofit().create(ModoLoginService.class);
        }
        return mModoLoginService;
    }
}
