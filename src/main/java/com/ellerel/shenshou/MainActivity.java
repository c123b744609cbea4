/*
 * Hosts a native game engine (EgretNativeAndroid) in a full-screen activity and answers the game's
 * bridge requests for login, payment, sharing, vibration, analytics and exit. onCreate builds the
 * views and the JConnectN bridge, then runs the permission flow. When that flow settles, init
 * starts the SDK and the trackers, and requestData fetches the init config, whose url and flags
 * the bridge and the engine read later. Callbacks registered in setJCNCallback drive the rest:
 * logins go through modoLogin and mLogin, sometimes behind an update dialog or a delayed Handler
 * message, and shares keep their state in fields that shareListener and shareBoardlistener read
 * back. EventBus messages and the back key can restart or close the app.
 */
package com.ellerel.shenshou;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.NativeConfigBean;
import com.lorriria.driverlibrary.bean.TagProcessBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.driverlibrary.view.MainView;
import com.lorriria.sdk.activity.ModoAuthActivity;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.PayFinishBean;
import com.lorriria.sdk.callback.PayCallback;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.util.SPUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.ellerel.shenshou.http.BaseHttp;
import com.ellerel.shenshou.http.InitHttp;
import com.ellerel.shenshou.reyun.ReyunNewUtil;
import com.ellerel.shenshou.toutiao.ToutiaoUtil;
import com.ellerel.shenshou.utils.StringToBitMap;
import com.ycbjie.ycupdatelib.UpdateFragment;
import com.ycbjie.ycupdatelib.UpdateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on CheckPermissionsActivity for checkPermission, setPermissionsCallback and
 * requestPermissions, which permissionCheck uses.
 */
public class MainActivity extends CheckPermissionsActivity {
    /**
     * Created in initEgret when the game asks for the engine and null before that, so the
     * lifecycle methods and exit check it before use.
     */
    private EgretNativeAndroid nativeAndroid;

    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Carries two meanings. As a Handler message it clears the double-back exit flag. As an
     * EventBus message it finishes the activity and kills the process.
     */
    private final int FINISH_APP = 4;
    /**
     * EventBus code that finishes the activity and relaunches the app through restartApp.
     */
    private final int RESTART_APP = 6;
    /**
     * Delay in milliseconds before a queued MODO_LOGIN message runs modoLogin. It applies to every
     * login after the first and to the replay in onNewIntent.
     */
    private final long DELAY_LOGIN_TIME = 200;
    private final String LOCAL_USER = "local_user";


    /**
     * Bridge between the game and this activity. findView builds it before permissionCheck runs,
     * so init, requestData and every callback can use it.
     */
    private JConnectN mJConnectN;
    private Context mContext;
    /**
     * Guards modoLogin against re-entry. It is set true once a login or update dialog starts, and
     * cleared on login success and in onNewIntent.
     */
    private boolean mIsLogin = false;
    /**
     * True until the first login succeeds. It decides whether a login request runs at once or
     * through the delayed Handler message.
     */
    private boolean isFirstLogin = true;
    /**
     * Set on login success and passed to ModoUtil.authen for certification. It is null before any
     * login.
     */
    private ModoUserinfo mModoUserinfo;
    private Userinfo mUserinfo;
    /**
     * Login request still waiting for success. onNewIntent replays it, and mLogin clears it once
     * the login is reported.
     */
    private ConnectionBean mLoginConnectionBean;
    /**
     * Copied from the init config. When true, the back key goes to the game instead of the
     * double-press exit.
     */
    private boolean isAndroidBtnBack = false;

    private MainView mMainView;

    /**
     * Game url from the init config, handed back to the game in the bridge init callback. It is
     * null until requestData succeeds.
     */
    private String mUrl;

    /**
     * Share state saved by moreShare so shareBoardlistener can build the share when a board button
     * is tapped. Each moreShare call overwrites it. For mContentType, 1 means image and 2 means
     * link or text.
     */
    private String mShareContent;
    private String mShareTitle;
    private String mSystemContent;
    private int mContentType;
    private String mShareDes;
    /**
     * Double-back exit flag. The first back press sets it, and the FINISH_APP Handler message
     * clears it 2 s later.
     */
    private boolean isExit;
    private RelativeLayout loading_pb, rl_content;
    /**
     * Parsed init config. initEgret reads its data.configUrl.mode, so it must be set before the
     * engine starts with a non-null config.
     */
    private InitBean mInitBean;
    /**
     * Recreated by each share call. It decodes the system content into the bitmap field.
     */
    private StringToBitMap stringToBitMap;
    /**
     * Last bitmap decoded for a system image share; onDestroy recycles it.
     */
    private Bitmap bitmap;
    /**
     * Both trackers are created by init. Any callback that finds one of them still null creates it
     * before use.
     */
    private ToutiaoUtil mToutiaoUtil;
    private ReyunNewUtil mReYunUtil;

