/*
 * Adds nothing to the driverlibrary CommonUtil; it exposes it under this package.
 */
package com.lorriria.sdk.util;

public class CommonUtil extends com.lorriria.driverlibrary.util.CommonUtil {
}
