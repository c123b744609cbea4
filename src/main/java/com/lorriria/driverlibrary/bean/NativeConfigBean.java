package com.lorriria.driverlibrary.bean;

/** The engine's settings, typed as EgretNativeAndroid.Config takes them. */
public class NativeConfigBean {
    public boolean showFPS;
    public int fpsLogTime;
    public boolean disableNativeRender;
    public boolean clearCache;
    public long loadingTimeout;
}
