/*
 * Checks three helpers of the pay package under Robolectric: PayStatusMonitor sends one beacon
 * each time the cashier window comes over the app, AccountHelper picks an account name, and
 * ChannelHelper reads a channel id from the APK's zip comment. The monitor test fakes the
 * foreground by replacing the ActivityManager's task list through setTopTask. It then counts
 * matching requests with awaitSent and sent from RoutedTest, relying on sleeps of 1.5 and 2.1
 * seconds. The other two tests change the shared Robolectric application: its accounts and its
 * sourceDir.
 */
package com.xiaomi.gamecenter.alipay.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.brilatec.qjfml.mi.RoutedTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayStatusMonitorTest extends RoutedTest {
    /**
     * Class name that setTopTask puts on top of the task to show the cashier window over the app.
     */
    private static final String CASHIER = "com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity";
    /**
     * Marker passed to awaitSent and sent to pick the monitor's beacon out of the recorded
     * requests.
     */
    private static final String BEACON = "type=sdkpaystatuscheck";

    /**
     * Gives each test fresh files, removed after the test, for the zips and the non-zip file.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * channelOf rewrites the sourceDir of this one application on every call.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** One beacon per rise of the cashier window over the app; none while paused. */
    @Test
    public void cashierWindowReportedOncePerAppearance() throws Exception {
        // The monitor of the first app started in this JVM stays in use.
        PayStatusMonitor monitor = PayStatusMonitor.getInstance();
        setTopTask(monitor.context, "com.eg.android.AlipayGphone", CASHIER);
        String beacon = awaitSent(BEACON, 1).url;
        assertEquals("2882303761517000001", param(beacon, "appid"));
        // After more than two seconds with the cashier still on top, the count is still one, so a
        // window that stays up is not reported again.
        Thread.sleep(2100);
        assertEquals(1, sent(BEACON).size());

        monitor.setPaused(true);
        // Putting the app's own activity on top ends the current appearance, so the next cashier
        // top is a new rise.
        setTopTask(monitor.context, monitor.context.getPackageName(), "Main");
        Thread.sleep(1500);
        setTopTask(monitor.context, "com.eg.android.AlipayGphone", CASHIER);
        Thread.sleep(2100);
        assertEquals(1, sent(BEACON).size());

        // The same away-and-back sequence, now unpaused, must yield the second beacon.
        monitor.setPaused(false);
        setTopTask(monitor.context, monitor.context.getPackageName(), "Main");
        Thread.sleep(1500);
        setTopTask(monitor.context, "com.eg.android.AlipayGphone", CASHIER);
        awaitSent(BEACON, 2);
    }

    /** The first account of type com.xiaomi, "" with none. */
    @Test
    public void accountNameIsFirstXiaomiAccount() {
        // With no accounts at all the result is "".
        assertEquals("", AccountHelper.getAccountName(app));
        // The com.example account is skipped, and of the two com.xiaomi accounts the one added
        // first wins.
        shadowOf(AccountManager.get(app)).addAccount(new Account("other@example", "com.example"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("first@xiaomi", "com.xiaomi"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("second@xiaomi", "com.xiaomi"));
        assertEquals("first@xiaomi", AccountHelper.getAccountName(app));
    }

    /** The channel id is the APK's zip comment; "" for none and for a file that is no zip. */
    @Test
    public void channelIdIsZipComment() throws Exception {
        // An archive with an entry but an empty comment gives "".
        assertEquals("", channelOf(zip("", true)));
        // A zip of nothing but its end record and comment: the comment fills all the room read.
        assertEquals("channel-42", channelOf(zip("channel-42", false)));
        // Plain text has no zip end record, so the lookup must fall back to "".
        File notZip = folder.newFile();
        Files.write(notZip.toPath(), "no zip here".getBytes(StandardCharsets.UTF_8));
        assertEquals("", channelOf(notZip));
    }

    /**
     * withEntry adds one three-byte entry, so the comment no longer fills the whole file.
     */
    private File zip(String comment, boolean withEntry) throws Exception {
        File file = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            if (withEntry) {
                out.putNextEntry(new ZipEntry("classes.dex"));
                out.write(new byte[] {1, 2, 3});
            }
            // The comment is written into the end record when the stream closes, so it has to be
            // set before the try block ends.
            out.setComment(comment);
        }
        return file;
    }

    private String channelOf(File apk) {
        // ChannelHelper reads this path as the app's own APK.
        app.getApplicationInfo().sourceDir = apk.getPath();
        return ChannelHelper.getChannelId(app);
    }

    /**
     * The base activity stays the app's own "Main", while only the top activity varies.
     */
    private static void setTopTask(Context context, String topPackage, String topClass) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(context.getPackageName(), "Main");
        task.topActivity = new ComponentName(topPackage, topClass);
        // setTasks replaces the whole list, so each call leaves exactly this one task.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
