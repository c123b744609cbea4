/*
 * Generic answer envelope holding code, msg and a payload of type T. Calls declared with the raw
 * type leave data untyped.
 */
package com.lorriria.sdk.bean;

/**
 * 接口通用答复, code 200 为成功
 */
public class ModoBaseJson<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
