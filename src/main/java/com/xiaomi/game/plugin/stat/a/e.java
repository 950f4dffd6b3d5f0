package com.xiaomi.game.plugin.stat.a;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class e implements Runnable {
	final long a;
	final a_2 b_3;

	e(a_2 tracker, long durationMs) {
		this.b_3 = tracker;
		this.a = durationMs;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ac", "xmsdk");
			map.put("type", "minijargameforeground");

			map.put("ver", f
					.b(this.b_3.f.a()));
			map.put("appid", this.b_3.f.b());
			String imeiOrMac = f.a(this.b_3.f
					.a());
			map.put("imei", imeiOrMac);

			String appId = this.b_3.f.b();
			// Without both values, neither p1 nor p2 is sent.
			if ((!TextUtils.isEmpty(imeiOrMac))
					&& (!TextUtils.isEmpty(appId))) {
				String encode = com.xiaomi.gamecenter.sdk
						.b.a((imeiOrMac + "_" + appId)
								.getBytes());
				// p1 and p2 pick a slice of the encoded "imei_appid" string, and "p1.p2" records
				// where it starts and how long it is. For example, p1 = 7 and p2 = 10 take
				// substring(7, 17) and send "7.10". p1 + p2 must not exceed the encoded length.
				int p1 = com.xiaomi.gamecenter.sdk.b
						.a(20);
				int p2 = com.xiaomi.gamecenter.sdk.b
						.a(encode.length() - p1);
				map.put("p1", encode.substring(p1, p1 + p2));
				map.put("p2", p1 + "." + p2);
			}
			map.put("CID", this.b_3.f.e());
			map.put("ua", f.a());
			// This is the foreground duration in milliseconds passed in by a_2.
			map.put("time", String.valueOf(this.a));
			map.put("jarver", "2.2");
			JSONObject ext = new JSONObject();
			ext.put("packageName", this.b_3.f
					.a().getPackageName());
			// Here ext carries the fixed "from" value "miadgamesdk".
			ext.put("from", "miadgamesdk");
			map.put("ext", ext.toString());
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : 
				map.entrySet()) {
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
			URL url = new URL(mc_miga_url + param);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			com.xiaomi.gamecenter.sdk.b
					.a("sendGameForegroundTime statusCode:"
							+ conn.getResponseCode() + ",time:" + this.a);
			conn.disconnect();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
