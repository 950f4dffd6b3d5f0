/*
 * Exercises the order task against fake order-server answers. Each answer JSON-encodes the data,
 * encrypts it with AES and Base64s it, signs it with HMAC-SHA1 under the key plus "&key", then
 * Base64s the whole JSON again. Listener callbacks go into a blocking queue, and each test waits
 * for the next callback with a timeout. The tests cover a verified create, a bad sign (-708), the
 * choice of pay URL, a non-200 errcode (-709), and cancelling a request held back by the base
 * class's gate.
 */
package com.xiaomi.gamecenter.alipay.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brilatec.qjfml.mi.RoutedTest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderTaskTest extends RoutedTest {
    private static final String KEY = "cp-sign-key";
    private static final String CREATE = "/order-manager/order/v3/createUnifiedOrder";
    private static final String TRANSACTION = "/order-manager/order/v3/getTransactionData";

    /**
     * Callbacks arrive from the task's own threads; the queue lets the test thread take them in
     * order.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private final OrderTask task = new OrderTask("2882303761517000001", KEY, "", new OrderTask.Listener() {
        @Override
        public void onPaymentList(String paymentList) {
            calls.add("list " + paymentList);
        }

        @Override
        public void onPayUrl(String payUrl) {
            calls.add("url " + payUrl);
        }

        @Override
        public void onError(int code) {
            calls.add("error " + code);
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    });

    /** A signed request; a correctly signed answer gives the payment list, a bad sign -708. */
    @Test
    public void createOrderVerifiesAnswer() throws Exception {
        // paymentList is a JSON array held as a string and passed to onPaymentList unparsed.
        answer = answer(CREATE, "200", new JSONObject().put("orderId", "o-1").put("feeValue", "600")
                .put("displayName", "Gems").put("paymentList", "[\"ALIPAY\"]"), false);
        task.createOrder("cp-1", "600");
        assertEquals("list [\"ALIPAY\"]", next());
        // A verified answer also fills the task's orderId and displayName from the decrypted data.
        assertEquals("o-1", task.orderId);
        assertEquals("Gems", task.displayName);
        Request request = awaitSent("https://order.example" + CREATE, 1);
        Map<String, String> params = new TreeMap<>();
        // Rebuilds the sent parameters with decoded values in a sorted map, so joining them gives
        // the text the sign covers.
        for (String pair : request.body.split("&")) {
            params.put(pair.substring(0, pair.indexOf('=')), param(request.body, pair.substring(0, pair.indexOf('='))));
        }
        String sign = params.remove("sign");
        assertEquals("cp-1", params.get("cpOrderId"));
        // The expected sign is HMAC over the sorted "k=v" pairs joined by "&" with "&uri=" and the
        // path appended, leaving out sign itself.
        assertEquals(hmac(String.join("&", joined(params)) + "&uri=" + CREATE), sign);

        // Same answer shape but with the sign's first hex digit altered, which the task must
        // reject.
        answer = answer(CREATE, "200", new JSONObject().put("orderId", "o-2"), true);
        task.createOrder("cp-2", "600");
        assertEquals("error -708", next());
    }

    /** The pay URL is schemeUrl, else deepLink, else codeUrl; an errcode other than 200 is -709. */
    @Test
    public void transactionDataPicksPayUrl() throws Exception {
        // getTransactionData works on the current orderId, set directly here.
        task.orderId = "o-1";
        // Each case adds one field on top of codeUrl: schemeUrl beats codeUrl, deepLink beats
        // codeUrl, and codeUrl alone is used last.
        String[][] cases = {{"schemeUrl", "alipays://pay"}, {"deepLink", "https://deep.example/pay"}, {"codeUrl", "https://qr.example/c"}};
        for (String[] c : cases) {
            JSONObject data = new JSONObject().put("codeUrl", "https://qr.example/c").put(c[0], c[1]);
            answer = answer(TRANSACTION, "200", data, false);
            task.getTransactionData("ALIPAY");
            assertEquals("url " + c[1], next());
        }
        // Correctly signed and carrying a scheme URL, yet errcode 500 still fails.
        answer = answer(TRANSACTION, "500", new JSONObject().put("schemeUrl", "alipays://pay"), false);
        task.getTransactionData("ALIPAY");
        assertEquals("error -709", next());
    }

    /** Cancelling a pending request gives onCancel and drops its answer. */
    @Test
    public void cancelDropsPendingAnswer() throws Exception {
        // The gate keeps the fake from answering until countDown, so the request is still pending
        // when cancel runs.
        gate = new CountDownLatch(1);
        answer = answer(CREATE, "200", new JSONObject().put("paymentList", "[]").put("displayName", "x"), false);
        task.createOrder("cp-3", "600");
        // Waiting until the request is recorded proves it is in flight before cancelling.
        awaitSent(CREATE, 1);
        task.cancel();
        // poll without a timeout, so onCancel must already have been delivered by the time cancel
        // returns.
        assertEquals("cancel", calls.poll());
        gate.countDown();
        // Once the gate opens, the answer arrives but nothing more may reach the listener within a
        // second.
        assertNull(calls.poll(1, TimeUnit.SECONDS));
    }

    private String next() throws InterruptedException {
        // Gives null instead of blocking forever when no callback comes within 10 s.
        return calls.poll(10, TimeUnit.SECONDS);
    }

    private static String[] joined(Map<String, String> params) {
        return params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toArray(String[]::new);
    }

    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is the signing key with "&key" appended, UTF-8 encoded.
        mac.init(new SecretKeySpec((KEY + "&key").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The server's answer: data AES-encrypted under the all-zero key, the whole signed and Base64'd. */
    private static String answer(String uri, String errcode, JSONObject data, boolean badSign) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
        String encrypted = Base64.getEncoder().encodeToString(cipher.doFinal(data.toString().getBytes(StandardCharsets.UTF_8)));
        // Signs data, errcode, errorMsg and uri in alphabetical order, with errorMsg present but
        // valueless.
        String sign = hmac("data=" + encrypted + "&errcode=" + errcode + "&errorMsg=&uri=" + uri);
        JSONObject body = new JSONObject().put("data", encrypted).put("errcode", errcode).put("errorMsg", "")
                .put("sign", badSign ? sign.replace(sign.charAt(0), sign.charAt(0) == 'a' ? 'b' : 'a') : sign);
        // The body is Base64 of the JSON text, so the task must decode it before parsing.
        return Base64.getEncoder().encodeToString(body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
