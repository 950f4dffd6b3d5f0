package com.xiaomi.game.plugin.stat.a;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class c implements Runnable {
	final a_2 a;

	c(a_2 tracker) {
		this.a = tracker;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ac", "bid522");
			map.put("ver", f
					.b(this.a.f.a()));
			map.put("appid", this.a.f.b());
			map.put("imei", f.a(this.a.f
					.a()));
			map.put("channelId", this.a.f
					.e());
			map.put("ua", f.a());
			map.put("jarver", "2.2");
			JSONObject ext = new JSONObject();
			ext.put("packageName", this.a.f
					.a().getPackageName());
			ext.put("from", this.a.f.e());
			ext.put("fromver", this.a.f
					.d());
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
					sb.append((String) entry.getKey());
					sb.append("=");
					try {
						sb.append(URLEncoder.encode(
								(String) entry.getValue(), 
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
			com.xiaomi.gamecenter.sdk.b
					.a("sendMiGameDAU statusCode:" + conn.getResponseCode());
			conn.disconnect();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
