/*
 * Sends each PnoteUtil call in turn to the push server behind Host.s_push and checks the recorded
 * requests one at a time. Each request is a map of fields that includes "api". expect() waits for
 * the request count to grow by one before reading the latest request.
 */
package com.alsatec.dev.sonicdash.plugin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.alsatec.dev.sonicdash.examples.Host;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.alsatec.dev.sonicdash.plugin.social.SLSocialInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PnoteUtilTest
{
	@Test
	public void signedRequestsReachThePushServer() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));
		// This id returns as the "device_id" of the unregister request at the end.
		SLGlobal.SetAdvertisingID("device-1", false);
		// Lifting the restriction registers the device; no network is signed in, so the guid is empty
		SLSocialInterface.UpdateAgeBlockedFeature("PushNotif", false);
		expect(1, "device/regist", "guid", "");
		// Reserved characters, spaces and non-ASCII text must be signed as they are sent
		String text = "Hi & bye +1 100% \u00fcber=ok";
		PnoteUtil.sendMessage("fb-1", "fb-2,fb-3", text, "");
		expect(2, "message/regist", "receiver_guids", "fb-2,fb-3");
		// The message must arrive unchanged, character for character.
		assertEquals(text, last().get("message"));

		// With tags (3, -1), tag1 becomes "3" and the -1 leaves tag2 empty.
		PnoteUtil.registTags(DashActivity.s_activity, "a b", new ArrayList<Integer>(List.of(3, -1)), "");
		expect(3, "tag/regist", "tag1", "3");
		assertEquals("", last().get("tag2"));
		// Tag requests carry no guid field.
		assertFalse(last().containsKey("guid"));
		// Sets only tag2, here to 15.
		PnoteUtil.registSingleTag(2, 15, "fb-1");
		expect(4, "tag/regist", "tag2", "15");
		PnoteUtil.sendMessageCounter("m-1");
		expect(5, "message/counter", "mid", "m-1");
		PnoteUtil.unregistDevice();
		expect(6, "device/unregist", "device_id", "device-1");
	}

	/**
	 * Waiting for an exact count ties each check to one new request, so an extra or missing
	 * request stalls or fails the test.
	 */
	private static void expect(int count, String api, String key, String value) throws Exception
	{
		Host.await(() -> Host.s_push.requests().size() == count);
		assertEquals(api, last().get("api"));
		assertEquals(value, last().get(key));
	}

	private static Map<String, String> last()
	{
		List<Map<String, String>> requests = Host.s_push.requests();
		return requests.get(requests.size() - 1);
	}
}
