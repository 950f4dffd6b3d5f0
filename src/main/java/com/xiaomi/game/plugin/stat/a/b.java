package com.xiaomi.game.plugin.stat.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.a.a.a.a;

final class b implements ServiceConnection {
	final a_2 a_4;

	b(a_2 tracker) {
		this.a_4 = tracker;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// Stores the bound interface and wakes the thread in d, which otherwise waits up to five
		// seconds.
		a_4.e = a.a_2.a(service);
		com.xiaomi.gamecenter.sdk.b.a("aidl onServiceConnected");
		synchronized (this.a_4.g) {
			a_4.g.notifyAll();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Clearing e lets the next run of d bind again.
		a_4.e = null;
		com.xiaomi.gamecenter.sdk.b.a("aidl onServiceDisconnected");
	}
}
