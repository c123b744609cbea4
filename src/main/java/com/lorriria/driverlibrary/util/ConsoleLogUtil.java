/*
 * Logs to logcat and also appends each line to an in-memory list that MainView shows in the debug
 * console.
 */
package com.lorriria.driverlibrary.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Logs and keeps each line for the debug console (MainView). */
public class ConsoleLogUtil {
    /**
     * The list grows without limit; adds and reads synchronize on the class, so any thread can log
     * while the console reads it.
     */
    private static final List<String> sLines = new ArrayList<>();

    public static void logI(String msg) {
        logI(msg, "console", 0);
    }

    public static void logI(String msg, String tag, int level) {
        Log.i(tag, msg);
        // Example: logI("ready", "console", 0) keeps "I/console: ready".
        keep("I/" + tag + ": " + msg);
    }

    public static void logE(String msg, String tag, int level) {
        Log.e(tag, msg);
        keep("E/" + tag + ": " + msg);
    }

    private static synchronized void keep(String line) {
        sLines.add(line);
    }

    public static synchronized String getLines() {
        return String.join("\n", sLines);
    }
}
