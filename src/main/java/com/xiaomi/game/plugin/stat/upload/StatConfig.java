/*
 * Immutable set of values a stat upload is made for, the context plus app id, app key, channel and
 * version, all stored as given with no checks.
 */
package com.xiaomi.game.plugin.stat.upload;

import android.content.Context;

public class StatConfig {
    /**
     * Kept as passed, so whatever context is given stays reachable for as long as this config
     * lives.
     */
    private final Context context;
    private final String appId;
    private final String appKey;
    private final String channel;
    private final String version;

    public StatConfig(Context context, String appId, String appKey, String channel, String version) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
        this.version = version;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }
}
