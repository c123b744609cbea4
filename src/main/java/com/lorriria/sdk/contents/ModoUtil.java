/*
 * Static entry point holding SDK-wide state. init stores the app id and queries the server config,
 * whose flags, URLs and anti-addiction list fill static fields read by the getters. login tries an
 * auto-login with the user JSON saved under LOCAL_USER and stores the token on success, otherwise
 * it opens the login screen. The token, app id and clid then feed addRole, modoPay, showWindow and
 * the device-token update, so init and login come first for those calls to carry real values.
 * getBaseUrl picks the test or production server from the debug flag.
 */
package com.lorriria.sdk.contents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lorriria.sdk.R;
import com.lorriria.sdk.activity.ModoAntiAddictionActivity;
import com.lorriria.sdk.activity.ModoAuthActivity;
import com.lorriria.sdk.activity.ModoConversationWebviewActivity;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.activity.ModoPayWebView;
import com.lorriria.sdk.activity.ModoUserCenterWebviewActivity;
import com.lorriria.sdk.bean.AntiAddictionBean;
import com.lorriria.sdk.bean.DeviceTokenModel;
import com.lorriria.sdk.bean.ModoConfigBean;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.TokenCheckModel;
import com.lorriria.sdk.callback.PayCallback;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.presenter.ModoInitPresenter;
import com.lorriria.sdk.util.LogUtil;
import com.lorriria.sdk.util.SPUtil;
import com.lorriria.sdk.util.ToastUtil;
import com.lorriria.sdk.widget.WindowUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 1、初始化获取玩家登录模式
 * 2、第三方认证界面、登录界面事件返回
 * 3、本地数据的获取和传递
 */
@SuppressLint("StaticFieldLeak")
public class ModoUtil {
    private final static String TAG = ModoUtil.class.getSimpleName();

    public final static int WINDOW_PERMISSION_RESULT_CODE = 21;
    /**
     * SPUtil key of the stored user JSON, which login and updateDeviceToken parse into
     * ModoUserinfo.
     */
    public static final String LOCAL_USER = "local_user";


    /**
     * Changed by setIsDebug; decides which server getBaseUrl returns and so where pay and
     * user-center pages load from.
     */
    private static boolean isDebug = false;
    /**
     * 切换账号回调
     */
    public static ModoMainActivity.ModoLoginCallback modoLoginCallback;

    /**
     * Created only in init; addRole and postDeviceActive dereference it, so calling them before
     * init throws a NullPointerException.
     */
    private static ModoInitPresenter mModoInitPresenter;

    /**
     * Held in a public static field, so the callback stays reachable until it is replaced.
     */
    public static void setSwitchCallback(ModoMainActivity.ModoLoginCallback callback) {
        modoLoginCallback = callback;
    }

    public static ModoMainActivity.ModoLoginCallback getSwitchCallback() {
        return modoLoginCallback;
    }


    /**
     * app定义的渠道id
     */
    private static int clid = 1;

    public static String getApkUrl() {
        return apkUrl;
    }

    public static String getVersionInfo() {
        return versionInfo;
    }

    public static String getVersionNum() {
        return versionNum;
    }

    public static boolean isForceUpdate() {
        return isForceUpdate;
    }

    /**
     * Filled from the config in init's success callback; null or false until then.
     */
    private static String apkUrl;
    private static String versionInfo;
    private static String versionNum;
    private static boolean isForceUpdate;

    /**
     * modo appid
     */
    private static String mAppid;
    /**
     * 初始化是否成功
     */
    private static boolean isInitSuccess;

    /**
     * Config flag; while false, showAntiAddiction opens nothing.
     */
    public static boolean isAntiAddiction = false;

    /**
     * 玩家登录token
     */
    private static String token;
    /**
     * 是否显示进入平台按钮
     */
    private static boolean mIsShowApp;
    /**
     * 是否获取实名验证
     */
    private static boolean mIsNeedNameAuth;
    /**
     * 是否显示联系客服
     */
    private static boolean mIsShowCustomer;
    /**
     * 是否显示个人中心按钮
     */
    private static boolean mIsShowUser;
    private static WindowUtil windowUtil;
    /**
     * 客服链接地址
     */
    private static String customerUrl;
    /**
     * 默认登录类型
     */
    private static String loginType;

    /**
     * sdk初始化回调
     */
    public interface ModoInitCallback {
        /**
         * 初始化成功
         */
        void success(String message);

        /**
         * 初始化失败
         */
        void failed(String msg);
    }

    /**
     * Taken from the config and replaced on each successful init.
     */
    public static List<AntiAddictionBean> antiList;

