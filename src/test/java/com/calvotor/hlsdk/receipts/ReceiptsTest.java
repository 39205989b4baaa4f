package com.calvotor.hlsdk.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.calvotor.hlsdk.identification.Keys;
import com.calvotor.hlsdk.identification.Platform;
import com.calvotor.hlsdk.identification.Registration;
import com.calvotor.hlsdk.identification.Session;
import com.calvotor.hlsdk.receipts.Receipts.VerificationStatus;
import com.calvotor.hlsdk.receipts.internal.Verification;
import com.sun.net.httpserver.HttpServer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.servers.ReceiptServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {
    /**
     * This is the system property the tests set or clear to choose where verification requests go.
     */
    private static final String ADDRESS = "server.receipts.development";
    /**
     * A concurrent map is used because the test thread polls it while verification callbacks fill
     * it.
     */
    private final Map<String, VerificationStatus> mResults = new ConcurrentHashMap<>();
    private final Receipts.Results mCallback = new Receipts.Results() {
        @Override
        public void onVerificationComplete(String productId, String orderId, Map<String, Object> details, VerificationStatus status, String signature) {
            // Only the status is kept; a second result for the same order id overwrites the first.
            mResults.put(orderId, status);
        }
    };
    private ReceiptServer mServer;
    private Activity mActivity;

    @Before
    public void start() throws Exception {
        mServer = ReceiptServer.start();
        System.setProperty(ADDRESS, mServer.url());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Registration.register(mActivity, "0000000001", Platform.Type.GOOGLE, new Keys() {
            @Override
            public void generateKeyIdentifiers() {
                registerIdentifiers("ad-id", false);
            }
        });
        Session.start();
    }

    @After
    public void stop() {
        Receipts.shutdown();
        Session.end();
        mServer.stop();
    }

    /**
     * This builds a minimal purchase JSON whose productId is always "gems", whatever product id is
     * queued beside it.
     */
    private static String purchase(String orderId) {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"gems\"}";
    }

    /**
     * The helper polls up to 1200 times at 50 ms, about a minute, then asserts once more so that a
     * timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private List<String[]> pending() {
        try (ObjectInputStream in = new ObjectInputStream(mActivity.openFileInput(Verification.SAVE_PENDING_VERIFICATIONS_FILE_NAME))) {
            return (List<String[]>) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void serverAnswersInvalidUnlessApproved() throws Exception {
        assertTrue(Receipts.init(2));
        assertTrue(Receipts.queueVerificationRequest("gems", purchase("o1"), "sig", null, null));
        // Queuing the same order id again is refused.
        assertFalse(Receipts.queueVerificationRequest("gems", purchase("o1"), "sig", null, null));
        assertTrue(Receipts.queueVerificationRequest("coins", purchase("o2"), "sig", null, Map.of("level", "3")));
        // Only "coins" is approved, so o2 comes back VALID and o1 INVALID; approval follows the
        // queued product id, not the productId inside the JSON.
        ReceiptServer.Approve("coins");
        assertTrue(Receipts.processVerificationRequests(mCallback));
        // The test waits for both results and for the pending file to be gone.
        await(() -> mResults.size() == 2 && pending() == null);
        assertEquals(VerificationStatus.INVALID, mResults.get("o1"));
        assertEquals(VerificationStatus.VALID, mResults.get("o2"));
    }

    @Test
    public void unreachableRequestIsKeptAcrossARestart() throws Exception {
        // With the address cleared, no server can be reached.
        System.clearProperty(ADDRESS);
        assertTrue(Receipts.init(2));
        assertTrue(Receipts.queueVerificationRequest("gems", purchase("o3"), "sig", null, null));
        assertTrue(Receipts.processVerificationRequests(mCallback));
        // The unreachable request is reported UNVERIFIED and stays in the pending file, marked
        // "1".
        await(() -> mResults.size() == 1 && pending() != null && "1".equals(pending().get(0)[3]));
        // The result is removed so that the check after the restart sees only a fresh result.
        assertEquals(VerificationStatus.UNVERIFIED, mResults.remove("o3"));
        // Shutting down and calling init again simulates a restart; the pending request is
        // reloaded from the file.
        assertTrue(Receipts.shutdown());

        assertTrue(Receipts.init(2));
        assertTrue(Receipts.approveAllVerificationRequests(true));
        assertTrue(Receipts.processVerificationRequests(mCallback));
        // No wait is needed here: with approve-all on and no server reachable, o3 is reported
        // VALID within this call and leaves the file.
        assertEquals(VerificationStatus.VALID, mResults.get("o3"));
        assertNull(pending());
    }

    @Test
    public void unreadableAnswerLeavesTheRequestUnverifiedAndTheNextIsProcessed() throws Exception {
        // This server listens on a free loopback port and answers every path with 200 and a
        // four-byte body that is not a verification answer.
        HttpServer garbled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbled.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("%%%%".getBytes());
            exchange.close();
        });
        garbled.start();
        System.setProperty(ADDRESS, "http://127.0.0.1:" + garbled.getAddress().getPort());
        try {
            assertTrue(Receipts.init(2));
            assertTrue(Receipts.queueVerificationRequest("gems", purchase("o5"), "sig", null, null));
            assertTrue(Receipts.processVerificationRequests(mCallback));
            // An unreadable answer is handled like an unreachable server: the request is
            // UNVERIFIED and stays pending.
            await(() -> mResults.size() == 1 && pending() != null && "1".equals(pending().get(0)[3]));
            assertEquals(VerificationStatus.UNVERIFIED, mResults.get("o5"));
            // processing is free again: the next purchase goes to the server too
            assertTrue(Receipts.queueVerificationRequest("gems", purchase("o6"), "sig", null, null));
            assertTrue(Receipts.processVerificationRequests(mCallback));
            await(() -> mResults.size() == 2);
            assertEquals(VerificationStatus.UNVERIFIED, mResults.get("o6"));
        } finally {
            garbled.stop(0);
        }
    }

    @Test
    public void corruptPendingRequestIsDropped() throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(mActivity.openFileOutput(Verification.SAVE_PENDING_VERIFICATIONS_FILE_NAME, Context.MODE_PRIVATE))) {
            // The file is seeded with one pending entry of four fields whose third field is not a
            // usable request.
            out.writeObject(new ArrayList<>(Arrays.<String[]>asList(new String[] {"0", "0", "bm90IGRhdGE=", "0"})));
        }
        assertTrue(Receipts.init(2));
        // a purchase is queued beside it; processing drops the corrupt one and goes on with the purchase
        assertTrue(Receipts.queueVerificationRequest("gems", purchase("o4"), "sig", null, null));
        // Processing returns false here, unlike in the other tests, yet it still goes on to verify
        // o4.
        assertFalse(Receipts.processVerificationRequests(mCallback));
        await(() -> mResults.size() == 1);
        // Full-map equality shows that the corrupt entry gave no callback at all, and that o4 is
        // INVALID because nothing is approved.
        assertEquals(Map.of("o4", VerificationStatus.INVALID), mResults);
    }
}
