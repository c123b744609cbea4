package com.lorriria.driverlibrary.preload;

public class PreloadUtil {
    /** The folder a game in "zip" mode is read from; set by JConnectN.setHaveWriteExtPermisson. */
    public static String preloadPath;
}
