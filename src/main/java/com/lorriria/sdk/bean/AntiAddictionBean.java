/*
 * One entry of the config's antiList: a title and a content text, read-only through getters.
 */
package com.lorriria.sdk.bean;

public class AntiAddictionBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
