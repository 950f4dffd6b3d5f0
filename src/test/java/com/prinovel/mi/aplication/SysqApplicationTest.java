/*
 * Checks that the app class Robolectric boots loads its configuration into the shared app info and
 * logs the app id. It also checks that the id and key then reach the SDK's stat upload and its
 * daily-active beacon.
 */
package com.prinovel.mi.aplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilatec.qjfml.mi.RoutedTest;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SysqApplicationTest extends RoutedTest {
    /** The multiconfig asset reaches the app info and the SDK that Init started. */
    @Test
    public void startCarriesConfigIntoAppInfoAndSdk() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SysqApplication);
        assertEquals("2882303761517000001", SysqApplication.appInfo.getAppId());
        assertEquals("5111700000001", SysqApplication.appInfo.getAppKey());
        assertEquals(ScreenOrientation.horizontal, SysqApplication.appInfo.getOrientation());
        // The first log line under the app's tag must be the init line carrying the id.
        assertEquals("aplication初始化信息：id:2882303761517000001", ShadowLog.getLogsForTag("sqwan").get(0).msg);

        // The upload body is a form with no '?', and param reads the whole string as the query.
        String upload = awaitSent("/mistat/upload", 1).body;
        assertEquals("2882303761517000001", param(upload, "app_id"));
        assertEquals("5111700000001", param(upload, "app_key"));
        // The beacon carries the app id in its URL query, not in a body.
        assertEquals("2882303761517000001", param(awaitSent("ac=bid522", 1).url, "appid"));
    }
}
