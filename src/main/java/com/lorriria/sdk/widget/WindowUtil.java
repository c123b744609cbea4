/*
 * Declares no members, so it offers nothing beyond its class name.
 */
package com.lorriria.sdk.widget;

public class WindowUtil {
}
