package com.xiaomi.game.plugin.stat.a;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.game.plugin.stat.MiGamePluginStatConfig;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
	private long c;

	/**
	 * c, d and e all run on this single thread in the order submitted, so they never overlap.
	 */
	private ExecutorService a_4 = Executors
			.newSingleThreadExecutor();
	private Timer b_3 = null;
	private boolean d = false;
	com.xiaomi.a.a.a.a e;
	Object g = new Object();

	private String h = null;

	MiGamePluginStatConfig f;

	ServiceConnection i = new b(this);

	/**
	 * The constructor queues a one-off report (c) and a service bind (d), then starts a timer that
	 * checks the foreground package every second.
	 */
	public a_2(MiGamePluginStatConfig config) {
		this.f = config;
		if (this.f.g() && 
				this.f != null) {
			String pkgName = this.f.a().getPackageName();
			if (!TextUtils.isEmpty(pkgName) && 
					!TextUtils.equals(pkgName,
							"com.xiaomi.gamecenter") && 
							!com.xiaomi.gamecenter.sdk.b.a(this.f.a())) {
				this.a_4
						.execute(new c(this));
			}
		}
		b();
		// Start polling the foreground app once per second
		String pkgName = this.f.a().getPackageName();
		if (!TextUtils.isEmpty(pkgName)
				&& !TextUtils.equals(pkgName, "com.xiaomi.gamecenter")
				&& this.b_3 == null) {
			this.c = System.currentTimeMillis();
			this.b_3 = new Timer();
			this.b_3.schedule(new a(), 0, 1000L);
			this.b_3.purge();
		}
	}

	private synchronized void b() {
		this.a_4.execute(new d(this));
	}

	private String c() {
		try {
			if (this.f.a() != null) {
				ActivityManager am = (ActivityManager) this.f.a()
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Asking for one task returns at most the top task. Any exception gives null.
				List<ActivityManager.RunningTaskInfo> infos = am.getRunningTasks(1);
				if (infos != null && infos.size() > 0) {
					return infos.get(0).topActivity.getPackageName();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * On API 21 and above the foreground package comes from another helper unless the b.b check
	 * passes. Otherwise it comes from the running task list.
	 */
	public final String a() {
		if (!com.xiaomi.gamecenter.sdk.b
				.b(this.f.a().getApplicationContext())
				&& Build.VERSION.SDK_INT >= 21) {
			com.xiaomi.game.plugin.stat.a.a.a.a();
			return com.xiaomi.game.plugin.stat.a.a.a.b();
		}
		return c();
	}

	/**
	 * c holds the time the state last changed, and d is true while this app is on top. When
	 * another package takes the top, the elapsed milliseconds are reported. For example, front at
	 * 10000 and left at 14000 reports 4000.
	 */
	final class a extends TimerTask {
		a() {
		}

		@Override
		public final void run() {
			if (TextUtils.isEmpty(h)) {
				h = f.a()
						.getPackageName();
			}
			String topPackage = a_2.this.a();
			// An empty or null top package leaves the state unchanged.
			if (!TextUtils.isEmpty(topPackage)) {
				if ((!d) && 
						(h
								.equals(topPackage))) {
					c = System.currentTimeMillis();
					d = true;
				} else if ((d)
						&& (!h
								.equals(topPackage))) {
					long time = System.currentTimeMillis()
							- c;
					c = System.currentTimeMillis();
					d = false;
					a_2.this.a(time);
				}
			}
		}
	}

	public final void a(long time) {
		if ((this.f != null)
				&& !com.xiaomi.gamecenter.sdk.b.a(this.f
						.a()))
			this.a_4.execute(new e(this, 
					time));
	}
}
