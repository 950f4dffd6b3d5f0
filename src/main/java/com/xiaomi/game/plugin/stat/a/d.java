package com.xiaomi.game.plugin.stat.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class d implements Runnable {
	final a_2 a;

	d(a_2 tracker) {
		this.a = tracker;
	}

	@Override
	public final void run() {
		try {
			String pkgName = a.f.a()
					.getPackageName();
			if ((!TextUtils.isEmpty(pkgName))
					&& (!TextUtils.equals(pkgName, 
							"com.xiaomi.gamecenter"))
					&& (a.e == null)) {
				Intent intent = new Intent(
						"com.xiaomi.gamecenter.for3thd.migame.IMiGamePluginStat");
				intent.setPackage("com.xiaomi.gamecenter");
				a.f.a().bindService(
						intent, 
						a.i, 
						Context.BIND_AUTO_CREATE);
				// Wait up to 5 seconds for the service connection
				synchronized (a.g) {
					try {
						// This blocks the executor thread for up to 5 s, and b's notifyAll ends
						// the wait early. If e is still null afterwards, the call is skipped.
						a.g.wait(5000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (a.e != null) {
					try {
						String res = a.e.a(
								this.a.f.b(), 
								pkgName, "migame_init", 
								this.a.f.e());

						com.xiaomi.gamecenter.sdk.b
								.a("AIDL_TEST:res:" + res + "  " + pkgName + "   " + a.f.b() + "   " + a.f.e());

					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				// Unbinding and clearing e after each wait means every run binds afresh.
				a.f.a().unbindService(
						this.a.i);
				a.e = null;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
