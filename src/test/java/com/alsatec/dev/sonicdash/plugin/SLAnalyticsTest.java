package com.alsatec.dev.sonicdash.plugin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alsatec.dev.sonicdash.examples.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SLAnalyticsTest
{
	@Test
	public void eventsReachTheMetricsServerWhenThePlayerLeaves() throws Exception
	{
		ActivityController<DashActivity> game = Host.start(new Intent(Intent.ACTION_MAIN));

		// An empty advertising id leaves analytics off
		SLAnalytics.Init("", false);
		SLAnalytics.AnalyticsLogEvent("ignored");

		SLAnalytics.Init("ad-id", false);
		SLAnalytics.AnalyticsSetCustomSessionData("player_level", "12");
		SLAnalytics.AnalyticsAddParameter("score", "1500");
		SLAnalytics.AnalyticsLogEventWithParameters("run_finished");
		// A delayed event keeps its parameters after the buffer is cleared, and goes out at the end
		SLAnalytics.AnalyticsAddParameter("reason", "quit");
		SLAnalytics.AnalyticsDelayEventWithParameters("session_summary");
		SLAnalytics.AnalyticsLogEvent("shop_opened");
		SLAnalytics.AnalyticsLogPurchase("ring_pack_small", "GPA.1", "key-1");

		// The game's own launch of another activity (the browser comes in front) keeps the session; the player leaving ends it
		SLGlobal.OpenURL("https://example.com/news");
		Host.idle(0);
		Host.resume();
		// Only pause is called, without stop, and that alone ends the session and sends the batch.
		game.pause();
		Host.await(() -> !Host.s_metrics.batches().isEmpty());

		// Exactly one batch arrives: the browser launch and the return from it did not send one.
		assertEquals(1, Host.s_metrics.batches().size());
		JSONObject batch = Host.s_metrics.batches().get(0);
		JSONArray events = batch.getJSONArray("l");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < events.length(); i++)
		{
			names.add(events.getJSONObject(i).getString("e"));
		}
		// "ignored" is absent because it was logged while analytics was off. The delayed event
		// goes after the immediate ones and just before "sessionended".
		assertEquals(List.of("update", "run_finished", "shop_opened", "inapppurchasecompleted", "session_summary", "sessionended"), names);
		// Index 1 is run_finished and index 4 is session_summary in the list above.
		assertEquals("1500", events.getJSONObject(1).getJSONObject("p").getString("score"));
		assertEquals("quit", events.getJSONObject(4).getJSONObject("p").getString("reason"));
		assertEquals("12", batch.getString("player_level"));
	}
}
