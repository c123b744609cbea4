/*
 * Login result sent to the game. JConnectN.loginSuccess serializes an instance as the message's
 * whole data object, so these field names are the JSON keys the game reads. The class has setters
 * only, because Gson reads the private fields directly.
 */
package com.lorriria.driverlibrary.bean;

/** The logged-in user as the game gets it (Gson writes the fields). */
public class Userinfo {
    private String headImgUrl;
    /**
     * An int, so it is serialized as a number rather than as true or false.
     */
    private int isNameAuth;
    private String nickName;
    private String openId;
    private String phone;
    private String signature;
    private String timestamp;
    private String token;
    private String appId;

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setIsNameAuth(int isNameAuth) {
        this.isNameAuth = isNameAuth;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
