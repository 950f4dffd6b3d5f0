/*
 * Signs text with HMAC-SHA1 under a UTF-8 key and returns the 40-character lowercase hex digest.
 */
package com.xiaomi.gamecenter.alipay.pay;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {
    /** HmacSHA1 of the text under the key, in lowercase hex. */
    public static String sign(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x formats a byte's unsigned value in two digits, so a byte of -1 becomes "ff" and
            // 10 becomes "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
