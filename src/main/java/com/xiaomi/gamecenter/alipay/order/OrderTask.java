/*
 * Runs the two order-server calls of a purchase, each on its own new thread. createOrder and
 * getTransactionData build parameter maps and hand them to request, which records the callback as
 * pending and posts in the background; post signs the parameters, sends them and returns the raw
 * answer or "". A callback gets the answer only if it is still the pending one when the answer
 * arrives, so cancel or a newer request drops an older answer.
 */
package com.xiaomi.gamecenter.alipay.order;

import com.xiaomi.gamecenter.alipay.callback.BaseCallback;
import com.xiaomi.gamecenter.alipay.pay.ParamSorter;
import com.xiaomi.gamecenter.alipay.pay.SignUtil;
import com.xiaomi.gamecenter.sdk.SdkUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Talks to the order server for one purchase: creates the order, then fetches the pay URL for
 * the chosen payment type. Answers reach the listener on a background thread.
 */
public class OrderTask {
    public interface Listener {
        void onPaymentList(String paymentList);

        void onPayUrl(String payUrl);

        void onError(int code);

        void onCancel();
    }

    private static final String SERVER = "https://order.example";

    final Listener listener;
    final String signKey;
    private final String appId;
    /**
     * getTransactionData sends whatever this holds, so it must be set before that call.
     */
    String orderId;
    String feeValue;
    String displayName;
    /**
     * The one callback whose answer is still wanted, guarded by this object's lock.
     */
    private BaseCallback pending;

    public OrderTask(String appId, String signKey, String displayName, Listener listener) {
        this.appId = appId;
        this.signKey = signKey;
        this.displayName = displayName;
        this.listener = listener;
    }

    public void createOrder(String cpOrderId, String feeValue) {
        Map<String, String> params = new TreeMap<>();
        params.put("appId", appId);
        params.put("cpOrderId", cpOrderId);
        params.put("feeValue", feeValue);
        // A null display name is sent as "" so the map never holds null.
        params.put("displayName", displayName == null ? "" : displayName);
        request("/order-manager/order/v3/createUnifiedOrder", params, new CreateOrderCallback(this));
    }

    public void getTransactionData(String payType) {
        Map<String, String> params = new TreeMap<>();
        params.put("appId", appId);
        params.put("orderId", orderId);
        params.put("payType", payType);
        request("/order-manager/order/v3/getTransactionData", params, new TransactionDataCallback(this, payType));
    }

    /** The pending request's callback gets onCancel, and its answer is dropped. */
    public void cancel() {
        BaseCallback callback;
        // Taking and clearing pending under the lock means a callback gets either onCancel or
        // onResponse, never both.
        synchronized (this) {
            callback = pending;
            pending = null;
        }
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void request(final String uri, final Map<String, String> params, final BaseCallback callback) {
        synchronized (this) {
            // A new request replaces any earlier pending callback, so that earlier answer is
            // dropped without onCancel.
            pending = callback;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs outside the lock, so cancel is never blocked by it.
                String body = post(uri, params);
                synchronized (OrderTask.this) {
                    if (pending != callback) {
                        return;
                    }
                    pending = null;
                }
                // Called outside the lock on the request thread; an empty body here means the post
                // failed.
                callback.onResponse(body);
            }
        }, "order-request").start();
    }

    /** Signs the params the way the callbacks verify answers and posts them; "" on failure. */
    private String post(String uri, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            // The sign is computed over the sorted params plus "&uri=" and the path, then added to
            // the same map, so it covers every other param but not itself.
            params.put("sign", SignUtil.sign(ParamSorter.sortAndJoin(params) + "&uri=" + uri, signKey + "&key"));
            conn = (HttpURLConnection) new URL(SERVER + uri).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(SdkUtil.buildRequestBody(params).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toString("UTF-8");
        } catch (Exception e) {
            SdkUtil.log("order request failed: " + e);
            // Failures are logged and turned into "", which still reaches the callback through
            // onResponse.
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
