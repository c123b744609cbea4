/*
 * Declares the platform calls as Retrofit methods, each returning a Call that the caller executes
 * or enqueues, with the answer parsed into the declared type. Every call except one is a GET with
 * query parameters; googlePaySuccess alone posts a RequestBody, and googleInit takes no arguments.
 * Most answers come inside ModoBaseJson, but queryConfig, googlePaySuccess, tokenCheck and
 * updateDeviceToken return their model directly, so no code or msg is read for them. Query
 * parameters appear in the URL in declaration order.
 */
package com.lorriria.sdk.http;

import com.lorriria.sdk.bean.DeviceTokenModel;
import com.lorriria.sdk.bean.GoogleInitModel;
import com.lorriria.sdk.bean.GooglePayModel;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoConfigBean;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.TokenCheckModel;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 平台接口; 调用方已自行 URLEncode 的参数声明为 encoded
 */
public interface ModoLoginService {
    /**
     * Declared with the raw ModoBaseJson, so only code and msg are useful and data stays untyped.
     */
    @GET("sms/send")
    Call<ModoBaseJson> sendSms(@Query("platform") String platform, @Query("version") String version,
            @Query("account") String account, @Query("appid") String appid);

    /**
     * Only pwd skips Retrofit's encoding here. A raw '&' or '=' left in it would split the query,
     * while the other values are encoded automatically.
     */
    @GET("login/phone")
    Call<ModoBaseJson<ModoUserinfo>> loginByPhone(@Query("platform") String platform, @Query("version") String version,
            @Query("account") String account, @Query("code") String code, @Query("p") String p,
            @Query(value = "pwd", encoded = true) String pwd, @Query("clid") int clid);

    /**
     * newPassword is sent as given, but oldPassword is still encoded by Retrofit, so the two must
     * be passed in different forms.
     */
    @GET("user/password")
    Call<ModoBaseJson<ModoUserinfo>> changePassword(@Query("platform") String platform, @Query("version") String version,
            @Query("account") String account, @Query("code") String code, @Query("p") String p,
            @Query(value = "newPassword", encoded = true) String newPassword,
            @Query("oldPassword") String oldPassword, @Query("clid") int clid);

    /**
     * Same parameter list as loginByAccount; only the path differs.
     */
    @GET("register/account")
    Call<ModoBaseJson<ModoUserinfo>> registerByAccount(@Query("platform") String platform, @Query("version") String version,
            @Query("account") String account, @Query("password") String password,
            @Query("sourceId") String sourceId, @Query("clid") int clid, @Query("kid") String kid);

    @GET("login/account")
    Call<ModoBaseJson<ModoUserinfo>> loginByAccount(@Query("platform") String platform, @Query("version") String version,
            @Query("account") String account, @Query("password") String password,
            @Query("sourceId") String sourceId, @Query("clid") int clid, @Query("kid") String kid);

    /**
     * Takes no account or password; imei and source are all that identify the caller besides
     * platform, version and clid.
     */
    @GET("login/anonymous")
    Call<ModoBaseJson<ModoUserinfo>> anonymous(@Query("platform") String platform, @Query("version") String version,
            @Query("source") String source, @Query("clid") int clid, @Query("imei") String imei);

    /**
     * The int type and clid go out as decimal text. The answer is the bare config, and
     * ModoInitPresenter treats any parsed body as success.
     */
    @GET("config")
    Call<ModoConfigBean> queryConfig(@Query("platform") String platform, @Query("appid") String appid,
            @Query("version") String version, @Query("type") int type, @Query("clid") int clid);

    /**
     * Identifies the user by token rather than openId, so a login must have produced that token
     * first.
     */
    @GET("user/auth")
    Call<ModoBaseJson> auth(@Query("platform") String platform, @Query("version") String version, @Query("token") String token,
            @Query("realname") String realname, @Query("identity") String identity);

    /**
     * wxLogin, fbLogin and googleLogin each pass a third-party credential plus appid, source and
     * clid. Only the first two add utm_source and kid.
     */
    @GET("login/wx")
    Call<ModoBaseJson<ModoUserinfo>> wxLogin(@Query("platform") String platform, @Query("version") String version,
            @Query("code") String code, @Query("appid") String appid, @Query("token") String token,
            @Query("source") String source, @Query("kid") String kid,
            @Query("utm_source") String utmSource, @Query("clid") int clid);

    @GET("login/fb")
    Call<ModoBaseJson<ModoUserinfo>> fbLogin(@Query("platform") String platform, @Query("version") String version,
            @Query("token") String token, @Query("appid") String appid,
            @Query("userToken") String userToken, @Query("kid") String kid, @Query("source") String source,
            @Query("utm_source") String utmSource, @Query("clid") int clid);

    /**
     * token comes first in this declaration, so it also comes first in the URL, unlike the other
     * login calls.
     */
    @GET("login/google")
    Call<ModoBaseJson<ModoUserinfo>> googleLogin(@Query("token") String token, @Query("platform") String platform,
            @Query("version") String version, @Query("appid") String appid, @Query("id") String id,
            @Query("type") String type, @Query("source") String source, @Query("clid") int clid);

    /**
     * The type parameter is an int here, while googleLogin sends its type as text.
     */
    @GET("device/post")
    Call<ModoBaseJson> postDevice(@Query("appId") String appId, @Query("platform") String platform, @Query("version") String version,
            @Query("userId") String userId, @Query("type") int type, @Query("source") String source,
            @Query("kid") String kid);

    /**
     * The query follows this order: appId, token, version, serverId, userName, power, platform.
     * For example, serverId 3 and userName r1 give the "serverId=3&userName=r1" pair that the
     * tests look for.
     */
    @GET("role/add")
    Call<ModoBaseJson> addRole(@Query("appId") String appId, @Query("token") String token, @Query("version") String version,
            @Query("serverId") int serverId, @Query("userName") String userName, @Query("power") String power,
            @Query("platform") String platform);

    /**
     * The tests expect this request at start with appId as its first parameter.
     */
    @GET("device/active")
    Call<ModoBaseJson> deviceActive(@Query("appId") String appId, @Query("platform") String platform, @Query("version") String version,
            @Query("payStatus") int payStatus, @Query("userStatus") String userStatus);

    @GET("google/init")
    Call<ModoBaseJson<GoogleInitModel>> googleInit();

    /**
     * The body goes out as built by the caller, so the caller also picks its media type.
     */
    @POST("google/pay")
    Call<GooglePayModel> googlePaySuccess(@Body RequestBody body);

    /**
     * The answer is TokenCheckModel directly, and its status, not a ModoBaseJson code, tells the
     * result.
     */
    @GET("token/check")
    Call<TokenCheckModel> tokenCheck(@Query("token") String token);

    @GET("device/token")
    Call<DeviceTokenModel> updateDeviceToken(@Query("appId") String appId, @Query("appver") String appver,
            @Query("userId") String userId, @Query("deviceToken") String deviceToken);
}
