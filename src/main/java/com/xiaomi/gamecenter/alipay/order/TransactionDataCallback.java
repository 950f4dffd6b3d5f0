/*
 * Handles the server's reply to a transaction-data request and hands the listener a URL to
 * continue payment. The response is decoded and verified the same way as a create-order reply. The
 * difference is that this endpoint's uri goes into the signed text and `OrderTask.signKey` is used
 * as the key. After verification, the decrypted JSON supplies schemeUrl, deepLink or codeUrl,
 * chosen in that priority. Each failure reports `onError(-709)`.
 */
package com.xiaomi.gamecenter.alipay.order;

import android.text.TextUtils;

import com.xiaomi.gamecenter.alipay.callback.BaseCallback;
import com.xiaomi.gamecenter.alipay.stat.StatReporter;
import com.xiaomi.gamecenter.alipay.pay.AesCipher;
import com.xiaomi.gamecenter.alipay.pay.Base64Util;
import com.xiaomi.gamecenter.alipay.pay.ParamSorter;
import com.xiaomi.gamecenter.alipay.pay.SignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class TransactionDataCallback extends BaseCallback {
    final String payType;
    final OrderTask owner;

    /**
     * `payType` is kept as given; the task whose listener and key are used is `orderTask`.
     */
    TransactionDataCallback(OrderTask orderTask, String payType) {
        this.payType = payType;
        owner = orderTask;
    }

    @Override
    public void onCancel() {
        owner.listener.onCancel();
    }

    @Override
    public void onResponse(String rawData) {
        try {
            // 1. 解base64
            byte[] base64Decoded = Base64Util.decode(rawData);
            // 2. 转json
            String jsonString = new String(base64Decoded, "UTF-8");

            JSONObject resp = new JSONObject(jsonString);
            // `optString` yields empty strings for absent fields. An empty errcode cannot equal
            // "200", so verification fails.
            String sign = resp.optString("sign");
            String data = resp.optString("data");
            String errorMsg = resp.optString("errorMsg");
            String errCode = resp.optString("errcode");

            // 3. 验签
            Map<String, String> params = new HashMap<String, String>();
            params.put("errcode", errCode);
            params.put("errorMsg", errorMsg);
            params.put("data", data);

            String unSignedString = ParamSorter.sortAndJoin(params);

            // This uri is part of the signed text, so a reply signed for another endpoint does not
            // verify here.
            String tmpUri = "/order-manager/order/v3/getTransactionData";  //  请求uri，注意点在uri前增加&
            unSignedString = unSignedString + "&uri=" + tmpUri;

            // The key is built exactly as in the create-order check: `signKey` plus "&key".
            String key = owner.signKey + "&key";

            // Unlike the create-order reply, no stat is reported before the comparison.
            String signedString = SignUtil.sign(unSignedString, key);
            // 4. 验签成功，解密data；验签失败，错误回调
            if (signedString.equals(sign) && errCode.equals("200")) {
                // 5. 解base64
                byte[] base64Decoded2 = Base64Util.decode(data);
                // 6. 解AES
                byte[] aesKey = AesCipher.toKey(""); // aes key
                byte[] aesDecoded2 = AesCipher.decrypt(base64Decoded2, aesKey);
                // 7. 转json
                String jsonString2 = new String(aesDecoded2, "UTF-8");

                JSONObject orderSubmitRespObj = new JSONObject(jsonString2);
                // Absent URLs come back empty, and `TextUtils.isEmpty` treats them as unavailable
                // below.
                String schemeUrl = orderSubmitRespObj.optString("schemeUrl");
                String deepLink = orderSubmitRespObj.optString("deepLink");
                String codeUrl = orderSubmitRespObj.optString("codeUrl");
                // The first non-empty URL wins: {"deepLink":"x","codeUrl":"y"} calls
                // `onPayUrl("x")`. Stat 3028 is reported only after a schemeUrl callback.
                if (!TextUtils.isEmpty(schemeUrl)) {
                    owner.listener.onPayUrl(schemeUrl);
                    StatReporter.getInstance().report(3028);
                } else if (!TextUtils.isEmpty(deepLink)) {
                    owner.listener.onPayUrl(deepLink);
                } else {
                    // This branch reports 3023 and passes codeUrl even when it is empty.
                    StatReporter.getInstance().report(3023);
                    owner.listener.onPayUrl(codeUrl);
                }
            } else {
                // Reached on a signature mismatch or any errcode other than "200".
                owner.listener.onError(-709);
            }
        } catch (Exception e) {
            // Decoding, decryption, JSON errors and exceptions from `onPayUrl` all end here with
            // `onError(-709)`.
            e.printStackTrace();
            owner.listener.onError(-709);
        }
    }
}
