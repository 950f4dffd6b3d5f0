package com.xiaomi.gamecenter.alipay.pay;

import java.util.Map;
import java.util.TreeMap;

public class ParamSorter {
    /** "k=v" pairs in key order joined by "&", values as they are. */
    public static String sortAndJoin(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
