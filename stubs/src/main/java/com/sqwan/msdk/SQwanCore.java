// Stand-in for the multi-channel SDK's SQwanCore: sendLog writes to logcat.
package com.sqwan.msdk;

import android.util.Log;

public class SQwanCore {
    public static void sendLog(String msg) {
        Log.i("sqwan", msg);
    }
}
