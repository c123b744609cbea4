/*
 * Shared constants: message codes for the login flow, real-name flag values, the two server base
 * URLs, the HTTP success status and login type keys.
 */
package com.lorriria.sdk.contents;

/**
 * 常量设置
 */
public class ModoContents {

    //关闭登录界面
    public static final int CLOSE_WINDOW = 100001;
    //登录时的一些提示
    public static final int SHOW_MSG = 100002;
    //登录成功
    public static final int LOGIN_SUCCESS = 100003;
    //认证成功
    public static final int AUTH_SUCCESS = 100004;
    //认证失败
    public static final int AUTH_FAIL = 100005;
    //重启登录
    public static final int RELOAD = 100006;

    //是否进行实名验证(是)
    public static final int NAME_AUTH_HAS = 1;
    //是否进行实名验证(否)
    public static final int NAME_AUTH_NONE = 0;


    /**
     * Chosen by ModoUtil.getBaseUrl when debug is off; request paths are appended directly, so the
     * trailing slash is needed.
     */
    public static final String BASE_URL = "https://api.sdk-platform.example/";
    /**
     * Chosen by ModoUtil.getBaseUrl when debug is on.
     */
    public static final String TEST_BASE_URL = "http://test.sdk-platform.example/";
    //请求成功状态码
    public static final int NET_SUCCESS_CODE = 200;

    public static final String LOGIN_TYPE_FB = "fb";
    public static final String LOGIN_TYPE_GG = "gg";
    public static final String LOGIN_TYPE_WX = "wx";
    public static final String LOGIN_TYPE_MODO = "modo";

    //匿名用户ID
    public static final String ANONYMOUS_USER = "anonymous_user";

}