    /**
     * modo 初始化
     */
    public static void init(String appid, final ModoInitCallback callback) {
        LogUtil.i(TAG, "版本号：1.0.0");
        // Stored before the config query, so getAppid returns it even while the config is pending
        // or after it fails.
        mAppid = appid;
        mModoInitPresenter = new ModoInitPresenter(new ModoInitPresenter.ModoConfigCallback() {
            @Override
            public void success(ModoConfigBean modoConfigBean) {
                isInitSuccess = true;
                // Only the exact string "1" turns a flag on; "0", any other text or a null field
                // leaves it false.
                mIsShowApp = "1".equals(modoConfigBean.getIsShowApp());
                mIsShowCustomer = "1".equals(modoConfigBean.getIsShowCustomer());
                mIsNeedNameAuth = "1".equals(modoConfigBean.getIsNeedNameAuth());
                mIsShowUser = "1".equals(modoConfigBean.getIsShowUser());
                customerUrl = modoConfigBean.getCustomerUrl();
                loginType = modoConfigBean.getLoginType();
                apkUrl = modoConfigBean.getApkUrl();
                versionInfo = modoConfigBean.getVersionInfo();
                versionNum = modoConfigBean.getVersionNum();
                isForceUpdate = "1".equals(modoConfigBean.getIsForceUpdate());
                isAntiAddiction = "1".equals(modoConfigBean.getIsAntiAddiction());
                antiList = modoConfigBean.getAntiList();
                // The callback fires only after every field above is set, so it can read any
                // getter.
                if (callback != null) {
                    callback.success("modo SDK init success");
                }
            }

            @Override
            public void failed(String msg) {
                // Only the success flag changes here; values from an earlier successful init stay
                // in place.
                isInitSuccess = false;
                if (callback != null) {
                    callback.failed("modo SDK init failed:" + msg);
                }
            }
        });
        mModoInitPresenter.queryConfig(appid);

    }

    public static void addRole(String roleId, String serverId) {
        // Sends the current token, which is null until login succeeds or setToken is called.
        mModoInitPresenter.addRole(getAppid(), roleId, serverId, getClid(), getToken());
    }

    public static void postDeviceActive(String deviceId) {
        mModoInitPresenter.deviceActive(getAppid(), getClid(), deviceId);
    }

    /**
     * 更新devicetoken
     */
    public static void updateDeviceToken(Context context, String device_token) {
        String local_user = SPUtil.getInstance(context).getString(LOCAL_USER);
        ModoUserinfo userinfo = JSON.parseObject(local_user, ModoUserinfo.class);
        // Sends the token of the stored local user, not getToken(); nothing is sent before a user
        // is stored. The response is ignored.
        if (userinfo == null) {
            return;
        }
        // clid is sent as text, for example 1 becomes "1".
        ModoLoginHttp.getInstance().updateDeviceToken(getAppid(), device_token, String.valueOf(getClid()), userinfo.getToken(), new Callback<DeviceTokenModel>() {
            @Override
            public void onResponse(Call<DeviceTokenModel> call, Response<DeviceTokenModel> response) {
            }


            @Override
            public void onFailure(Call<DeviceTokenModel> call, Throwable t) {

            }
        });

    }


    public static String getDevice_token(Context context) {
        // Returns "" when no token was saved.
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return config.getString("device_token", "");
    }

    /**
     * Writes the same "config" file and key that getDevice_token reads; apply saves to disk in the
     * background, but the new value is readable at once.
     */
    public static void setDevice_token(Context context, String device_token) {
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.putString("device_token", device_token);
        edit.apply();
    }


