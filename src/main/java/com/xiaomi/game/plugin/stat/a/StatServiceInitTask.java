package com.xiaomi.game.plugin.stat.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.SdkUtil;

final class StatServiceInitTask implements Runnable {
	final GameStatTracker tracker;

	StatServiceInitTask(GameStatTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		try {
			String pkgName = tracker.config.getContext()
					.getPackageName();
			if ((!TextUtils.isEmpty(pkgName))
					&& (!TextUtils.equals(pkgName, 
							"com.xiaomi.gamecenter"))
					&& (tracker.statService == null)) {
				Intent intent = new Intent(
						"com.xiaomi.gamecenter.for3thd.migame.IMiGamePluginStat");
				intent.setPackage("com.xiaomi.gamecenter");
				tracker.config.getContext().bindService(
						intent, 
						tracker.connection, 
						Context.BIND_AUTO_CREATE);
				// Wait up to 5 seconds for the service connection
				synchronized (tracker.lock) {
					try {
						// This blocks the executor thread for up to 5 s, and the connection's
						// notifyAll ends the wait early. If statService is still null
						// afterwards, the call is skipped.
						tracker.lock.wait(5000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (tracker.statService != null) {
					try {
						String res = tracker.statService.report(
								this.tracker.config.getAppId(), 
								pkgName, "migame_init", 
								this.tracker.config.getChannelId());

						SdkUtil
								.log("AIDL_TEST:res:" + res + "  " + pkgName + "   " + tracker.config.getAppId() + "   " + tracker.config.getChannelId());

					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				// Unbinding and clearing statService after each wait means every run binds afresh.
				tracker.config.getContext().unbindService(
						this.tracker.connection);
				tracker.statService = null;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
