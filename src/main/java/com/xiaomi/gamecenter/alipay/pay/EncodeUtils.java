/*
 * Base64-encodes bytes into a single line, with padding and no line breaks.
 */
package com.xiaomi.gamecenter.alipay.pay;

import android.util.Base64;

public class EncodeUtils {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
