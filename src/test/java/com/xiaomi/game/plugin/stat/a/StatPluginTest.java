/*
 * Checks the stat plugin that SDK init starts when the app boots. It covers the daily-active
 * beacon, the call to the store app's stat service, the foreground-time beacon and the process
 * helper's foreground lookup. Init runs once at boot. Tests that need another run call Init again
 * after changing what the device reports, such as an installed store package or a registered
 * service. Network traffic is read through the base class's routed fake.
 */
package com.xiaomi.game.plugin.stat.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.brilatec.qjfml.mi.RoutedTest;
import com.prinovel.mi.aplication.SysqApplication;
import com.xiaomi.a.a.a.IMiGamePluginStat;
import com.xiaomi.game.plugin.stat.a.a.RunningProcesses;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatPluginTest extends RoutedTest {
    private static final String APP_ID = "2882303761517000001";
    private final Application app = RuntimeEnvironment.getApplication();

    /** One daily-active beacon at init; none where the store app is installed. */
    @Test
    public void dailyActiveBeaconSkippedWhereStoreAppInstalled() throws Exception {
        // The boot-time init must already have sent this beacon; its ext parameter is JSON
        // carrying the package name.
        String beacon = awaitSent("ac=bid522", 1).url;
        assertTrue(beacon.startsWith("https://data.game.xiaomi.com/1px.gif?"));
        assertEquals(APP_ID, param(beacon, "appid"));
        assertEquals(app.getPackageName(), new JSONObject(param(beacon, "ext")).getString("packageName"));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.xiaomi.gamecenter";
        // Installing the store package makes the SDK treat this app as reported for by the store
        // app.
        shadowOf(app.getPackageManager()).installPackage(store);
        MiCommplatform.Init(app, SysqApplication.appInfo);
        // The second upload shows that the second init has run; the pause gives a late beacon time
        // to appear before counting.
        awaitSent("/mistat/upload", 2);
        Thread.sleep(500);
        // Still one: the only beacon is the one sent at boot.
        assertEquals(1, sent("ac=bid522").size());
    }

    /** At init the store app's stat service gets "migame_init" and is unbound after. */
    @Test
    public void storeStatServiceCalledThenUnbound() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        // Records each report call as a pipe-joined string of its four arguments.
        IMiGamePluginStat.Stub service = new IMiGamePluginStat.Stub() {
            @Override
            public String report(String appId, String packageName, String event, String channel) {
                calls.add(appId + "|" + packageName + "|" + event + "|" + channel);
                return "ok";
            }
        };
        Intent intent = new Intent("com.xiaomi.gamecenter.for3thd.migame.IMiGamePluginStat").setPackage("com.xiaomi.gamecenter");
        // Binding this intent now connects straight to the stub as a local binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.xiaomi.gamecenter", "StatService"), service);
        // The bind at boot may have been answered before the service was registered.
        MiCommplatform.Init(app, SysqApplication.appInfo);
        // The report arrives off the test thread, hence the polling.
        await(() -> !calls.isEmpty());
        assertEquals(APP_ID + "|" + app.getPackageName() + "|migame_init|", calls.get(0));
        // An unbind entry shows the connection was released after the call.
        await(() -> !shadowOf(app).getUnboundServiceConnections().isEmpty());
    }

    /** A system app reads the top task; leaving the top reports the ms it was there. */
    @Test
    public void foregroundTimeReportedWhenAppLeavesTop() throws Exception {
        // The system flag lets the SDK read the running task list to find the top app.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
        long start = System.currentTimeMillis();
        // This app's activity is on top for about 2 s, then another app's takes its place.
        setTopTask(app.getPackageName());
        Thread.sleep(2000);
        setTopTask("com.example.other");
        String beacon = awaitSent("type=minijargameforeground", 1).url;
        long time = Long.parseLong(param(beacon, "time"));
        // At least 1000 ms, leaving room for sampling that starts late, and no more than the wall
        // time since start.
        assertTrue(time + " ms", time >= 1000 && time <= System.currentTimeMillis() - start);
        assertEquals(APP_ID, param(beacon, "appid"));
    }

    @Test
    public void noForegroundPackageWithoutTopAppCgroup() {
        // The test environment has no top-app cgroup to read, so after a refresh no package is
        // reported as foreground.
        RunningProcesses.refresh();
        assertNull(RunningProcesses.getForegroundPackage());
    }

    private void setTopTask(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only topActivity is filled in on the task.
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }
}
