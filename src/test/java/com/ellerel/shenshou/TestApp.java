package com.ellerel.shenshou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.server.PlatformServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * For the start and the tests: the platform stand-in, the app's start as a user starts it, and the
 * game's side of the engine stand-in.
 */
public final class TestApp {
    public static PlatformServer server;

    /** Starts the platform stand-in once and points the app at it by settings alone. */
    public static PlatformServer platform() {
        if (server == null) {
            // Retrofit calls back on the main looper only on Dalvik, as on a device.
            System.setProperty("java.vm.name", "Dalvik");
            try {
                server = PlatformServer.start("stubs/platform.json");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.getTunnelPort()));
            System.setProperty("javax.net.ssl.trustStore", server.keyStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PlatformServer.PASSWORD);
        }
        ModoUtil.setIsDebug(true);
        return server;
    }

    /** Creates MainActivity and answers its permission request; storage refused when told so. */
    public static ActivityController<MainActivity> start(boolean storage) {
        platform();
        EgretNativeAndroid.last = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            boolean granted = storage || !request.requestedPermissions[i].endsWith("_STORAGE");
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller;
    }

    /** Starts the app and waits until the engine runs the game. */
    public static ActivityController<MainActivity> startGame() {
        ActivityController<MainActivity> controller = start(true);
        waitFor(() -> EgretNativeAndroid.last != null && EgretNativeAndroid.last.url != null);
        return controller;
    }

    /** Runs the main looper until done holds; HTTP answers come from other threads meanwhile. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent of the activity started last, or null. */
    public static Intent started() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent of the activity started last, which must be that screen. */
    public static Intent opened(Class<?> screen) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The game sends one message to the native side, as the engine hands it on. */
    public static void play(String funcName, String data) {
        EgretNativeAndroid.last.fromGame("sendToNative",
                "{\"funcName\":\"" + funcName + "\",\"callbackId\":\"7\",\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message that the bridge sent to the game, or null. */
    public static JsonObject answer() {
        List<String> messages = EgretNativeAndroid.last.toGame;
        return messages.isEmpty() ? null : JsonParser.parseString(messages.get(messages.size() - 1)).getAsJsonObject();
    }
}
