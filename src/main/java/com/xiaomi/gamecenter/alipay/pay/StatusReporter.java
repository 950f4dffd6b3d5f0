package com.xiaomi.gamecenter.alipay.pay;

import android.content.Context;
import android.text.TextUtils;

import com.wali.gamecenter.report.utils.ZSIMInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Runs on the monitor's single-thread executor and sends one GET beacon about a payment-window
 * appearance for packageName.
 */
final class StatusReporter implements Runnable {
    final String packageName;
    final PayStatusMonitor owner;

    StatusReporter(PayStatusMonitor owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        JSONObject jSONObject;
        final HashMap hashMap = new HashMap();
        HttpURLConnection httpURLConnection = null;
        try {
            hashMap.put("ac", "xmsdk");
            hashMap.put("type", "sdkpaystatuscheck");
            hashMap.put("ver", PayStatusMonitor.getVersionCode(owner.context));
            hashMap.put("appid", owner.appId);
            final String sha1DeviceIDSync = ZSIMInfo.getSha1DeviceID(owner.context);
            hashMap.put("imei", sha1DeviceIDSync);
            // Adds p1 and p2 only when both the device ID and appId are non-empty.
            PayStatusMonitor.addDeviceSignature(hashMap, sha1DeviceIDSync, owner.appId);
            hashMap.put("CID", ChannelHelper.getChannelId(owner.context));
            final Context context = owner.context;
            hashMap.put("ua", UserAgentHelper.getUserAgent());
            hashMap.put("jarver", "SDK_VISITOR_ALIPAY_2.0.7");
            jSONObject = new JSONObject();
            JSONObject put = jSONObject.put("packageName", this.packageName);
            put = put.put("from", "alipay");
            put.put("versionName", PayStatusMonitor.getVersionName(owner.context));
            put.put("localtime", System.currentTimeMillis());
            // ext carries the whole JSON object as one string value, URL-encoded below like every
            // other value.
            hashMap.put("ext", jSONObject.toString());
            final StringBuilder stringBuilder = new StringBuilder();
            // HashMap order is unspecified, so parameter order in the query can vary between runs.
            // Entries with empty values add no key=value pair.
            for (final Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                if (!TextUtils.isEmpty((String)entry.getValue())) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("&");
                    }
                    stringBuilder.append((String) entry.getKey());
                    stringBuilder.append("=");
                    try {
                        stringBuilder.append(URLEncoder.encode((String)entry.getValue(), "UTF-8"));
                    } catch (final Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
            final StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("https://stats.example/1px.gif?").append(stringBuilder.toString());
            httpURLConnection = (HttpURLConnection) new URL(stringBuilder2.toString()).openConnection();
            // Reading the response code is what sends the request; the code itself is not acted
            // on.
            final int responseCode = httpURLConnection.getResponseCode();
            final StringBuilder logBuilder = new StringBuilder().append(responseCode);
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Disconnect runs on success and failure alike. Every error above is only printed, so
            // this task never throws.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
