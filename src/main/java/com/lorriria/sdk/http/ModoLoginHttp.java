/*
 * Sends the SDK's login, account, configuration, device and payment requests through one
 * process-wide instance. Each public method adds the platform string, the version "1.0.0" and
 * app-wide values from ModoUtil, prepares any password argument, then enqueues the call. The
 * caller's Retrofit callback gets the result asynchronously. The Retrofit client and
 * ModoLoginService proxy are created on the first request and reused afterwards.
 */
package com.lorriria.sdk.http;

import android.content.Context;

import com.lorriria.sdk.bean.DeviceTokenModel;
import com.lorriria.sdk.bean.GoogleInitModel;
import com.lorriria.sdk.bean.GooglePayModel;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoConfigBean;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.TokenCheckModel;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.util.BASE64Encoder;
import com.lorriria.sdk.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 登录及账号相关接口请求
 */

public class ModoLoginHttp {
    private static ModoLoginHttp mInstance;
    private ModoLoginService mModoLoginService;
    private Retrofit mRetrofit;
    /**
     * Sent as the platform argument by every request that takes one; googleInit, googlePay,
     * tokenCheck and updateDeviceToken do not pass it.
     */
    private final String mPlatform = "Android";
    private ModoLoginHttp(){

    }
    public static ModoLoginHttp getInstance(){
        if(mInstance == null){
            mInstance = new ModoLoginHttp();
        }
        return mInstance;
    }

    /**
     * ModoUtil.getBaseUrl() is read only on first use, so changing the base URL later has no
     * effect on this instance.
     */
    private Retrofit getRetrofit(){
        if(mRetrofit == null){
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(ModoUtil.getBaseUrl())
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

    public void sendSms(String account,Callback<ModoBaseJson> callback){
        // Unlike the other account calls, this one passes ModoUtil's app id rather than the clid.
        getService().sendSms(mPlatform, "1.0.0",account,ModoUtil.getAppid()).enqueue(callback);
    }

    public void loginByPhone(String account,String code,String p,String pwd,Callback<ModoBaseJson<ModoUserinfo>> callback){
        // UTF-8 is always supported by Java, so the catch branch is not reached in practice; if it
        // were, it would only print the trace and send pwd unencoded.
        try {
            pwd = URLEncoder.encode(pwd,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getService().loginByPhone(mPlatform, "1.0.0",account,code,p,pwd,ModoUtil.getClid()).enqueue(callback);
    }

    public void changePassword(String account,String code,String p,String newPassword, final String oldPassword,Callback<ModoBaseJson<ModoUserinfo>> callback){
        try {
            newPassword = URLEncoder.encode(newPassword,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The old password goes out as BASE64Encoder output of its default-charset bytes while the
        // new one is URL-encoded; a null oldPassword throws a NullPointerException here before any
        // request is made.
        String oldStr = new BASE64Encoder().encode(oldPassword.getBytes());
        getService().changePassword(mPlatform, "1.0.0",account,code,p,newPassword,oldStr,ModoUtil.getClid()).enqueue(callback);
    }

    public void registerByAccount(String account,String password,String sourceId,String kid,Callback<ModoBaseJson<ModoUserinfo>> callback){
        // The server receives the BASE64Encoder form of the password's default-charset bytes, not
        // the plain text; a null password throws before the request starts.
        String pwd = new BASE64Encoder().encode(password.getBytes());
        getService().registerByAccount(mPlatform, "1.0.0",account,pwd,sourceId,ModoUtil.getClid(),kid).enqueue(callback);
    }

    public void loginByAccount(String account,String password,String sourceId,String kid,Callback<ModoBaseJson<ModoUserinfo>> callback){
        // Uses the same password encoding as registerByAccount, so both calls send the same form
        // for the same input.
        String pwd = new BASE64Encoder().encode(password.getBytes());
        getService().loginByAccount(mPlatform, "1.0.0",account,pwd,sourceId,ModoUtil.getClid(),kid).enqueue(callback);
    }

    /** 游客登录
     */
    public void anonymous(Context context,String source,Callback<ModoBaseJson<ModoUserinfo>> callback){
        // The guest identity is the IMEI that CommonUtils reads through the given context, sent
        // along with the source and the clid.
        String imei = CommonUtils.getIMEI(context);
        getService().anonymous(mPlatform, "1.0.0",source,ModoUtil.getClid(),imei).enqueue(callback);
    }

    public void  queryConfig(String appid ,Callback<ModoConfigBean> callback){
        // Uses the caller's appid, not ModoUtil's, and always sends a fixed 1 in the slot after
        // the version.
        getService().queryConfig(mPlatform,appid,"1.0.0",1,ModoUtil.getClid()).enqueue(callback);
    }

    public void auth(String token,String realname,String identity,Callback<ModoBaseJson> callback){
        getService().auth(mPlatform,"1.0.0",token,realname,identity).enqueue(callback);
    }

    public void wxLogin(String code, String appid, String token, String source, String kid, String utm_source, Callback<ModoBaseJson<ModoUserinfo>> callback){
        getService().wxLogin(mPlatform,"1.0.0",code,appid,token,source,kid,utm_source,ModoUtil.getClid()).enqueue(callback);
    }

    public void fbLogin(String token, String appid, String token2, String kid, String source, String utm_source, Callback<ModoBaseJson<ModoUserinfo>> callback){
        getService().fbLogin(mPlatform,"1.0.0",token,appid,token2,kid,source,utm_source,ModoUtil.getClid()).enqueue(callback);
    }

    public void googleLogin(String token, String appid, String id, String type, String source, Callback<ModoBaseJson<ModoUserinfo>> callback){
        // The argument order differs from the other calls, with token ahead of the platform, so it
        // must match the service method's parameter order exactly.
        getService().googleLogin(token,mPlatform,"1.0.0",appid,id,type,source,ModoUtil.getClid()).enqueue(callback);
    }


    public void postDevice(String appId,String userId,int type,String source,String kid,Callback<ModoBaseJson> callback){
        // Here the platform comes after appId; positions vary between service methods and must
        // follow each signature.
        getService().postDevice(appId,mPlatform,"1.0.0",userId,type,source,kid).enqueue(callback);
    }

    public void addRole(String appId,String token,int serverId,String userName,String power,Callback<ModoBaseJson> callback){
        getService().addRole(appId,token,"1.0.0",serverId,userName,power,mPlatform).enqueue(callback);
    }

    public void deviceActive(String appId,int payStatus,String userStatus,Callback<ModoBaseJson> callback){
        getService().deviceActive(appId,mPlatform,"1.0.0",payStatus,userStatus).enqueue(callback);
    }

    public void googleInit(Callback<ModoBaseJson<GoogleInitModel>> callback){
        getService().googleInit().enqueue(callback);
    }
    public void googlePay(String body,Callback<GooglePayModel> callback){
        // The body string is sent unchanged as a JSON request body with a UTF-8 charset, so
        // callers must pass JSON that is already serialized.
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        RequestBody requestBody = RequestBody.create(JSON,body);
        getService().googlePaySuccess(requestBody).enqueue(callback);
    }

    public void tokenCheck(String token,Callback<TokenCheckModel> callback){
        // Only the token is sent, with no platform, version or clid.
        getService().tokenCheck(token).enqueue(callback);
    }

    public void updateDeviceToken(String appId,String appver,String userId,String deviceToken,Callback<DeviceTokenModel> callback){
        getService().updateDeviceToken(appId,appver,userId,deviceToken).enqueue(callback);
    }

}
