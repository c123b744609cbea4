/*
 * Adds nothing to the driverlibrary ToastUtil; it exposes it under this package.
 */
package com.lorriria.sdk.util;

public class ToastUtil extends com.lorriria.driverlibrary.util.ToastUtil {
}
