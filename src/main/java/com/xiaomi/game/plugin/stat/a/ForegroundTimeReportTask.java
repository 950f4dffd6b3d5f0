/*
 * Runnable that reports one foreground-duration value to a statistics endpoint. It gathers fields
 * from the tracker's config and helper classes into a map, joins the non-empty ones into a
 * URL-encoded query string, and opens a request whose response code is only logged. Any Throwable
 * is caught and printed, so running it never throws.
 */
package com.xiaomi.game.plugin.stat.a;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.wali.gamecenter.report.utils.ZSIMInfo;
import com.xiaomi.gamecenter.alipay.pay.EncodeUtils;
import com.xiaomi.gamecenter.alipay.pay.PayStatusMonitor;
import com.xiaomi.gamecenter.alipay.pay.UserAgentHelper;
import com.xiaomi.gamecenter.sdk.SdkUtil;

import org.json.JSONObject;

final class ForegroundTimeReportTask implements Runnable {
	final long durationMs;
	final GameStatTracker tracker;

	ForegroundTimeReportTask(GameStatTracker tracker, long durationMs) {
		this.tracker = tracker;
		this.durationMs = durationMs;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ac", "xmsdk");
			map.put("type", "minijargameforeground");

			map.put("ver", PayStatusMonitor
					.getVersionCode(this.tracker.config.getContext()));
			map.put("appid", this.tracker.config.getAppId());
			String imeiOrMac = ZSIMInfo.getSha1DeviceID(this.tracker.config
					.getContext());
			map.put("imei", imeiOrMac);

			String appId = this.tracker.config.getAppId();
			// The p1/p2 pair is added only when both the device id and the app id are non-empty.
			if ((!TextUtils.isEmpty(imeiOrMac))
					&& (!TextUtils.isEmpty(appId))) {
				String encode = EncodeUtils
						.encode((imeiOrMac + "_" + appId)
								.getBytes());
				int p1 = PayStatusMonitor
						.randomUpTo(20);
				// p1 is a random offset and p2 a random length bounded by encode.length() - p1;
				// e.g. p1 = 5, p2 = 12 sends characters 5 to 16 of the encoding and "5.12".
				int p2 = PayStatusMonitor
						.randomUpTo(encode.length() - p1);
				map.put("p1", encode.substring(p1, p1 + p2));
				map.put("p2", p1 + "." + p2);
			}
			map.put("CID", this.tracker.config.getChannelId());
			map.put("ua", UserAgentHelper.getUserAgent());
			// This is the foreground duration in milliseconds passed in by GameStatTracker.
			map.put("time", String.valueOf(this.durationMs));
			map.put("jarver", "2.2");
			JSONObject ext = new JSONObject();
			ext.put("packageName", this.tracker.config
					.getContext().getPackageName());
			ext.put("from", "miadgamesdk");
			map.put("ext", ext.toString());
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : 
				map.entrySet()) {
				// Entries with null or empty values, such as an empty channel id, are left out; a
				// value that fails to encode still leaves its "key=" behind.
				if (!TextUtils.isEmpty(entry.getValue())) {
					if (sb.length() > 0) {
						sb.append("&");
					}
					sb.append(entry.getKey());
					sb.append("=");
					try {
						sb.append(URLEncoder.encode(
								entry.getValue(), 
								"UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			String param = sb.toString();
			String mc_miga_url = "https://data.game.xiaomi.com/1px.gif?";
			URL url = new URL(mc_miga_url + param);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			// getResponseCode is what sends the request; the response body is never read.
			SdkUtil
					.log("sendGameForegroundTime statusCode:"
							+ conn.getResponseCode() + ",time:" + this.durationMs);
			conn.disconnect();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
