/*
 * Returns the platform's http.agent system property, or an empty string when it is unset.
 */
package com.xiaomi.gamecenter.alipay.pay;

public class UserAgentHelper {
    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }
}
