package com.xiaomi.game.plugin.stat;

import android.content.Context;

/**
 * What the stat plugin reports for: the context, app id, app version name and channel id, and
 * whether stats are on.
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

	public final Context getContext() {
		return context;
	}

	public final String getAppId() {
		return appId;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final String getChannelId() {
		return channelId;
	}

	public final boolean isStatEnabled() {
		return statEnabled;
	}
}
