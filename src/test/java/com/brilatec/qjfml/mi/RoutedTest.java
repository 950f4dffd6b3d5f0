/*
 * Test base that routes every https URL opened in the JVM to an in-memory fake connection, so the
 * app's network calls can be checked without a network. A request is recorded once, at the first
 * read of its response code, with its address, method and written body. The status and body of the
 * answer come from shared static fields, and an optional latch can hold answers back. Tests read
 * the record through sent, awaitSent and param, which idle the Robolectric main looper while
 * polling. The fake's state is reset after each test.
 */
package com.brilatec.qjfml.mi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Base of the tests: every https address goes to an in-JVM fake that records each request and
 * answers with {@link #code} and {@link #answer}. It is installed before the app boots.
 */
public abstract class RoutedTest {
    /**
     * Snapshot of one outgoing call; body is "" when nothing was written.
     */
    public static final class Request {
        public final String url;
        public final String method;
        public final String body;

        Request(String url, String method, String body) {
            this.url = url;
            this.method = method;
            this.body = body;
        }
    }

    /**
     * Copy-on-write, so background threads can add while the test thread iterates in sent.
     */
    public static final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * Status given to every request answered while it holds; reset to 200 after each test.
     */
    public static volatile int code = 200;
    public static volatile String answer = "";
    /** When set, answers wait until it opens. */
    public static volatile CountDownLatch gate;

    @BeforeClass
    public static void routeHttps() {
        try {
            // URL caches one handler per protocol, so the factory must be set before any https URL
            // is built. Returning null leaves every other protocol on the JDK's default handler. A
            // second call throws an Error, and the first factory then stays in place.
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new FakeHandler() : null);
        } catch (Error alreadyRouted) {
            // One factory serves the whole JVM.
        }
    }

    @After
    public void resetFake() {
        // Resetting the shared fields stops one test's requests, status, body or gate from leaking
        // into the next.
        requests.clear();
        code = 200;
        answer = "";
        gate = null;
    }

    /** Waits, idling the main looper, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 15 s; fail throws, which is how the loop ends on timeout.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs work posted to the main thread, which the condition may be waiting on.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Matches by substring anywhere in the full address, so a path or a query fragment both work;
     * results keep send order.
     */
    public static List<Request> sent(String urlPart) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.url.contains(urlPart)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Waits for the count-th request whose address holds urlPart, and returns it. */
    public static Request awaitSent(String urlPart, int count) throws InterruptedException {
        await(() -> sent(urlPart).size() >= count);
        // count is 1-based; the list is rebuilt because requests may have grown after the wait.
        return sent(urlPart).get(count - 1);
    }

    /** The decoded value of one parameter of a query or form body. */
    public static String param(String query, String name) throws Exception {
        // Takes everything after the first '?'. Without one, indexOf gives -1 and substring(0)
        // keeps the whole string, so the same method reads a URL's query or a form body.
        for (String pair : query.substring(query.indexOf('?') + 1).split("&")) {
            // The first pair named exactly name wins; a missing parameter gives null.
            if (pair.startsWith(name + "=")) {
                // URL-decoding turns "+" into a space and %-escapes into their characters.
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static final class FakeHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) {
            return new HttpURLConnection(url) {
                // Collects whatever the code under test writes as the request body.
                private final ByteArrayOutputStream sentBody = new ByteArrayOutputStream();
                // Makes sure each connection is recorded and waits on the gate only once, however
                // often its response code is read.
                private boolean answered;

                // Opens no socket; connect does nothing.
                @Override
                public void connect() {
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }

                @Override
                public OutputStream getOutputStream() {
                    return sentBody;
                }

                @Override
                public synchronized int getResponseCode() throws java.io.IOException {
                    if (!answered) {
                        answered = true;
                        // The body is captured here, so anything written after the first response
                        // read is lost. method is the inherited field, "GET" unless the caller set
                        // another.
                        requests.add(new Request(url.toString(), method, sentBody.toString(StandardCharsets.UTF_8)));
                        // Read once into a local, so a gate cleared or replaced meanwhile does not
                        // change which latch this call waits on.
                        CountDownLatch waitFor = gate;
                        try {
                            if (waitFor != null) {
                                // Blocks the calling thread until the test opens the latch or 15 s
                                // pass, so a test can act while a request is in flight. After a
                                // timeout the answer goes ahead anyway.
                                waitFor.await(15, TimeUnit.SECONDS);
                            }
                        } catch (InterruptedException e) {
                            throw new java.io.IOException(e);
                        }
                        // The status is read after the wait, so a change to code during the wait
                        // still applies.
                        responseCode = code;
                    }
                    return responseCode;
                }

                @Override
                public InputStream getInputStream() throws java.io.IOException {
                    // Triggers the record and the gate wait first, so reading only the body still
                    // registers the request. The body is returned whatever the status, even for
                    // 500.
                    getResponseCode();
                    return new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8));
                }
            };
        }
    }
}
