package com.xiaomi.game.plugin.stat;

import android.content.Context;

/**
 * What the stat plugin reports for: a() context, b() app id, d() app version name, e() channel
 * id, g() whether stats are on.
 */
public class MiGamePluginStatConfig {
	private final Context context;
	private final String appId;
	private final String versionName;
	private final String channelId;
	private final boolean statEnabled;

	public MiGamePluginStatConfig(Context context, String appId, String versionName, String channelId,
			boolean statEnabled) {
		this.context = context;
		this.appId = appId;
		this.versionName = versionName;
		this.channelId = channelId;
		this.statEnabled = statEnabled;
	}

	public final Context a() {
		return context;
	}

	public final String b() {
		return appId;
	}

	public final String d() {
		return versionName;
	}

	public final String e() {
		return channelId;
	}

	public final boolean g() {
		return statEnabled;
	}
}
