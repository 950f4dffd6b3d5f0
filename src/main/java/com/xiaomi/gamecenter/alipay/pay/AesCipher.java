/*
 * Turns a text key into a 16-byte AES key, then decrypts AES/ECB data with PKCS5 padding under
 * such a key.
 */
package com.xiaomi.gamecenter.alipay.pay;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /** The string's UTF-8 bytes, zero-padded or cut to 16. */
    public static byte[] toKey(String key) {
        return Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // Input whose length is not a multiple of 16, or whose last block has bad padding, throws
        // instead of returning bytes.
        return cipher.doFinal(data);
    }
}