    /**
     * Becomes true once the permission flow has given its first answer, or at once when no request
     * is needed. requestSdk refetches the config only after that.
     */
    private boolean isCheckPermission = false;
    /**
     * Built during construction on the main thread, so it runs there. It handles the 2 s
     * double-back reset and delayed logins. Returning false lets the Handler's own handleMessage
     * run too.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_APP:
                    isExit = false;
                    break;
                // msg.obj carries the ConnectionBean of the login request being run.
                case MODO_LOGIN:
                    modoLogin((ConnectionBean) msg.obj);
                    break;
            }

            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so restart and finish messages are received; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        isFirstLogin = true;
        mContext = MainActivity.this;
        // setContentView must come before findView, which looks up the loading, debug and content
        // views.
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Fetched before permissionCheck and before any bridge callback, because the vibrate
        // callbacks and onStop use it without a null check.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // findView builds mJConnectN and registers the callbacks. permissionCheck may call init
        // straight away, and init needs both, so this order must stay.
        findView();
        permissionCheck();

        // The switch callback is empty, so a switch success changes nothing here.
        ModoUtil.setSwitchCallback(new ModoMainActivity.ModoLoginCallback() {
            @Override
            public void success(ModoUserinfo userinfo) {
            }
        });
    }

    /**
     * EventBus delivers these on the main thread. RESTART_APP relaunches the app and FINISH_APP
     * kills the process; any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        switch (message.what) {
            case RESTART_APP:
                finish();
                MainActivity.restartApp(this);
                break;

            case FINISH_APP:
                finish();
                System.exit(0);
                break;
        }
    }

    /**
     * Builds MainView over the loading, debug and logo views, then creates the bridge on it. The
     * callbacks are registered before the loading view is attached.
     */
    private void findView() {
        // The notch flag is passed on to the logo view layout.
        boolean notch = CommonUtil.hasNotchScreen(this);
        rl_content = findViewById(R.id.content);
        RelativeLayout rl_loading_view = findViewById(R.id.loading_view);
        ProgressBar progress_pb = findViewById(R.id.progress_pb);
        TextView progress_tv = findViewById(R.id.progress_tv);
        TextView tips_tv = findViewById(R.id.tips_tv);
        loading_pb = findViewById(R.id.loading_pb);
        TextView tv_memory = findViewById(R.id.tv_memory);
        Button console_btn = findViewById(R.id.console_btn);


        mMainView = new MainView(this);
        mMainView.setLoadingView(progress_pb, progress_tv, tips_tv);
        // "1.0.0" is the version shown in the debug view.
        mMainView.setDebugView(tv_memory, console_btn, "1.0.0");
        mMainView.setLogoView(loading_pb, null, notch);
        mJConnectN = new JConnectN(this, mMainView);
        setJCNCallback();

        mJConnectN.setLoadingView(rl_loading_view);
    }


    /**
     * Runs only once the permission flow has finished. It starts the SDK, reports device
     * activation, starts both trackers, marks the bridge initialised and then fetches the init config.
     */
    private void init() {
        ModoUtil.init(getResources().getString(R.string.modosdk_appid), null);
        //设置设备激活
        ModoUtil.postDeviceActive(getCachedDeviceId());
        // initReyun reads ModoUtil.getClid, so it runs after ModoUtil.init.
        initReyun();
        //初始化头条
        initToutiao();
        // Marks the bridge as initialised before requestData, whose success hands the config to
        // it.
        mJConnectN.setInit(true);
        // Replaces the default 1 of locale; here it is only logged.
        locale = CommonUtil.getLocale(this);
        ConsoleLogUtil.logI("系统语言：" + locale, "login", 10000);
        LogUtil.e(TAG, "系统语言：" + locale);
        requestData();

    }

    /**
     * Creates a new tracker on each call, initialised with the app context and the clid as a
     * string, then starts it. init calls it unconditionally; the other callers call it only when
     * mReYunUtil is null.
     */
    private void initReyun() {
        mReYunUtil = new ReyunNewUtil();
        mReYunUtil.init(getApplicationContext(), "" + ModoUtil.getClid());
        mReYunUtil.startup();
    }

    /**
     * Only constructs the tracker. The callbacks call it when the field is still null.
     */
    private void initToutiao() {
        mToutiaoUtil = new ToutiaoUtil();
    }

    /**
     * Fetches the init config for the system language and any cached user language. It hands
     * either the parsed result or the error to the bridge.
     */
    private void requestData() {
        // 确定用户语言


        String langCache = SPUtil.getInstance(this).getString("LANGUAGE_CACHE");
        // A non-empty cache becomes a path segment: "en" gives "/userLanguage/en". An empty cache
        // is passed on as "".
        if (!langCache.equals("")) {
            langCache = "/userLanguage/" + langCache;
        }
        InitHttp.queryInitUrl(CommonUtil.getSysLanguage(mContext), langCache, new BaseHttp.RequestCallback() {
            @Override
            public void success(final String msg) {
                // Parsing and the bridge hand-off are posted to the UI thread, whatever thread the
                // callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        mInitBean = gson.fromJson(msg, InitBean.class);
                        // An empty body parses to null. In that case the old config and fields
                        // stay, and the bridge gets no success call.
                        if (mInitBean != null) {
                            isAndroidBtnBack = mInitBean.data.androidBtnBack;
                            mUrl = mInitBean.url;
                            // The permission result is passed before the config, so the bridge
                            // knows whether external storage can be written.
                            mJConnectN.setHaveWriteExtPermission(isHaveWriteExtPermission);
                            mJConnectN.getSdkDataSuc(mInitBean);
                        }
                    }
                });

            }

