// Stand-in for the Egret native engine, which no registry serves: it runs no game; it keeps the game's handlers and the messages sent to it.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";
    /** The engine most recently created: a run or a test plays the game through it. */
    public static EgretNativeAndroid last;

    public static class Config {
        public boolean useCutout, immersiveMode, showFPS, disableNativeRender, clearCache;
        public int fpsLogTime;
        public long loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();
    public String url;
    /** Each message handed to the game, in order. */
    public final List<String> toGame = new ArrayList<>();
    private final Map<String, INativePlayer.INativeInterface> mHandlers = new HashMap<>();
    private final FrameLayout mRootLayout;

    public EgretNativeAndroid(Context context) {
        mRootLayout = new FrameLayout(context);
        last = this;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return mRootLayout;
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void exitGame() {
        Log.i(TAG, "exitGame");
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
        mHandlers.put(name, handler);
    }

    public void callExternalInterface(String name, String message) {
        toGame.add(message);
    }

    /** The game calls the handler kept under name. */
    public void fromGame(String name, String message) {
        mHandlers.get(name).callback(message);
    }
}
