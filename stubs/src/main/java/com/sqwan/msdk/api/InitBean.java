// Stand-in for the multi-channel SDK's InitBean: the app id, key and orientation from the config.
package com.sqwan.msdk.api;

import android.content.Context;

import java.util.Properties;

public class InitBean {
    private String appid;
    private String appkey;
    private int landScape;

    public static InitBean inflactBean(Context context, Properties properties) {
        InitBean bean = new InitBean();
        bean.appid = properties.getProperty("appid", "");
        bean.appkey = properties.getProperty("appkey", "");
        bean.landScape = Integer.parseInt(properties.getProperty("landscape", "0").trim());
        return bean;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public int getLandScape() {
        return landScape;
    }
}
