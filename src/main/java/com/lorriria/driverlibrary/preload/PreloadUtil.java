package com.lorriria.driverlibrary.preload;

public class PreloadUtil {
    /** The folder a game in "zip" mode is read from; set by JConnectN.setHaveWriteExtPermission. */
    public static String preloadPath;
}
