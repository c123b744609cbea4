package com.lorriria.driverlibrary.bean;

import com.google.gson.JsonObject;

/** One message from the game: {"funcName","callbackId","data":{...}}. */
public class ConnectionBean {
    public String funcName;
    public String callbackId;
    public JsonObject data;
}
