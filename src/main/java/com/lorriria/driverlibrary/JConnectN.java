/*
 * Connects the game engine and the native side in both directions. Each message the game sends on
 * "sendToNative" is posted to the UI thread, parsed, matched by funcName to a JConnectNCallback
 * method, bound argument by argument from its data object, and invoked. Replies go back through
 * send on "sendToJS" and echo the caller's funcName and callbackId. getSdkDataSuc starts the
 * engine through the callback, and setHaveWriteExtPermission sets the shared preload folder.
 * setJCNCallback has to run before any message or config arrives, and setExternalInterface has to
 * run before any send.
 */
package com.lorriria.driverlibrary;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.NativeConfigBean;
import com.lorriria.driverlibrary.bean.TagProcessBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.view.MainView;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridge between the game (the engine's "sendToNative"/"sendToJS") and the native side.
 * A game message {"funcName","callbackId","data"} calls the JConnectNCallback method of that
 * name, its arguments read from data under the parameter names.
 */
public class JConnectN {
    /**
     * One Gson instance both parses incoming messages and serializes outgoing ones.
     */
    private final Gson mGson = new Gson();
    private final Activity mActivity;
    private final MainView mMainView;
    private JConnectNCallback mCallback;
    private EgretNativeAndroid mEngine;
    private View mLoadingView;
    /**
     * Set by setInit; while it is false, an arriving config is stored but does not start the
     * engine.
     */
    private boolean mIsInit;
    /**
     * Null until the first config arrives; getSdkDataSuc relies on this to start the engine at
     * most once.
     */
    private InitBean mInitBean;

    public JConnectN(Activity activity, MainView mainView) {
        mActivity = activity;
        mMainView = mainView;
    }

    public void setJCNCallback(JConnectNCallback callback) {
        mCallback = callback;
    }

    public void setLoadingView(View view) {
        mLoadingView = view;
    }

    public void setInit(boolean init) {
        mIsInit = init;
    }

    public void setHaveWriteExtPermission(boolean have) {
        // With external storage allowed, files go under the app's external files dir, otherwise
        // under internal storage. Either way they go in a "preload" subfolder whose path ends in
        // "/", so file names can be appended directly.
        File dir = have ? mActivity.getExternalFilesDir(null) : mActivity.getFilesDir();
        PreloadUtil.preloadPath = new File(dir, "preload").getPath() + "/";
    }

    /** Keeps the config; the first one (once the bridge is ready) starts the engine. */
    public void getSdkDataSuc(InitBean bean) {
        // Taken before mInitBean is overwritten, so later configs replace the stored one without
        // starting the engine again. If mIsInit is false at the first config, no later config
        // starts it either.
        boolean first = mInitBean == null;
        mInitBean = bean;
        if (first && mIsInit) {
            mCallback.initEngine(bean.data.nativeConfig, bean.data.configUrl.url);
        }
    }

    /** Off the UI thread: the tips show why, a tap asks again. */
    public void getSdkDataFail(String msg) {
        mMainView.showTips(msg, v -> mCallback.requestSdk());
    }

    public void setExternalInterface(EgretNativeAndroid nativeAndroid) {
        mEngine = nativeAndroid;
        // Each message is posted to the UI thread before dispatch, because dispatch updates views
        // such as the progress bar and the loading view.
        nativeAndroid.setExternalInterface("sendToNative", message -> mActivity.runOnUiThread(() -> dispatch(message)));
    }

    /**
     * A ConnectionBean parameter receives the whole message. Any other parameter is read from data
     * under its parameter name and converted by Gson to its declared generic type. A missing key
     * gives null, which is accepted for object types and rejected for primitives. A parse or
     * binding error goes to onJSError and nothing is invoked.
     */
    private void dispatch(String message) {
        Method method = null;
        Object[] args;
        try {
            ConnectionBean bean = mGson.fromJson(message, ConnectionBean.class);
            // Gson returns null for an empty message; that case and a missing funcName both become
            // a parse error, so they reach onJSError.
            if (bean == null || bean.funcName == null) {
                throw new JsonParseException("no funcName");
            }
            // Each method name in JConnectNCallback is unique, so at most one method matches. Any
            // method of the interface can be called by name this way, including ones this class
            // calls itself, such as initEngine.
            for (Method m : JConnectNCallback.class.getMethods()) {
                if (m.getName().equals(bean.funcName)) {
                    method = m;
                }
            }
            if (method == null) {
                throw new JsonParseException("unknown funcName " + bean.funcName);
            }
            Parameter[] ps = method.getParameters();
            args = new Object[ps.length];
            for (int i = 0; i < ps.length; i++) {
                Parameter p = ps[i];
                // Example: for roleLogin with data {"serverId":3,"roleId":"r1"}, serverId becomes
                // Long 3 and roleId becomes "r1", while serverName, level and account are null.
                args[i] = p.getType() == ConnectionBean.class ? bean
                        : mGson.fromJson(bean.data == null ? null : bean.data.get(p.getName()), p.getParameterizedType());
                // For example, runProgress without "total" fails here instead of failing when
                // invoke unboxes the value.
                if (args[i] == null && p.getType().isPrimitive()) {
                    throw new JsonParseException("missing " + p.getName());
                }
            }
        } catch (RuntimeException e) {
            // This catch covers Gson's JsonParseException subclasses and the ones thrown above,
            // and the error text includes the raw message.
            mCallback.onJSError("sendToNative " + message + ": " + e.getMessage());
            return;
        }
        // These two calls also get native handling before the callback runs. loaded and total are
        // primitives, so the check above guarantees they are non-null Integers. The loading view
        // is hidden only if one was set.
        if (method.getName().equals("runProgress")) {
            mMainView.setProgress((Integer) args[0], (Integer) args[1]);
        } else if (method.getName().equals("closeLoading") && mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        try {
            // The callback's own exception is unwrapped from InvocationTargetException and
            // rethrown, and other reflective failures are wrapped. Unlike binding errors, these do
            // not go to onJSError.
            method.invoke(mCallback, args);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        }
    }

    /** One message to the game: funcName, callbackId and data (name/value pairs, or one object). */
    private void send(String funcName, String callbackId, Object... values) {
        Map<String, Object> msg = new LinkedHashMap<>();
        Map<String, Object> data = new LinkedHashMap<>();
        // Keys at even positions must be Strings, or the cast throws. With an odd count above one,
        // the last value has no pair and is not sent.
        for (int i = 0; i + 1 < values.length; i += 2) {
            data.put((String) values[i], values[i + 1]);
        }
        msg.put("funcName", funcName);
        msg.put("callbackId", callbackId);
        // Example: send("init", "7", "url", "u") gives
        // {"funcName":"init","callbackId":"7","data":{"url":"u"}}, while a single Userinfo becomes
        // data itself.
        msg.put("data", values.length == 1 ? values[0] : data);
        // mEngine is only set by setExternalInterface.
        mEngine.callExternalInterface("sendToJS", mGson.toJson(msg));
    }

    /**
     * Each reply below echoes the funcName and callbackId of the message it answers, so the game
     * can match it to its pending call.
     */
    public void initCallback(ConnectionBean bean, String url) {
        send(bean.funcName, bean.callbackId, "url", url);
    }

    public void doJsReadyCallback(ConnectionBean bean, String version, int platform, int versionCode, String language,
                                  String langCache, String build, List functions) {
        // data holds these seven named values in this order.
        send(bean.funcName, bean.callbackId, "version", version, "platform", platform, "versionCode", versionCode,
                "language", language, "langCache", langCache, "build", build, "functions", functions);
    }

    public void loginSuccess(ConnectionBean bean, Userinfo userinfo) {
        send(bean.funcName, bean.callbackId, userinfo);
    }

    public void vibratorCallback(ConnectionBean bean, String result) {
        send(bean.funcName, bean.callbackId, "result", result);
    }

    public void certificationResult(ConnectionBean bean, boolean result) {
        send(bean.funcName, bean.callbackId, "result", result);
    }

    public void shareCallback(ConnectionBean bean, String result) {
        send(bean.funcName, bean.callbackId, "result", result);
    }

    /** The back key was pressed. */
    public void modoOnEvent() {
        // With no values, data is an empty object and callbackId is null, because this event does
        // not answer a game message.
        send("modoOnEvent", null);
    }

    /**
     * The parameter names double as the data keys the game must send, so renaming a parameter
     * changes the protocol. A ConnectionBean parameter gets the message itself, which the reply
     * methods above need.
     */
    public interface JConnectNCallback {
        void init(ConnectionBean obj);

        void onJSError(String error);

        void moreShare(ConnectionBean obj, List sharePlatforms, int imageType, String content, String shareTitle,
                       String shareDes, String systemContent);

        void oneShare(ConnectionBean obj, String sharePlatform, int imageType, String content, String shareTitle,
                      String shareDes, String systemContent);

        void playVideo(ConnectionBean obj, Integer isPlay, String videoUrl);

        void playVideoErr(ConnectionBean obj, Integer code, String msg);

        void loginSuc();

        void pay(String productId, String productName, String productDesc, String amount, String notifyUrl,
                 String userName, String extendsInfo, String order, String gameChannelId);

        void clearTagProcess(String tag);

        void tagProcess(String eventName, String behavior, TagProcessBean.DataBean data);

        void roleCreate(Long serverId, String serverName, String roleId, Long level);

        void roleLevelUp(String roleId, String serverName, Long level);

        void accountCreate(String openId);

        void roleLogin(Long serverId, String serverName, String roleId, Long level, String account);

        void onError(String error);

        void reloadGame();

        void exitGame();

        void modoExitApp();

        void requestSdk();

        void loginFail(String msg);

        void doJsReady(ConnectionBean obj);

        /**
         * The int parameters are required keys; dispatch also feeds loaded and total to the
         * progress bar.
         */
        void runProgress(int loaded, int total, String group, String key);

        void initEngine(NativeConfigBean bean, String url);

        void showLoadingMsg(String name, String message);

        void closeLoading();

        void login(ConnectionBean obj);

        void modoVibrateLong(ConnectionBean obj);

        void certification(ConnectionBean obj);

        void modoVibrateShort(ConnectionBean obj);

        void showConversation(String data);

        void accountLogin();

        void sdk2Adjust(String gameInfo);

        void sendTagProcess(String gameInfo, String behavior);
    }
}
