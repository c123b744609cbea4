// Stand-in for an ad-tracking SDK's game reporter (not served by any registry): logs its events only, under tag "GameReportHelper".
package com.bytedance.applog;

import android.util.Log;

/**
 * Each method here only logs; the real helper reports these game events to its analytics service.
 */
public class GameReportHelper {

    private static final String TAG = "GameReportHelper";

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        Log.i(TAG, "onEventPurchase " + type + " " + name + " " + id + " " + num + " " + channel + " " + currency + " " + isSuccess + " " + amount);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "onEventRegister " + method + " " + isSuccess);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i(TAG, "onEventUpdateLevel " + level);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.i(TAG, "onEventCreateGameRole " + roleId);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        Log.i(TAG, "onEventLogin " + method + " " + isSuccess);
    }
}
