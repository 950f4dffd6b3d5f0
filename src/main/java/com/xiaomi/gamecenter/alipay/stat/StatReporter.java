/*
 * Sends each event code as its own HTTPS GET without waiting for the result. The reports queue on
 * one background thread, so they go out one at a time in call order. A single shared instance owns
 * that thread, and a failed report is only printed.
 */
package com.xiaomi.gamecenter.alipay.stat;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends one GET beacon per pay-flow event code. */
public class StatReporter {
    private static final StatReporter instance = new StatReporter();
    /**
     * One worker thread, so a slow request delays every report queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static StatReporter getInstance() {
        return instance;
    }

    public void report(final int code) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL("https://stats.example/1px.gif?ac=xmsdk&type=alipaystat&code=" + code).openConnection();
                    // Reading the response code is what sends the request; the response body is
                    // never read.
                    conn.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
