/*
 * Runs one metrics session end to end against a local metrics server, whose address is passed
 * through a system property. It registers for the Google platform with tracking limited and logs a
 * plain event, an event with a field, a purchase and a key pair. It checks that SDK-reserved names
 * are refused and that logging after the session ends fails. It then polls the server for the
 * uploaded batch and checks the event order, the lower-cased names and fields, and the batch-level
 * identity values.
 */
package com.calvotor.hlsdk.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvotor.hlsdk.identification.Keys;
import com.calvotor.hlsdk.identification.Platform;
import com.calvotor.hlsdk.identification.Registration;
import com.calvotor.hlsdk.identification.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.servers.MetricsServer;

@RunWith(RobolectricTestRunner.class)
public class MetricsTest {
    @Test
    public void sessionEventsAreBatchedAndUploadedWhenTheSessionEnds() throws Exception {
        MetricsServer server = MetricsServer.start();
        System.setProperty("server.metrics", server.url());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            assertTrue(Registration.register(activity, "0000000001", Platform.Type.GOOGLE, new Keys() {
                @Override
                public void generateKeyIdentifiers() {
                    registerIdentifiers("ad-id", true);
                }
            }));
            Metrics.init(6); // as the plug-in's development build: no initial boot event
            assertTrue(Session.start());
            assertTrue(Metrics.logEvent("Level_Up"));
            assertTrue(Metrics.logEvent("shop", Collections.singletonMap("Item", "sword")));
            assertTrue(Metrics.logPurchase("gems", "order-1", "key"));
            assertTrue(Registration.registerKeyPair("Cohort", "b"));
            // The SDK's own event names and fields are reserved
            assertFalse(Metrics.logEvent("Update"));
            assertFalse(Metrics.logEvent("SessionEnded", Collections.singletonMap("a", "b")));
            // session_id is itself a batch field, so it cannot be registered as a key pair.
            assertFalse(Registration.registerKeyPair("session_id", "x"));
            assertTrue(Session.end());
            assertFalse(Metrics.logEvent("late"));

            JSONObject batch = null;
            // The loop polls up to 1200 times at 50 ms, about a minute, and stops as soon as a
            // batch holding the level_up event appears.
            for (int i = 0; i < 1200 && batch == null; i++, Thread.sleep(50)) {
                for (JSONObject b : server.batches()) {
                    // The match uses the lower-cased name because the upload lower-cases event
                    // names ("Level_Up" becomes "level_up").
                    if (b.toString().contains("level_up")) {
                        batch = b;
                    }
                }
            }
            assertNotNull(batch);
            JSONArray events = batch.getJSONArray("l");
            List<String> names = new ArrayList<>();
            for (int i = 0; i < events.length(); i++) {
                names.add(events.getJSONObject(i).getString("e"));
            }
            // The batch opens with the SDK's "update" event and closes with "sessionended"; the
            // purchase appears as "inapppurchasecompleted".
            assertEquals(Arrays.asList("update", "level_up", "shop", "inapppurchasecompleted", "sessionended"), names);
            // Field keys are lower-cased as well: "Item" arrives as "item".
            assertEquals("sword", events.getJSONObject(2).getJSONObject("p").getString("item"));
            assertEquals("order-1", events.getJSONObject(3).getJSONObject("p").getString("transactionid"));
            // The session-end event's sessionkey ties it to the batch's session_id.
            assertEquals(batch.getString("session_id"), events.getJSONObject(4).getJSONObject("p").getString("sessionkey"));
            assertEquals("b", batch.getString("cohort"));
            assertEquals("ad-id", batch.getString("key_identifier"));
            // registerIdentifiers("ad-id", true) shows up as tracking_limited "yes", and
            // Platform.Type.GOOGLE shows up as "gp".
            assertEquals("yes", batch.getString("tracking_limited"));
            assertEquals("gp", batch.getString("platform"));
        } finally {
            server.stop();
        }
    }
}
