/*
 * Builds one query string describing a detected payment-window event and sends it as a single HTTP
 * GET, leaving the response body unread. It takes the monitor's context and appId and collects the
 * device ID from ZSIMInfo, the p1/p2 fields from PayStatusMonitor.addDeviceSignature, the channel,
 * the user agent and a JSON ext block. Each non-empty value is then URL-encoded. Every failure is
 * printed and swallowed, and any opened connection is disconnected in finally.
 */
package com.xiaomi.gamecenter.alipay.pay;

import android.text.TextUtils;

import com.wali.gamecenter.report.utils.ZSIMInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class StatusReporter implements Runnable {
    final String packageName;
    final PayStatusMonitor owner;

    StatusReporter(PayStatusMonitor owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        final HashMap<String, String> params = new HashMap<String, String>();
        HttpURLConnection httpURLConnection = null;
        try {
            params.put("ac", "xmsdk");
            params.put("type", "sdkpaystatuscheck");
            params.put("ver", PayStatusMonitor.getVersionCode(owner.context));
            params.put("appid", owner.appId);
            final String deviceId = ZSIMInfo.getSha1DeviceID(owner.context);
            params.put("imei", deviceId);
            PayStatusMonitor.addDeviceSignature(params, deviceId, owner.appId);
            params.put("CID", ChannelHelper.getChannelId(owner.context));
            params.put("ua", UserAgentHelper.getUserAgent());
            params.put("jarver", "SDK_VISITOR_ALIPAY_2.0.7");
            JSONObject ext = new JSONObject();
            ext.put("packageName", this.packageName);
            ext.put("from", "alipay");
            ext.put("versionName", PayStatusMonitor.getVersionName(owner.context));
            ext.put("localtime", System.currentTimeMillis());
            params.put("ext", ext.toString());
            final StringBuilder stringBuilder = new StringBuilder();
            // HashMap gives the parameters no fixed order. Null or empty values are left out
            // entirely; if encoding a value fails, its key and "=" stay with no value after them.
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("&");
                    }
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append("=");
                    try {
                        stringBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } catch (final Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
            httpURLConnection = (HttpURLConnection) new URL("https://stats.example/1px.gif?" + stringBuilder).openConnection();
            // Asking for the response code is what sends the request; the code itself is
            // discarded.
            httpURLConnection.getResponseCode();
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
