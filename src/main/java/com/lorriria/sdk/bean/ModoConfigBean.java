/*
 * Holds the platform config answer, which queryConfig returns unwrapped rather than inside a
 * ModoBaseJson envelope, so there is no code or msg to check. ModoInitPresenter passes the object
 * whole to its success callback. Fields have getters only, so the object stays read-only once it
 * is built.
 */
package com.lorriria.sdk.bean;

import java.util.List;

/**
 * sdk 配置: 开关为 "1"/"0" 字符串, loginType 为 JSON 整数数组文本
 */
public class ModoConfigBean {
    private String isShowApp;
    private String isShowCustomer;
    private String isNeedNameAuth;
    private String isShowUser;
    private String customerUrl;
    private String loginType;
    private String apkUrl;
    private String versionInfo;
    /**
     * The tests raise this value so that the shell shows an update dialog before the login screen.
     * They also wait until ModoUtil.getVersionNum reports the new value.
     */
    private String versionNum;
    private String isForceUpdate;
    private String isAntiAddiction;
    /**
     * Only list in the config, with one AntiAddictionBean per entry.
     */
    private List<AntiAddictionBean> antiList;

    public String getIsShowApp() {
        return isShowApp;
    }

    public String getIsShowCustomer() {
        return isShowCustomer;
    }

    public String getIsNeedNameAuth() {
        return isNeedNameAuth;
    }

    public String getIsShowUser() {
        return isShowUser;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getIsAntiAddiction() {
        return isAntiAddiction;
    }

    public List<AntiAddictionBean> getAntiList() {
        return antiList;
    }
}
