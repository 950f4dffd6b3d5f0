/*
 * Helpers for stat uploads: the device id is ZSIMInfo's SHA-1 value, and markUploaded stamps the
 * current wall-clock milliseconds into a private preferences file.
 */
package com.xiaomi.game.plugin.stat.upload;

import android.content.Context;

import com.wali.gamecenter.report.utils.ZSIMInfo;

final class DeviceIdUtil {
    static final String PREFS = "mistat";
    static final String UPLOAD_TIME = "upload_time";

    static String getDeviceId(Context context) {
        return ZSIMInfo.getSha1DeviceID(context);
    }

    /** Records when this device's stats were last uploaded. */
    static void markUploaded(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(UPLOAD_TIME, System.currentTimeMillis()).apply();
    }
}
