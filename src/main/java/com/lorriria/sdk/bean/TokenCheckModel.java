package com.lorriria.sdk.bean;

/**
 * token 校验: status 0 有效, 10 过期
 */
public class TokenCheckModel {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
