package com.ellerel.shenshou;

import android.widget.TextView;

import com.google.gson.Gson;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its host (README): `mvn -q test -Dtest=StartApp`. Starts the platform
 * stand-in, creates MainActivity with its permissions granted, lets the start run its course,
 * plays the game's first two messages and prints what came of it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = TestApp.start(true).get();
        TextView tips = activity.findViewById(R.id.tips_tv);
        TestApp.waitFor(() -> tips.length() > 0 || (EgretNativeAndroid.last != null && EgretNativeAndroid.last.url != null));
        TextView progress = activity.findViewById(R.id.progress_tv);
        System.out.println("loading view: progress \"" + progress.getText() + "\", tips \"" + tips.getText() + "\"");
        EgretNativeAndroid engine = EgretNativeAndroid.last;
        if (engine == null || engine.url == null) {
            return;
        }
        System.out.println("engine: " + engine.url + " " + new Gson().toJson(engine.config));
        TestApp.play("init", "{}");
        TestApp.play("doJsReady", "{}");
        for (String message : engine.toGame) {
            System.out.println("to the game: " + message);
        }
    }
}
