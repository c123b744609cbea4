/*
 * Posts log events to a fixed log service through Retrofit. setDeviceId must run before postLog,
 * because it sets the base URL and caches the device id that every report carries. Without it
 * BASE_URL stays null, and the Retrofit builder throws. The device id is resolved once and stored
 * in SPUtil, so later runs reuse it.
 */
package com.lorriria.sdk.postLog;

import android.content.Context;
import android.text.TextUtils;

import com.lorriria.sdk.contents.ModoContents;
import com.lorriria.sdk.http.BaseHttp;
import com.lorriria.sdk.util.CommonUtil;
import com.lorriria.sdk.util.LogUtil;
import com.lorriria.sdk.util.SPUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PostLogHttp {


    private static String mDeviceId;
    private static String BASE_URL ;

    private static String TAG = "PostLogHttp";

    public static void setDeviceId(Context context) {
        BASE_URL = "https://log.sdk.example/";
        mDeviceId = getDeviceId(context);
    }

    public static String getDeviceId(Context context) {

        String deviceId = SPUtil.getInstance(context).getString("deviceId");

        // Fallback order is the stored value, then the IMEI, then CommonUtil.getDeviceId, then a
        // generated UUID; the first non-empty value is used and written back, even when it came
        // from storage.
        if(TextUtils.isEmpty(deviceId)){
            deviceId = CommonUtil.getIMEI(context);
            if(TextUtils.isEmpty(deviceId)){
                deviceId = CommonUtil.getDeviceId(context);
                if (TextUtils.isEmpty(deviceId)){
                    deviceId = CommonUtil.getMyUUID();
                }
            }
        }

        SPUtil.getInstance(context).putString("deviceId",deviceId);
        return deviceId;
    }

    public static void postLog(String subject,String body,String luid,Integer time,String p){
        try {
            // Only subject and p are URL-encoded; body and luid are sent unchanged, and a null
            // subject or p throws here.
            subject = URLEncoder.encode(subject,"utf-8");
            p = URLEncoder.encode(p,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A new Retrofit client and service proxy are built on every call instead of being cached.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BaseHttp.getOkHttpClient())
                .build();
        PostService service = retrofit.create(PostService.class);
        service.postLog(mDeviceId,subject,body,p, "27",luid,time)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // A success is logged only when the HTTP status equals NET_SUCCESS_CODE;
                        // any other status is logged as an error, and network failures are
                        // silently ignored in onFailure.
                        if(ModoContents.NET_SUCCESS_CODE == response.code()){
                            LogUtil.i(TAG,"日志上报成功");
                        }else{
                            LogUtil.e("TAG","日志上报错误" + response.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {

                    }
                });
    }
}
