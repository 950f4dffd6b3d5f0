/*
 * Sends one usage-stat record for the app in the background and remembers when the upload
 * succeeded. `run` collects identity fields from `host.config` into request parameters. It then
 * builds a single record holding one `mistat_dau` event with value 1, encodes the parameters with
 * `SdkUtil.buildRequestBody` and posts them through `StatSender`. `DeviceIdUtil.markUploaded` runs
 * only after a successful send.
 */
package com.xiaomi.game.plugin.stat.upload;

import com.xiaomi.gamecenter.sdk.SdkUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class StatUploadTask implements Runnable {

    final StatContext host;

    StatUploadTask(StatContext context) {
        host = context;
    }

    @Override
    public void run() {
        try {
            // A `TreeMap` hands keys to `buildRequestBody` in alphabetical order: app_id, app_key,
            // channel, device_id, stat_value, version.
            Map<String, String> params = new TreeMap<>();
            params.put("app_id", host.config.getAppId());
            params.put("app_key", host.config.getAppKey());
            params.put("device_id", DeviceIdUtil.getDeviceId(host.config.getContext()));
            params.put("channel", host.config.getChannel());
            params.put("version", host.config.getVersion());

            JSONArray records = new JSONArray();
            JSONObject record = new JSONObject();
            // The record is added before it is filled; the array holds the same object, so later
            // puts still show up in the output.
            records.put(record);
            record.put("startTS", System.currentTimeMillis());
            // The time is read a second time here, so endTS minus startTS is always at least 20
            // ms.
            record.put("endTS", System.currentTimeMillis() + 20);
            JSONArray content = new JSONArray();
            record.put("content", content);

            JSONObject basic = new JSONObject();
            content.put(basic);
            basic.put("category", "mistat_basic");
            JSONArray values = new JSONArray();
            basic.put("values", values);

            JSONObject dau = new JSONObject();
            dau.put("key", "mistat_dau");
            dau.put("type", "event");
            dau.put("value", 1);
            values.put(dau);
            // This is serialized last, so the string holds the whole tree, e.g.
            // [{"startTS":..,"endTS":..,"content":[{"category":"mistat_basic","values":[{"key":"mistat_dau","type":"event","value":1}]}]}].
            params.put("stat_value", records.toString());

            String postBody = SdkUtil.buildRequestBody(params);
            boolean success = StatSender.send(host.config.getContext(), postBody);
            // A failed send leaves the uploaded mark unset.
            if (success) {
                DeviceIdUtil.markUploaded(host.config.getContext());
            }
            SdkUtil.log("upload the init: " + success);
        } catch (Throwable throwable) {
            SdkUtil.log("Upload MiStat data failed:" + throwable.getMessage());
            if (SdkUtil.isDebugEnabled()) {
                throwable.printStackTrace();
            }
        }
    }
}