            @Override
            public void fail(String msg) {
                // Unlike success, this is not posted to the UI thread.
                mJConnectN.getSdkDataFail(msg);
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replays a login that has not yet reported success. mIsLogin is cleared so modoLogin does
        // not skip it, and the login runs after DELAY_LOGIN_TIME.
        if (mLoginConnectionBean != null) {
            mIsLogin = false;
            Message message = Message.obtain();
            message.what = MODO_LOGIN;
            message.obj = mLoginConnectionBean;
            mHandler.sendMessageDelayed(message, DELAY_LOGIN_TIME);
        }
    }


    /**
     * Builds and configures the engine and adds its view. It stops without adding the view if
     * OpenGL ES 2.0 is missing or initialize fails.
     */
    private void initEgret(NativeConfigBean bean, String url) {
        nativeAndroid = new EgretNativeAndroid(this);
        // The bridge gets the engine before the GL check, so it holds the instance even when the
        // view is never added.
        mJConnectN.setExternalInterface(nativeAndroid);
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        nativeAndroid.config.useCutout = true;
        nativeAndroid.config.immersiveMode = true;
        // A null bean keeps the engine's default display and cache settings; only cutout and
        // immersive mode are set.
        if (bean != null) {
            nativeAndroid.config.showFPS = bean.showFPS;
            nativeAndroid.config.fpsLogTime = bean.fpsLogTime;
            nativeAndroid.config.disableNativeRender = bean.disableNativeRender;
            nativeAndroid.config.clearCache = bean.clearCache;
            nativeAndroid.config.loadingTimeout = bean.loadingTimeout;
            // Reads mInitBean, so requestData must have succeeded first. In "zip" mode the engine
            // loads from the preload path.
            if ("zip".equals(mInitBean.data.configUrl.mode)) {
                nativeAndroid.config.preloadPath = PreloadUtil.preloadPath;
            }
        }
        ConsoleLogUtil.logI("加载的地址：" + url, "login", 2);
        if (!nativeAndroid.initialize(url)) {
            ConsoleLogUtil.logE("原生引擎加载失败：" + url, "login", 2);
            return;
        }
        // Index 0 places the engine view first in rl_content, beneath its other children.
        rl_content.addView(nativeAndroid.getRootFrameLayout(), 0);
    }


    /**
     * Entry point for every login request. When the SDK version is null or "1.0.0", it runs mLogin
     * directly. Otherwise it shows the update dialog and logs in only when the dialog reports
     * dismissal. mIsLogin is set at the end in both branches and blocks further calls until
     * success or onNewIntent.
     */
    private void modoLogin(final ConnectionBean connectionBean) {
        if (mIsLogin) {
            return;
        }

        if (ModoUtil.getVersionNum() == null || ModoUtil.getVersionNum().equals("1.0.0")) {
            mLogin(connectionBean);
        } else {
            UpdateUtils.clearDownload();
            // The force flag, apk url and version info come from ModoUtil; the app name comes from
            // resources.
            UpdateFragment.showFragment(this, ModoUtil.isForceUpdate(), ModoUtil.getApkUrl(), getResources().getString(R.string.app_name),
                    ModoUtil.getVersionInfo(), "com.xunlegame.ygll.toutiao.small", new UpdateFragment.YcUpdateCallback() {
                        @Override
                        public void isDismiss(boolean isDismiss) {
                            // If the callback passes false, the login never starts, and mIsLogin
                            // stays true until onNewIntent clears it.
                            if (isDismiss) {
                                mLogin(connectionBean);
                            }
                        }
                    });

        }
        mIsLogin = true;
    }

    /**
     * Starts the SDK login. On success it copies each user field into a Userinfo with the app id
     * and reports it with the request's ConnectionBean. It then clears the pending request and may
     * show the floating user window.
     */
    private void mLogin(final ConnectionBean connectionBean) {
        ModoUtil.login(MainActivity.this, new ModoMainActivity.ModoLoginCallback() {
            @Override
            public void success(ModoUserinfo userinfo) {
                // From here on, later login requests go through the delayed Handler message.
                isFirstLogin = false;
                mModoUserinfo = userinfo;

                // Clearing mIsLogin lets the next modoLogin call run.
                mIsLogin = false;
                mUserinfo = new Userinfo();
                mUserinfo.setHeadImgUrl(userinfo.getHeadImgUrl());
                mUserinfo.setIsNameAuth(userinfo.getIsNameAuth());
                mUserinfo.setNickName(userinfo.getNickName());
                mUserinfo.setOpenId(userinfo.getOpenId());
                mUserinfo.setPhone(userinfo.getPhone());
                mUserinfo.setSignature(userinfo.getSignature());
                mUserinfo.setTimestamp(userinfo.getTimestamp());
                mUserinfo.setToken(userinfo.getToken());
                mUserinfo.setAppId(getResources().getString(R.string.modosdk_appid));
                mJConnectN.loginSuccess(connectionBean, mUserinfo);
                // Nothing is left for onNewIntent to replay.
                mLoginConnectionBean = null;
                if (ModoUtil.isShowUser()) {
                    showWindow();
                }
            }
        });
    }


