package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import com.xiaomi.game.plugin.stat.MiGamePluginStatConfig;
import com.xiaomi.game.plugin.stat.a.GameStatTracker;
import com.xiaomi.game.plugin.stat.upload.StatConfig;
import com.xiaomi.game.plugin.stat.upload.StatContext;
import com.xiaomi.gamecenter.alipay.pay.ChannelHelper;
import com.xiaomi.gamecenter.alipay.pay.PayStatusMonitor;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class MiCommplatform {
    /**
     * Starts the SDK's background work for the app: the stat plugin (daily-active beacon, store
     * service call, foreground time), the stat upload and the payment-window watch.
     */
    public static void Init(Context context, MiAppInfo appInfo) {
        String channel = ChannelHelper.getChannelId(context);
        String version = PayStatusMonitor.getVersionName(context);
        new GameStatTracker(new MiGamePluginStatConfig(context, appInfo.getAppId(), version, channel, true));
        new StatContext(new StatConfig(context, appInfo.getAppId(), appInfo.getAppKey(), channel, version)).start();
        PayStatusMonitor.init(context, appInfo.getAppId());
    }
}
