package com.xiaomi.game.plugin.stat.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.a.a.a.IMiGamePluginStat;
import com.xiaomi.gamecenter.sdk.SdkUtil;

final class StatServiceConnection implements ServiceConnection {
	final GameStatTracker tracker;

	StatServiceConnection(GameStatTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// Stores the bound interface and wakes the thread in StatServiceInitTask, which otherwise
		// waits up to five seconds.
		tracker.statService = IMiGamePluginStat.Stub.asInterface(service);
		SdkUtil.log("aidl onServiceConnected");
		synchronized (this.tracker.lock) {
			tracker.lock.notifyAll();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Clearing statService lets the next run of StatServiceInitTask bind again.
		tracker.statService = null;
		SdkUtil.log("aidl onServiceDisconnected");
	}
}
