/*
 * Checks the stat upload that init sends. It must be a POST whose form keys arrive in sorted
 * order, carrying the version and a dau event in the basic category. The upload-time mark must be
 * written to preferences only when the server answers 200.
 */
package com.xiaomi.game.plugin.stat.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.brilatec.qjfml.mi.RoutedTest;
import com.prinovel.mi.aplication.SysqApplication;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatUploadTest extends RoutedTest {
    /** The init upload posts a sorted form with the dau event; only a 200 marks the device. */
    @Test
    public void initUploadMarksDeviceOnlyOnSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(DeviceIdUtil.PREFS, Context.MODE_PRIVATE);
        Request upload = awaitSent("/mistat/upload", 1);
        assertEquals("POST", upload.method);
        List<String> keys = new ArrayList<>();
        // Each key is the text before its pair's first '='; values are not needed for the order
        // check.
        for (String pair : upload.body.split("&")) {
            keys.add(pair.substring(0, pair.indexOf('=')));
        }
        // Alphabetical order, as a sorted map joined into the body would give.
        assertEquals(Arrays.asList("app_id", "app_key", "channel", "device_id", "stat_value", "version"), keys);
        assertEquals("4.6.11", param(upload.body, "version"));
        JSONObject content = new JSONArray(param(upload.body, "stat_value")).getJSONObject(0)
                .getJSONArray("content").getJSONObject(0);
        assertEquals("mistat_basic", content.getString("category"));
        assertEquals("mistat_dau", content.getJSONArray("values").getJSONObject(0).getString("key"));
        // The mark is written after the 200 answer, off the test thread, so the check polls.
        await(() -> prefs.contains(DeviceIdUtil.UPLOAD_TIME));

        // With preferences cleared and the fake set to 500, the second init must leave no mark.
        prefs.edit().clear().commit();
        code = 500;
        MiCommplatform.Init(app, SysqApplication.appInfo);
        awaitSent("/mistat/upload", 2);
        // The pause gives the failed answer time to be handled before absence is checked.
        Thread.sleep(300);
        assertFalse(prefs.contains(DeviceIdUtil.UPLOAD_TIME));
    }
}
