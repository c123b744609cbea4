/*
 * Mutable holder of the signed-in platform user, with a getter and setter for every field, so
 * callers can fill or change it. Each login, register, password change and anonymous call in
 * ModoLoginService returns it as the data of a ModoBaseJson. Its openId, token and name-auth state
 * are what later calls, such as auth with its token, build on.
 */
package com.lorriria.sdk.bean;

/**
 * 平台用户 (fastjson 存为 local_user, Gson 读接口答复)
 */
public class ModoUserinfo {
    private String openId;
    private String nickName;
    private String headImgUrl;
    /**
     * Kept as an int, unlike the "1"/"0" string flags in ModoConfigBean, so compare it as a
     * number.
     */
    private int isNameAuth;
    private String phone;
    private String signature;
    private String timestamp;
    /**
     * In the tests, this is the value that ModoUtil.getToken gives back and that the user centre
     * URL carries as its token parameter.
     */
    private String token;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public int getIsNameAuth() {
        return isNameAuth;
    }

    public void setIsNameAuth(int isNameAuth) {
        this.isNameAuth = isNameAuth;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
