/*
 * Posts one URL-encoded form body to the fixed upload endpoint and reports whether the server
 * accepted it.
 */
package com.xiaomi.game.plugin.stat.upload;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

final class StatSender {
    static final String UPLOAD_URL = "https://stats.example/mistat/upload";

    /** Posts the form body; true when the server answers HTTP 200. */
    static boolean send(Context context, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream before asking for the response code completes the body first.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 returns false, while network errors reach the caller as
            // IOException.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            // Runs on success and failure alike, releasing the connection.
            conn.disconnect();
        }
    }
}
