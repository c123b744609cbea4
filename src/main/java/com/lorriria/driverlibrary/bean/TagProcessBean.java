/*
 * Empty holder used as tagProcess's data argument; Gson fills no fields here.
 */
package com.lorriria.driverlibrary.bean;

public class TagProcessBean {
    public static class DataBean {
    }
}
