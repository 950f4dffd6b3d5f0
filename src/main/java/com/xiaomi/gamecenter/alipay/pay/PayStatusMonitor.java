/*
 * Polls once a second for the activity on top of the current app's task, and queues one background
 * report when a specific payment window first appears there. A shared static Timer runs
 * StatusCheckTask, which calls checkTopActivity on the monitor that created the timer. Reports run
 * one at a time as StatusReporter jobs on that monitor's single-thread executor. The checking flag
 * limits reporting to one per appearance, and paused suppresses reporting without stopping the
 * timer. Callers are expected to call init once before getInstance, which otherwise throws.
 */
package com.xiaomi.gamecenter.alipay.pay;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PayStatusMonitor {
    /**
     * Packages on which checkTopActivity never reports, keyed by package name and filled once in
     * the static initializer.
     */
    private static Map<String, String> appNames;
    private static volatile PayStatusMonitor instance;
    private static Timer timer;
    String appId;
    /**
     * True while the watched window stays on top, so one appearance triggers only one report; it
     * is cleared when any other activity is on top.
     */
    private boolean checking;
    Context context;
    private ActivityManager activityManager;
    private ExecutorService executor;
    /**
     * Volatile because setPaused may run on a different thread from the Timer thread that reads
     * this flag.
     */
    private volatile boolean paused;

    private final class StatusCheckTask extends TimerTask {
        private StatusCheckTask() {
        }

        @Override
        public final void run() {
            try {
                PayStatusMonitor.checkTopActivity(PayStatusMonitor.this);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    static {
        PayStatusMonitor.appNames = new HashMap<String, String>();
        PayStatusMonitor.appNames.put("com.xiaomi.gamecenter.sdk.service", "SDK");
        PayStatusMonitor.appNames.put("com.xiaomi.gamecenter", "游戏中心");
        PayStatusMonitor.appNames.put("com.wali.live", "直播");
    }

    public PayStatusMonitor(Context context, String appId) {
        this.checking = false;
        this.paused = false;
        this.executor = Executors.newSingleThreadExecutor();
        this.context = context;
        this.appId = appId;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The timer is static, so only the first monitor constructed starts polling, with no
        // initial delay and a 1000 ms period; any later monitor shares it, and the task stays
        // bound to that first instance.
        if (PayStatusMonitor.timer == null) {
            PayStatusMonitor.timer = new Timer();
            PayStatusMonitor.timer.schedule(new PayStatusMonitor.StatusCheckTask(), 0, 1000);
            PayStatusMonitor.timer.purge();
        }
    }

    /**
     * Returns a value from 1 to bound inclusive, so bound 20 gives 1 to 20; nextInt throws when
     * bound is zero or negative.
     */
    public static int randomUpTo(int bound) {
        return new Random().nextInt(bound) + 1;
    }

    public static PayStatusMonitor getInstance() {
        if (PayStatusMonitor.instance == null) {
            throw new IllegalStateException("please HyWxWapPay.init() in application before use this method");
        }
        return PayStatusMonitor.instance;
    }

    /**
     * Only the first call takes effect; later calls keep the existing instance and ignore their
     * arguments.
     */
    public static void init(Context context, String appId) {
        if (PayStatusMonitor.instance == null) {
            PayStatusMonitor.instance = new PayStatusMonitor(context, appId);
        }
    }

    // p1 is a random slice of the encoded "deviceId_appId", p2 holds its start and length
    static void addDeviceSignature(Map<String, String> map, String deviceId, String appId) {
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(appId)) {
            String encoded = EncodeUtils.encode((deviceId + "_" + appId).getBytes());
            // Start is 1 to 20 and length is 1 to (encoded length minus start), so the slice
            // always ends inside the string: encoded length 40 with start 7 allows lengths 1 to
            // 33, giving p2 such as "7.12". With an encoded string of 20 characters or fewer,
            // start can reach its length, and nextInt then throws.
            int start = randomUpTo(20);
            int length = randomUpTo(encoded.length() - start);
            String part = encoded.substring(start, start + length);
            String bounds = start + "." + length;
            map.put("p1", part);
            map.put("p2", bounds);
        }
    }

    /**
     * Returns the own package's versionCode as text, or "unknown" when the lookup throws for any
     * reason.
     */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).versionCode);
        } catch (Exception e) {
        }
        return "unknown";
    }

    // Reports once each time the Alipay cashier window comes to the top of this app's task
    static void checkTopActivity(PayStatusMonitor monitor) {
        // Only the most recent task is examined, and get(0) expects a non-empty list; any
        // exception here is caught and printed by StatusCheckTask.
        ActivityManager.RunningTaskInfo task = monitor.activityManager.getRunningTasks(1).get(0);
        // Nothing happens when the host app is one of the listed packages, or when the top task
        // was started from another app.
        if (!PayStatusMonitor.appNames.containsKey(monitor.context.getPackageName())) {
            ComponentName baseActivity = task.baseActivity;
            if (TextUtils.equals(monitor.context.getPackageName(), baseActivity.getPackageName())) {
                ComponentName topActivity = task.topActivity;
                String topPackage = topActivity.getPackageName();
                String className = topActivity.getClassName();
                boolean startCheck;
                // Only this exact package and activity class count as the watched window; any
                // other top activity resets checking, so the next appearance reports again.
                if (TextUtils.equals(topPackage, "com.eg.android.AlipayGphone") && TextUtils.equals(className, "com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity")) {
                    startCheck = true;
                } else {
                    if (monitor.checking) {
                        monitor.checking = false;
                    }
                    startCheck = false;
                }
                // Example: the window appears (checking is set, report queued), stays on top for
                // more ticks (no report), leaves (checking cleared), then reappears (another
                // report). While paused, an appearance still sets checking, so that appearance
                // goes unreported even after resuming.
                if (startCheck && !monitor.checking) {
                    monitor.checking = true;
                    if (!monitor.paused) {
                        String packageName = monitor.context.getPackageName();
                        // The report runs on the executor rather than on the Timer thread, so
                        // network work never delays the next poll.
                        if (!TextUtils.isEmpty(packageName) && !PayStatusMonitor.appNames.containsKey(packageName)) {
                            monitor.executor.execute(new StatusReporter(monitor, packageName));
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike getVersionCode, this returns an empty string rather than "unknown" when the package
     * is not found.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        return versionName;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }
}
