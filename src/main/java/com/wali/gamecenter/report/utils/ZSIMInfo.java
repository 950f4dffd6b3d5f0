/*
 * Derives a device identifier without exposing the raw value: it prefers the telephony device id,
 * falls back to the Wi-Fi MAC, and hashes whichever it finds with SHA-1.
 */
package com.wali.gamecenter.report.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ZSIMInfo {
    /**
     * SHA-1 hex of the IMEI where READ_PHONE_STATE is granted and one is given, else of the Wi-Fi
     * MAC; "" when there is neither.
     */
    public static String getSha1DeviceID(Context context) {
        String id = null;
        try {
            // Without READ_PHONE_STATE the telephony lookup is skipped instead of throwing.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
            if (TextUtils.isEmpty(id)) {
                id = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            }
            if (TextUtils.isEmpty(id)) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Each of the 20 digest bytes becomes two lowercase hex digits, giving a 40-character
            // string.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(id.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