    /**
     * 玩家登录
     */
    public static void login(final Context context, final ModoMainActivity.ModoLoginCallback callback) {
        String local_user = SPUtil.getInstance(context).getString(LOCAL_USER);
        String isSwitchAccount = SPUtil.getInstance(context).getString("isSwitchAccount");
        // userinfo is only dereferenced in the auto-login branch, which requires a non-empty
        // stored string.
        final ModoUserinfo userinfo = JSON.parseObject(local_user, ModoUserinfo.class);
        // Auto-login runs only when a user is stored and no account switch is pending. On a null
        // body, a status other than 0, or a network failure, the login screen opens instead.
        if (!TextUtils.isEmpty(local_user) && !isSwitchAccount.equals("1")) {
            //不为空  执行自动登录
            ModoLoginHttp.getInstance().tokenCheck(userinfo.getToken(), new Callback<TokenCheckModel>() {
                @Override
                public void onResponse(Call<TokenCheckModel> call, Response<TokenCheckModel> response) {
                    if (response.body() != null) {
                        TokenCheckModel tokenCheckModel = response.body();
                        int status = tokenCheckModel.getStatus();
                        if (status == 0) {
                            if (callback != null) {
                                // The token is stored before success is reported, so calls made
                                // from the callback already see it; both steps run only when a
                                // callback was given.
                                setToken(userinfo.getToken());
                                callback.success(userinfo);
                            }
                        } else {
                            // A non-zero status shows the server's message and falls back to the
                            // login screen.
                            ToastUtil.showMsg(context, tokenCheckModel.getMsg());
                            ModoMainActivity.login(context, context.getResources().getString(R.string.modo_no_login), callback);
                        }

                    } else {
                        // An empty body reuses the failure path; onFailure never reads the
                        // throwable, so the null is never used.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<TokenCheckModel> call, Throwable t) {
                    ModoMainActivity.login(context, context.getResources().getString(R.string.modo_no_login), callback);
                }
            });
        } else {
            // Clearing the flag means a later call with a stored user tries auto-login again.
            SPUtil.getInstance(context).putString("isSwitchAccount", "0");
            ModoMainActivity.login(context, context.getResources().getString(R.string.modo_no_login), callback);
        }


    }

    public static String getAppid() {
        return mAppid;
    }


    /**
     * 联系客服
     *
     * @param data    { \"server\":\"s_001\", \"roleName\":\"角色名\",\"gameId\":\"111\",\"uid\":\"\"}
     */
    public static void showConversation(Context context, String data) {
        // With no customer URL from the config nothing opens; otherwise data is appended as given
        // after "?data=", for example the JSON shown above.
        if (!TextUtils.isEmpty(customerUrl)) {
            ModoConversationWebviewActivity.open(context, customerUrl + "?data=" + data);
        }
    }


    /**
     * 玩家实名认证
     */
    public static void authen(Context context, ModoUserinfo modoUserinfo, String tips, ModoAuthActivity.ModoAuthCallback authCallback) {
        // Opens the form only when the user is not yet verified (flag 0) and the config asks for
        // verification; otherwise the method does nothing.
        if (modoUserinfo.getIsNameAuth() == 0 && getIsNeedNameAuth()) {
            ModoAuthActivity.open(context, tips, authCallback);
        }
    }

    /**
     * 客服悬浮球是否显示
     */
    public static boolean isShowCustomer() {
        return mIsShowCustomer;
    }

    public static void setWeixin(Context context, String wxAppId, String wxSecret) {

    }

    public static void setFacebook(Context context) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * 支付界面拉起
     */
    public static void modoPay(Context context, String orderId, String uid, String appid,
                               String goodName, String goodCount, String notifyUrl,
                               String sign, String goodMoney, String goodId, String data, PayCallback payCallback) {

        // Values are concatenated as given in this order; data goes right after area=1 with no
        // separator, so extra parameters in it begin with &. Token and clid come from the static
        // state set by login and setClid.
        String query = "cpOrderId=" + orderId + "&openid=" + uid + "&appid=" + appid +
                "&orderName=" + goodName + "&orderAmount=" + goodCount + "&notifyUrl=" + notifyUrl +
                "&signature=" + sign + "&timestamp=" + goodMoney + "&productId=" + goodId + "&token=" + getToken() +
                "&clid=" + getClid() + "&pkVersion=1.0.0&platform=Android&area=1" + data;

        // The query goes to the pay/init path of whichever server getBaseUrl selects.
        ModoPayWebView.open(context, getBaseUrl() + "pay/init?" + query, payCallback);

    }

    public static String getBaseUrl() {
        if (isDebug) {
            return ModoContents.TEST_BASE_URL;
        } else {
            return ModoContents.BASE_URL;
        }
    }



    /**
     * modo 悬浮窗口
     */
    public static void showWindow(Context context) {
        StringBuilder builder = new StringBuilder();
        // Built from the app id, the current token and clid; string concatenation turns a missing
        // token into the text "null".
        builder.append(getBaseUrl()).append("usercenter/to/page").append("?appid=" + getAppid())
                .append("&token=" + getToken()).append("&platform=Android&clid=" + getClid())
                .append("&version=1.0.0&area=1");

        ModoUserCenterWebviewActivity.open(context, builder.toString());

    }

    /**
     * 获取是否显示用户中心
     */
    public static boolean isShowUser() {
        return mIsShowUser;
    }

    /**
     * 是否显示modo平台
     */
    public static boolean getIsShowApp() {
        return mIsShowApp;
    }

    /**
     * 是否需要认证
     */
    public static boolean getIsNeedNameAuth() {
        return mIsNeedNameAuth;
    }

    public static boolean isInitSuccess() {
        return isInitSuccess;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        ModoUtil.token = token;
    }


    public static int getClid() {
        return clid;
    }

    public static void setClid(int clid) {
        ModoUtil.clid = clid;
    }

    public static void setIsDebug(boolean debug) {
        ModoUtil.isDebug = debug;
    }

    /**
     * 默认登录类型
     */
    public static int[] getLoginType() {
        // loginType is a JSON int array from the config, parsed by Gson, for example "[1,3]" gives
        // {1, 3}; with no value from the config the method returns null, so callers check for it.
        if (TextUtils.isEmpty(loginType)){
            return  null;
        }else {
            int[] data = new Gson().fromJson(loginType, int[].class);
            LogUtil.i("TAG","sd");
            return data;
        }

    }

    /**
     * 防沉迷弹窗
     */
    public static void showAntiAddiction(Context context, int loginType) {
        // Opens the popup only when the config enabled anti-addiction; loginType is passed on
        // unchanged.
        if (isAntiAddiction) {
            ModoAntiAddictionActivity.open(context, loginType);
        }
    }

    /**
     * Returns the list held in antiList, which is null before a successful init or when the config
     * had none.
     */
    public static List<AntiAddictionBean> getAntiList() {
        return antiList;
    }
}
