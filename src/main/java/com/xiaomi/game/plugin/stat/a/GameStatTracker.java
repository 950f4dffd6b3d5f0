package com.xiaomi.game.plugin.stat.a;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.a.a.a.IMiGamePluginStat;
import com.xiaomi.game.plugin.stat.MiGamePluginStatConfig;
import com.xiaomi.game.plugin.stat.a.a.RunningProcesses;
import com.xiaomi.gamecenter.sdk.SdkUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameStatTracker {
	private long lastChangeTime;

	/**
	 * DauReportTask, StatServiceInitTask and ForegroundTimeReportTask all run on this single thread
	 * in the order submitted, so they never overlap.
	 */
	private ExecutorService executor = Executors
			.newSingleThreadExecutor();
	private Timer timer = null;
	private boolean onTop = false;
	IMiGamePluginStat statService;
	Object lock = new Object();

	private String packageName = null;

	MiGamePluginStatConfig config;

	ServiceConnection connection = new StatServiceConnection(this);

	/**
	 * The constructor queues a one-off report and a service bind, then starts a timer that
	 * checks the foreground package every second.
	 */
	public GameStatTracker(MiGamePluginStatConfig config) {
		this.config = config;
		if (this.config.isStatEnabled() && 
				this.config != null) {
			String pkgName = this.config.getContext().getPackageName();
			if (!TextUtils.isEmpty(pkgName) && 
					!TextUtils.equals(pkgName,
							"com.xiaomi.gamecenter") && 
							!SdkUtil.isGameCenterInstalled(this.config.getContext())) {
				this.executor
						.execute(new DauReportTask(this));
			}
		}
		bindStatService();
		// Start polling the foreground app once per second
		String pkgName = this.config.getContext().getPackageName();
		if (!TextUtils.isEmpty(pkgName)
				&& !TextUtils.equals(pkgName, "com.xiaomi.gamecenter")
				&& this.timer == null) {
			this.lastChangeTime = System.currentTimeMillis();
			this.timer = new Timer();
			this.timer.schedule(new ForegroundCheckTask(), 0, 1000L);
			this.timer.purge();
		}
	}

	private synchronized void bindStatService() {
		this.executor.execute(new StatServiceInitTask(this));
	}

	private String getTopPackageFromTasks() {
		try {
			if (this.config.getContext() != null) {
				ActivityManager am = (ActivityManager) this.config.getContext()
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
	 * On API 21 and above the foreground package comes from the running processes unless this is a
	 * system app. Otherwise it comes from the running task list.
	 */
	public final String getTopPackage() {
		if (!SdkUtil
				.isSystemApp(this.config.getContext().getApplicationContext())
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			RunningProcesses.refresh();
			return RunningProcesses.getForegroundPackage();
		}
		return getTopPackageFromTasks();
	}

	/**
	 * lastChangeTime holds the time the state last changed, and onTop is true while this app is on
	 * top. When another package takes the top, the elapsed milliseconds are reported. For example,
	 * front at 10000 and left at 14000 reports 4000.
	 */
	final class ForegroundCheckTask extends TimerTask {
		ForegroundCheckTask() {
		}

		@Override
		public final void run() {
			if (TextUtils.isEmpty(packageName)) {
				packageName = config.getContext()
						.getPackageName();
			}
			String topPackage = GameStatTracker.this.getTopPackage();
			// An empty or null top package leaves the state unchanged.
			if (!TextUtils.isEmpty(topPackage)) {
				if ((!onTop) && 
						(packageName
								.equals(topPackage))) {
					lastChangeTime = System.currentTimeMillis();
					onTop = true;
				} else if ((onTop)
						&& (!packageName
								.equals(topPackage))) {
					long time = System.currentTimeMillis()
							- lastChangeTime;
					lastChangeTime = System.currentTimeMillis();
					onTop = false;
					GameStatTracker.this.reportForegroundTime(time);
				}
			}
		}
	}

	public final void reportForegroundTime(long time) {
		if ((this.config != null)
				&& !SdkUtil.isGameCenterInstalled(this.config
						.getContext()))
			this.executor.execute(new ForegroundTimeReportTask(this, 
					time));
	}
}