    /**
     * Handler code for a delayed login; msg.obj holds the ConnectionBean.
     */
    private static final int MODO_LOGIN = 7;

    /**
     * 重启整个APP
     */
    public static void restartApp(Context context) {
        // Without a PackageManager or a launch intent, nothing happens. CLEAR_TOP brings the
        // launch activity to the top of its task.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }

    }


    /**
     * Shows the floating magnet view. A click opens the SDK window; removing it does nothing.
     * onStart and onStop attach and detach it.
     */
    private void showWindow() {
        FloatingView.get().add();
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                ModoUtil.showWindow(MainActivity.this);
            }
        });
    }


    /**
     * Left-pads a version part to three digits: "5" gives "005" and "12" gives "012". An empty
     * part, or one of three or more characters, is returned unchanged.
     */
    private String padVersionPart(String str) {
        String string = str;
        switch (str.length()) {
            case 1:
                string = "00" + str;
                break;
            case 2:
                string = "0" + str;
                break;
        }
        return string;
    }


    /**
     * Defaults to 1 until init replaces it with CommonUtil.getLocale.
     */
    private int locale = 1;

    /**
     * Registers the single callback set through which the game drives the activity. Most callbacks
     * reply through mJConnectN with the request's ConnectionBean.
     */
    private void setJCNCallback() {

        mJConnectN.setJCNCallback(new JConnectN.JConnectNCallback() {
            @Override
            public void init(ConnectionBean obj) {

                // Answers the game's init with the url from the init config.
                mJConnectN.initCallback(obj, mUrl);
            }

            @Override
            public void onJSError(String error) {
                ToastUtil.showMsg(mContext, error);
            }

            // Shows a share board or shares directly. "SYSTEM" becomes a "more" button handled by
            // shareBoardlistener; the other names become SHARE_MEDIA values. Without SYSTEM, more
            // than one platform opens a board and exactly one shares at once. A list of one
            // platform plus SYSTEM opens a board with that platform and the more button. An
            // imageType other than 1 or 2 does nothing.
            @Override
            public void moreShare(final ConnectionBean obj, List sharePlatforms,
                                  int imageType, String content, String shareTitle, String shareDes, String systemContent) {
                // Saved for shareListener and shareBoardlistener, which answer only the latest
                // share.
                mShareConnectionBean = obj;
                mSystemContent = systemContent;
                mShareContent = content;
                mContentType = imageType;
                mShareTitle = shareTitle;
                mShareDes = shareDes;

                stringToBitMap = new StringToBitMap();
                // 分享的平台列表
                List platformList = new ArrayList();
                // 是否包含SYSTEM平台
                boolean isContainSystem = sharePlatforms.contains("SYSTEM");
                // 排除system，留下非system平台
                if (isContainSystem) {
                    // Removes the entry from the list the bridge passed in.
                    sharePlatforms.remove("SYSTEM");
                }
                for (int i = 0; i < sharePlatforms.size(); i++) {
                    platformList.add(SHARE_MEDIA.convertToEmun(String.valueOf(sharePlatforms.get(i))));
                }
                // Copies the converted platforms into an array for setDisplayList.
                SHARE_MEDIA[] platformTemp = new SHARE_MEDIA[platformList.size()];
                for (int i = 0; i < platformList.size(); i++) {
                    platformTemp[i] = (SHARE_MEDIA) platformList.get(i);
                }
                // 平台分享
                if (imageType == 1) {
                    UMImage image = new UMImage(MainActivity.this, content);
                    // 含SYSTEM时打开分享面板，SYSTEM为"更多"按钮
                    if (isContainSystem) {
                        // With a board click callback set, board taps go to shareBoardlistener,
                        // which starts the actual share itself.
                        new ShareAction(MainActivity.this)
                                .setDisplayList(platformTemp)
                                .addButton("更多", "system", "more", "more")
                                .withMedia(image)
                                .setShareboardclickCallback(shareBoardlistener)
                                .open();
                    } else {
                        // Counts only converted platforms, so SYSTEM is already excluded.
                        if (platformList.size() > 1) {
                            new ShareAction(MainActivity.this)
                                    .setDisplayList(platformTemp)
                                    .withMedia(image)
                                    .setCallback(shareListener)
                                    .open();
                        } else {
                            // 分享图片
                            new ShareAction(MainActivity.this)
                                    .setPlatform(SHARE_MEDIA.convertToEmun(String.valueOf(sharePlatforms.get(0))))
                                    .withMedia(image)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    }
                } else if (imageType == 2) {
                    // Type 2 shares the content as a link with a title and a description.
                    UMWeb web = new UMWeb(content);
                    web.setTitle(shareTitle);//标题
                    web.setDescription(shareDes);//描述
                    // 含SYSTEM时打开分享面板，SYSTEM为"更多"按钮
                    if (isContainSystem) {
                        new ShareAction(MainActivity.this)
                                .setDisplayList(platformTemp)
                                .addButton("更多", "system", "more", "more")
                                .withMedia(web)
                                .setShareboardclickCallback(shareBoardlistener)
                                .open();
                    } else {
                        if (platformList.size() > 1) {
                            new ShareAction(MainActivity.this)
                                    .setDisplayList(platformTemp)
                                    .withMedia(web)
                                    .setCallback(shareListener)
                                    .open();
                        } else {
                            //链接分享
                            new ShareAction(MainActivity.this)
                                    .setPlatform(SHARE_MEDIA.convertToEmun(String.valueOf(sharePlatforms.get(0))))
                                    .withMedia(web)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    }
                }
            }

            // Shares to one platform. "SYSTEM" goes through the Android chooser and reports
            // success as soon as the chooser starts, not when the user completes it. Other
            // platforms share through ShareAction and report through shareListener.
            @Override
            public void oneShare(final ConnectionBean obj, String sharePlatform,
                                 int imageType, String content, String shareTitle, String shareDes, String systemContent) {
                mShareConnectionBean = obj;
                stringToBitMap = new StringToBitMap();
                if (imageType == 1) {
                    if (sharePlatform.equals("SYSTEM")) {
                        // Decodes systemContent into a bitmap and stores it in MediaStore to get a
                        // content uri for EXTRA_STREAM.
                        bitmap = stringToBitMap.stringtoBitmap(systemContent);
                        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                        // insertImage returns null when storing fails. shareListener then reports
                        // "error" for the saved request.
                        if (path == null) {
                            // 图片无法保存时分享失败
                            shareListener.onError(null, null);
                            return;
                        }
                        Uri uri = Uri.parse(path);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/*");
                        Intent chooser = Intent.createChooser(shareIntent, "");
                        startActivity(chooser);
                        if (mShareConnectionBean != null && mJConnectN != null) {
                            mJConnectN.shareCallback(mShareConnectionBean, "success");
                        }
                    } else {
                        UMImage image = new UMImage(MainActivity.this, content);
                        // 分享图片
                        new ShareAction(MainActivity.this)
                                .setPlatform(SHARE_MEDIA.convertToEmun(sharePlatform))
                                .withMedia(image)
                                .setCallback(shareListener)
                                .share();
                    }
                } else if (imageType == 2) {
                    // For a text share, the content goes in EXTRA_TEXT and shareTitle becomes the
                    // chooser title.
                    if (sharePlatform.equals("SYSTEM")) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                        Intent chooser = Intent.createChooser(shareIntent, shareTitle);
                        startActivity(chooser);
                        if (mShareConnectionBean != null && mJConnectN != null) {
                            mJConnectN.shareCallback(mShareConnectionBean, "success");
                        }
                    } else {
                        UMWeb web = new UMWeb(content);
                        web.setTitle(shareTitle);//标题
                        web.setDescription(shareDes);//描述
                        //链接分享
                        new ShareAction(MainActivity.this)
                                .setPlatform(SHARE_MEDIA.convertToEmun(sharePlatform))
                                .withMedia(web)
                                .setCallback(shareListener)
                                .share();
                    }
                }
            }

            @Override
            public void playVideo(ConnectionBean obj, Integer isPlay, String videoUrl) {

            }

            @Override
            public void playVideoErr(ConnectionBean obj, Integer code, String msg) {

            }

            @Override
            public void loginSuc() {
                LogUtil.i(TAG, "调用loginSuc");
            }

            // Passes the order to the SDK payment with device parameters appended. When an order
            // finishes with status "0", it reports the purchase to mToutiaoUtil in CNY.
            @Override
            public void pay(String productId, String productName, String productDesc, String amount, String notifyUrl, String userName, String extendsInfo, String order, String gameChannelId) {
                LogUtil.i(TAG, "遊戲調用支付");
                // Builds a query-string fragment in which each pair starts with '&':
                // "&imei=…&androidId=…&osVersion=…&ip=…&deviceType=…". The imei value comes from
                // getCachedDeviceId, so a cached id is reused.
                String othSdkParams = "&imei=" + getCachedDeviceId() + "&androidId=" + CommonUtil.getDeviceId(MainActivity.this) + "&osVersion=" + CommonUtil.getSystemVersion() + "&ip=" + CommonUtil.getIPAddress(MainActivity.this) + "&deviceType=" + CommonUtil.getPhoneModel();
                ModoUtil.modoPay(MainActivity.this, productId, productName, productDesc, amount, notifyUrl, userName, extendsInfo, order, gameChannelId, othSdkParams, new PayCallback() {
                    @Override
                    public void payFinish(PayFinishBean obj) {
                        try {
                            if ("0".equals(obj.orderStatus)) {
                                if (mToutiaoUtil == null) {
                                    initToutiao();

                                }
                                // orderAmount must be an integer string. "600" reports 600, while
                                // "6.00" throws NumberFormatException, which is caught below and
                                // only logged.
                                mToutiaoUtil.setPurchase(null, obj.orderName, obj.orderId, 1, obj.payType, "CNY", true, Integer.parseInt(obj.orderAmount));

                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "巨量引擎上报充值失败");
                        }

                    }
                });

            }

            @Override
            public void clearTagProcess(String tag) {

            }

            @Override
            public void tagProcess(String eventName, String behavior, TagProcessBean.DataBean data) {

            }

            // Reports a registration to both trackers. The server id is turned into a string with
            // + "", so 12 becomes "12" and null becomes "null".
            @Override
            public void roleCreate(final Long serverId, final String serverName, final String roleId, final Long level) {
                LogUtil.i(TAG, "调用roleCreate");
                if (mReYunUtil == null) {
                    initReyun();

                }
                mReYunUtil.register(serverId + "");


                if (mToutiaoUtil == null) {
                    initToutiao();

                }
                //注册成功调用
                mToutiaoUtil.setRegister("GF", true);
            }

            @Override
            public void roleLevelUp(String name, String s, Long aLong) {
                LogUtil.i(TAG, "调用roleLevelUp");
                if (mToutiaoUtil == null) {
                    initToutiao();

                }

                // intValue narrows the level to an int before it is reported.
                mToutiaoUtil.setUpdateLevel(aLong.intValue());
            }

            @Override
            public void accountCreate(String openId) {
                LogUtil.i(TAG, "调用accountCreate");
                if (mReYunUtil == null) {
                    initReyun();
                }

                // "event_1" is passed as the event name as it stands.
                mReYunUtil.setEvent(openId, "event_1");

                if (mToutiaoUtil == null) {
                    initToutiao();

                }
                mToutiaoUtil.accountCreate(openId);


            }

            @Override
            public void roleLogin(Long serverId, final String serverName, final String roleId, final Long  level, final String account) {
                // Registers the role with the SDK before the trackers record the login.
                ModoUtil.addRole(roleId, serverId + "");

                if (mReYunUtil == null) {
                    initReyun();

                }
                mReYunUtil.login(serverId + "");



                if (mToutiaoUtil == null) {
                    initToutiao();

                }

                //登录时调用
                mToutiaoUtil.login("MODO", true);

            }

            @Override
            public void onError(String error) {
            }

            // Finishes the activity and relaunches the app through its launch intent.
            @Override
            public void reloadGame() {

                finish();

                MainActivity.restartApp(MainActivity.this);
            }

            // exitGame and modoExitApp both end in exit().
            @Override
            public void exitGame() {
                LogUtil.i(TAG, "调用exitGame");
                exit();
            }

            @Override
            public void modoExitApp() {
                LogUtil.i(TAG, "调用modoExitApp");
                exit();
            }

            // Refetches the init config on request, but only once the permission flow has given an
            // answer.
            @Override
            public void requestSdk() {
                if (isCheckPermission) {
                    requestData();
                }
            }

            @Override
            public void loginFail(String msg) {
                LogUtil.i(TAG, "mainactivity 登录失败:" + msg);
            }

            // Sends the app version, its numeric form, the language, the cached language and the
            // supported function names to the game. "1.0.0" splits into "1", "0" and "0". Each
            // later part pads to "000", so version becomes "1000000" and versionInt 1000000.
            // 1001001 remains only if parsing fails.
            @Override
            public void doJsReady(ConnectionBean connectionBean) {
                LogUtil.i(TAG, "调用doJsReady");
                String version = "1.0.0";
                String[] versionArray = version.split("\\.");
                String num1 = padVersionPart(versionArray[1]);
                String num2 = padVersionPart(versionArray[2]);
                version = versionArray[0] + num1 + num2;
                int versionInt = 1001001;
                try {
                    versionInt = Integer.parseInt(version);
                } catch (Exception e) {

                }
                String language = CommonUtil.getSysLanguage(MainActivity.this);
                String langCache = SPUtil.getInstance(MainActivity.this).getString("LANGUAGE_CACHE");
                List functions = Arrays.asList("share", "evaluate", "custService", "bindPhone", "androidBtnBack","invite","screenShot");
                // The version string, the 1 and the last string literal are passed on as they
                // stand.
                mJConnectN.doJsReadyCallback(connectionBean, "1.0.0", 1, versionInt, language, langCache, "20191205.01", functions);
            }


            @Override
            public void runProgress(int loaded, int total, String group, String key) {
                LogUtil.i(TAG, "调用runProgress");


            }

            @Override//接收js传递过来的游戏方式
            public void initEngine(NativeConfigBean bean, String url) {


                // Engine settings and the url come from the game's request.
                initEgret(bean, url);
            }

            @Override
            public void showLoadingMsg(final String name, final String message) {
                ToastUtil.showMsg(MainActivity.this, message);
            }

            @Override
            public void closeLoading() {
                LogUtil.i(TAG, "调用closeLoading");
            }

            // Stores the request as pending. The first login runs at once; later ones go through
            // the Handler after DELAY_LOGIN_TIME.
            @Override
            public void login(final ConnectionBean obj) {
                mLoginConnectionBean = obj;
                if (isFirstLogin) {
                    modoLogin(obj);
                } else {
                    Message message = Message.obtain();
                    message.what = MODO_LOGIN;
                    message.obj = obj;
                    mHandler.sendMessageDelayed(message, DELAY_LOGIN_TIME);
                }

            }

            @Override
            public void modoVibrateLong(ConnectionBean obj) {
                // The pattern is {off, on}, and -1 means no repeat: it waits 500 ms, then vibrates
                // for 3000 ms. "1" is reported right after the vibration starts.
                vibrator.vibrate(new long[]{500, 3000}, -1);

                if (mJConnectN != null) {
                    mJConnectN.vibratorCallback(obj, "1");
                }

            }

            @Override
            public void certification(final ConnectionBean obj) {
                // Uses the user from the last login and the cancel text from resources. The result
                // is reported to the game as true or false.
                ModoUtil.authen(MainActivity.this, mModoUserinfo, getResources().getString(R.string.auth_tips_cancle), new ModoAuthActivity.ModoAuthCallback() {
                    @Override
                    public void authSuc() {
                        mJConnectN.certificationResult(obj, true);
                    }

                    @Override
                    public void authFail() {
                        mJConnectN.certificationResult(obj, false);
                    }
                });
            }

            @Override
            public void modoVibrateShort(ConnectionBean obj) {
                // Waits 100 ms, then vibrates for 500 ms, with no repeat.
                vibrator.vibrate(new long[]{100, 500}, -1);

                if (mJConnectN != null) {
                    mJConnectN.vibratorCallback(obj, "1");
                }

            }

            @Override
            public void showConversation(String str) {

                String encodedData = "";
                try {
                    // Gson turns the string into a JSON string literal, which is then URL-encoded:
                    // hi gains quotes and is sent as %22hi%22. If encoding throws, an empty string
                    // is sent.
                    encodedData = URLEncoder.encode(new Gson().toJson(str), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                ModoUtil.showConversation(MainActivity.this, encodedData);


            }

            @Override
            public void accountLogin() {

            }

            @Override
            public void sdk2Adjust(String gameInfo) {

            }


            @Override
            public void sendTagProcess(String gameInfo, String behavior) {

            }


        });
    }

    /**
     * Answers the saved share request. A result reports "success", while an error or a cancel
     * reports "error". Nothing is sent when no request is saved, as after onDestroy.
     */
    private UMShareListener shareListener = new UMShareListener() {//分享的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (mShareConnectionBean != null && mJConnectN != null) {
                mJConnectN.shareCallback(mShareConnectionBean, "success");
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (mShareConnectionBean != null && mJConnectN != null) {
                mJConnectN.shareCallback(mShareConnectionBean, "error");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (mShareConnectionBean != null && mJConnectN != null) {
                mJConnectN.shareCallback(mShareConnectionBean, "error");
            }
        }
    };

    /**
     * Bean of the latest share request. Each share call overwrites it, so only the newest request
     * gets answers.
     */
    private ConnectionBean mShareConnectionBean;

    /**
     * Handles taps on a board opened with the more button. A null SHARE_MEDIA means the custom
     * button; of these, only keyword "system" is handled, sharing through the Android chooser and
     * reporting success at once. A platform tap rebuilds the media from the saved share fields and
     * shares with shareListener.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // 平台分享
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("system")) {
                    // 图片分享
                    if (mContentType == 1) {
                        // stringToBitMap was set by the moreShare call that opened the board.
                        bitmap = stringToBitMap.stringtoBitmap(mSystemContent);
                        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                        if (path == null) {
                            // 图片无法保存时分享失败
                            shareListener.onError(null, null);
                            return;
                        }
                        Uri uri = Uri.parse(path);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/*");
                        Intent chooser = Intent.createChooser(shareIntent, "");
                        startActivity(chooser);
                    } else {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, mShareContent);
                        Intent chooser = Intent.createChooser(shareIntent, mShareTitle);
                        startActivity(chooser);
                    }
                    if (mShareConnectionBean != null && mJConnectN != null) {
                        mJConnectN.shareCallback(mShareConnectionBean, "success");
                    }
                }
            } else {
                // Any content type other than 1 is shared as a link.
                if (mContentType == 1) {
                    UMImage image = new UMImage(MainActivity.this, mShareContent);
                    new ShareAction(MainActivity.this)
                            .setPlatform(share_media)
                            .withMedia(image)
                            .setCallback(shareListener)
                            .share();
                } else {
                    UMWeb web = new UMWeb(mShareContent);
                    web.setTitle(mShareTitle);//标题
                    web.setDescription(mShareDes);//描述
                    new ShareAction(MainActivity.this)
                            .setPlatform(share_media)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                }
            }
        }


    };

    /**
     * Returns the stored id, or else the first non-empty value of IMEI, device id and a generated
     * UUID. The result is written back on every call, so once an id is stored it keeps being
     * returned even if the sources change.
     */
    private String getCachedDeviceId() {
        String deviceid = SPUtil.getInstance(this).getString("deviceId");
        if (TextUtils.isEmpty(deviceid)) {
            deviceid = CommonUtil.getIMEI(this);
            if (TextUtils.isEmpty(deviceid)) {
                deviceid = CommonUtil.getDeviceId(this);
                if (TextUtils.isEmpty(deviceid)) {
                    deviceid = CommonUtil.getMyUUID();
                }
            }
        }
        SPUtil.getInstance(this).putString("deviceId", deviceid);
        return deviceid;
    }

    /**
     * Tells the tracker, stops the engine if one exists, drops any pending double-back reset and
     * finishes. Unlike the EventBus FINISH_APP message, it does not kill the process.
     */
    private void exit() {
        if (mReYunUtil == null) {
            initReyun();

        }
        //退出游戏时调用
        mReYunUtil.exitSdk();
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        mHandler.removeMessages(FINISH_APP);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine pauses together with the activity.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resume runs in both onStart and onResume, so coming back from a stopped state calls it
        // twice.
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }

        // The floating view follows this activity while it is visible.
        FloatingView.get().attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatingView.get().detach(this);
        // Stops any running vibration when the activity is hidden.
        vibrator.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }

    /**
     * Counts the answers given in the permission callbacks. init runs when it reaches the number
     * of requested permissions.
     */
    int requestPermissionCount;
    /**
     * Starts true, so only a storage denial makes it false; a later storage grant sets it back to
     * true.
     */
    private boolean isHaveWriteExtPermission = true;
    private Vibrator vibrator;

    /**
     * On API 23 and above, every answer, granted or denied, counts toward the three requested
     * permissions. init() runs once all three have answered, and only the storage answers change
     * isHaveWriteExtPermission. Below API 23 the permissions are install-time, so init() runs
     * directly.
     */
    private void permissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All three permissions are checked and requested together.
            String[] needPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            // 先验证有无读取手机存储权限
            if (!checkPermission(needPermissions)) {
                ConsoleLogUtil.logI("验证授权：checkPermission");
                setPermissionsCallback(new PermissionsCallback() {
                    @Override
                    public void permissionSuccess(String permission) {
                        // Set at the first answer, before the count reaches three.
                        isCheckPermission = true;
                        requestPermissionCount++;
                        ConsoleLogUtil.logI("授权成功：" + permission + ",requestPermissionCount:" + requestPermissionCount + ",needPermissionsLength:" + needPermissions.length);
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            isHaveWriteExtPermission = true;
                        }
                        if (requestPermissionCount >= needPermissions.length) {
                            init();
                        }
                    }

                    @Override
                    public void permissionFailed(String permission) {
                        isCheckPermission = true;
                        requestPermissionCount++;
                        ConsoleLogUtil.logI("授权失败：" + permission + ",requestPermissionCount:" + requestPermissionCount + ",needPermissionsLength:" + needPermissions.length);
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            isHaveWriteExtPermission = false;
                        }
                        if (requestPermissionCount >= needPermissions.length) {
                            init();
                        }
                    }
                });
                // The label and the permission list go to the inherited request method.
                requestPermissions("读取手机存储权限", needPermissions);
            } else {
                // Everything is already granted, so init runs now and isHaveWriteExtPermission
                // keeps its default of true.
                isCheckPermission = true;
                init();
            }
        } else {
            isCheckPermission = true;
            init();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the result.
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }


    /**
     * Handles the back key on its first press only; repeats from a held key go to super. If the
     * config enables androidBtnBack, the press goes to the game. Otherwise the first press sets
     * isExit, shows the toast and posts FINISH_APP for 2000 ms later, and a second press before
     * then calls exit. Presses at 0 s and 1.5 s exit; with presses at 0 s and 2.5 s, the second
     * one starts over.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            if (isAndroidBtnBack) {
                // If the bridge is missing, the press falls through to the exit logic.
                if (mJConnectN != null) {
                    mJConnectN.modoOnEvent();
                    return true;
                }
            }

            if (isExit == false) {

                isExit = true; // 准备退出

                ToastUtil.showMsg(getApplicationContext(), "再按一次退出程序");

                mHandler.sendEmptyMessageDelayed(FINISH_APP, 2000);// 2秒后重置退出标记

            } else {


                exit();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dropping the bean stops late share results from answering.
        mShareConnectionBean = null;
        if (mHandler != null) {
            // Removes delayed logins and the exit reset so none of them runs after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Recycles the last share bitmap unless it is already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

    }
}
