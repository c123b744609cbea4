/*
 * Static device and locale queries: notch detection, system language, device identifiers, a random
 * UUID, OS version, local IPv4 address and phone model. getIMEI and getIPAddress catch errors and
 * return "" instead of throwing.
 */
package com.lorriria.driverlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowInsets;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class CommonUtil {
    public static boolean hasNotchScreen(Activity activity) {
        // Display cutouts exist from API 28, so older devices always report no notch.
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        // Root insets stay null until the decor view is attached, so a call before the window is
        // shown gives false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** 1 Chinese, 2 other. */
    public static int getLocale(Context context) {
        // Only the language code counts: "zh" in any region gives 1, and "en" or "ja" gives 2.
        return "zh".equals(getSysLanguage(context)) ? 1 : 2;
    }

    public static String getSysLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** "" when unavailable (no permission, or refused on Android 10+). */
    public static String getIMEI(Context context) {
        try {
            // getDeviceId throws SecurityException without phone-state access; the catch also
            // covers a null manager.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMyUUID() {
        // Each call returns a new random value, so a caller that needs a stable id has to store
        // it.
        return UUID.randomUUID().toString();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The first non-loopback IPv4 address, "" if none. */
    public static String getIPAddress(Context context) {
        try {
            // Addresses are scanned in enumeration order, so when several networks are up, the
            // first one listed wins and IPv6 is skipped. A null interface list throws in
            // Collections.list and ends in "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network
        }
        return "";
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
