// Stand-in for the multi-channel SDK's MultiSDKUtils: reads a properties file from the app's assets.
package com.sqwan.msdk.api;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MultiSDKUtils {
    /** The asset's properties, or empty ones when the asset is absent or unreadable. */
    public static Properties readPropertites(Context context, String name) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(name)) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }
}
