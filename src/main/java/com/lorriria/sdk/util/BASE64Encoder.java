/*
 * Wraps java.util.Base64 so that bytes can be encoded through an instance method.
 */
package com.lorriria.sdk.util;

import java.util.Base64;

public class BASE64Encoder {
    // 标准 Base64, 不换行
    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
