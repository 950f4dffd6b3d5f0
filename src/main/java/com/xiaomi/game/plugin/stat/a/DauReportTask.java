/*
 * Sends one daily-active report as a GET to a tracking pixel URL. run gathers fixed tags and
 * values from the tracker's config, including the hashed device id and a JSON extra block,
 * URL-encodes each non-empty value into a query string and opens the connection, logging only the
 * status code. Every failure is caught and printed, so the executor thread never sees an
 * exception.
 */
package com.xiaomi.game.plugin.stat.a;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.wali.gamecenter.report.utils.ZSIMInfo;
import com.xiaomi.gamecenter.alipay.pay.PayStatusMonitor;
import com.xiaomi.gamecenter.alipay.pay.UserAgentHelper;
import com.xiaomi.gamecenter.sdk.SdkUtil;

import org.json.JSONObject;

final class DauReportTask implements Runnable {
	/**
	 * Read only for its config; the task changes no tracker state.
	 */
	final GameStatTracker tracker;

	DauReportTask(GameStatTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ac", "bid522");
			map.put("ver", PayStatusMonitor
					.getVersionCode(this.tracker.config.getContext()));
			map.put("appid", this.tracker.config.getAppId());
			// Yields "" when no device id is found, and the loop below then drops the imei
			// parameter.
			map.put("imei", ZSIMInfo.getSha1DeviceID(this.tracker.config
					.getContext()));
			map.put("channelId", this.tracker.config
					.getChannelId());
			map.put("ua", UserAgentHelper.getUserAgent());
			map.put("jarver", "2.2");
			JSONObject ext = new JSONObject();
			ext.put("packageName", this.tracker.config
					.getContext().getPackageName());
			ext.put("from", this.tracker.config.getChannelId());
			ext.put("fromver", this.tracker.config
					.getVersionName());
			ext.put("minijar", "minijar");
			ext.put("minijarver", "2.2");
			// ext is added as one JSON string and is URL-encoded like every other value.
			map.put("ext", ext.toString());
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : 
				map.entrySet()) {
				// Entries with empty values are left out of the query. HashMap iteration means
				// parameter order is not fixed.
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
			HttpURLConnection conn = (HttpURLConnection) new URL(
					mc_miga_url + param).openConnection();
			// getResponseCode is what actually sends the request, so the report goes out here.
			SdkUtil
					.log("sendMiGameDAU statusCode:" + conn.getResponseCode());
			conn.disconnect();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
