package com.lorriria.driverlibrary.bean;

/** The init config: the game's url and how the engine loads it. */
public class InitBean {
    public String url;
    public DataBean data;

    public static class DataBean {
        public boolean androidBtnBack;
        public ConfigUrlBean configUrl;
        public NativeConfigBean nativeConfig;
    }

    public static class ConfigUrlBean {
        public String mode;
        public String url;
    }
}
