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
            Map<String, String> params = new TreeMap<>();
            params.put("app_id", host.config.getAppId());
            params.put("app_key", host.config.getAppKey());
            params.put("device_id", DeviceIdUtil.getDeviceId(host.config.getContext()));
            params.put("channel", host.config.getChannel());
            params.put("version", host.config.getVersion());

            JSONArray array2 = new JSONArray();
            JSONObject jsonObject2 = new JSONObject();
            array2.put(jsonObject2);
            jsonObject2.put("startTS", System.currentTimeMillis());
            jsonObject2.put("endTS", System.currentTimeMillis() + 20);
            JSONArray array3 = new JSONArray();
            jsonObject2.put("content", array3);

            JSONObject jsonObject3 = new JSONObject();
            array3.put(jsonObject3);
            jsonObject3.put("category", "mistat_basic");
            JSONArray array4 = new JSONArray();
            jsonObject3.put("values", array4);

            JSONObject jsonObject4 = new JSONObject();
            jsonObject4.put("key", "mistat_dau");
            jsonObject4.put("type", "event");
            jsonObject4.put("value", 1);
            array4.put(jsonObject4);
            params.put("stat_value", array2.toString());

            String postBody = SdkUtil.buildRequestBody(params);
            boolean success = StatSender.send(host.config.getContext(), postBody);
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
