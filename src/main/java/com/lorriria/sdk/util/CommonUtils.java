/*
 * Empty subclass of CommonUtil, giving the same members under a second name.
 */
package com.lorriria.sdk.util;

public class CommonUtils extends CommonUtil {
}
