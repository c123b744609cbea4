/*
 * Adds nothing to the driverlibrary LogUtil; it exposes it under this package.
 */
package com.lorriria.sdk.util;

public class LogUtil extends com.lorriria.driverlibrary.util.LogUtil {
}
