package com.alsatec.dev.sonicdash.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alsatec.dev.sonicdash.examples.Host;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.facebook.LocalGraph;
import com.google.android.gms.games.GamesClient;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SLSocialInterfaceTest
{
	@Test
	public void restrictionsStartOnAndSwitchPushAndTheFacebookScore() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));
		GamesClient.SetPlayer("g-100", "Sam");
		LocalGraph.SetPlayer("1001", "Sam", "pic-1001");
		SLSocialInterface.Initialise("555000111");
		SLSocialInterface.RequestGooglePlusAccess();
		Host.idle(0);
		SLSocialInterface.RequestFacebookAccess();
		Host.idle(0);
		// Messages sent while logging in are dropped, so the assertion below sees only what the
		// restricted calls produce.
		UnityPlayer.messages.clear();

		// Until Unity sends a value both features are restricted: no push message, no Facebook score
		assertTrue(SLSocialInterface.isRestricted(SLSocialInterface.RestrictedFeature.PushNotif));
		SLSocialInterface.SendPushNotification("fb-1002", "Beaten");
		SLSocialInterface.SendScore("board", 1500);
		Host.idle(0);
		// Exactly one message is expected: the score call reports completion with true, and the
		// restricted push call adds nothing.
		assertEquals(List.of("UnitySendMessage Community OnGameCenterSendScoreComplete \"true\""), UnityPlayer.messages);

		// Lifting the push restriction registers the player's guid (Facebook first), restricting unregisters
		SLSocialInterface.UpdateAgeBlockedFeature("PushNotif", false);
		// The test waits on the push server's request count: one request after lifting the
		// restriction, two after re-applying it.
		Host.await(() -> Host.s_push.requests().size() == 1);
		SLSocialInterface.UpdateAgeBlockedFeature("PushNotif", true);
		Host.await(() -> Host.s_push.requests().size() == 2);
		List<Map<String, String>> requests = Host.s_push.requests();
		assertEquals("device/regist", requests.get(0).get("api"));
		// While Facebook is logged in, the guid is "fb-" plus the graph player's id, 1001.
		assertEquals("fb-1001", requests.get(0).get("guid"));
		assertEquals("device/unregist", requests.get(1).get("api"));
		SLSocialInterface.FacebookLogOut();
		// After Facebook logout the guid falls back to "gc-" plus the games player's id, g-100.
		assertEquals("gc-g-100", DashActivity.calculatePNoteGUID());

		SLSocialInterface.SocialShareMessage("Dash", "I ran 1500m");
		ShadowActivity.IntentForResult share = shadowOf(DashActivity.s_activity).getNextStartedActivityForResult();
		assertEquals(11004, share.requestCode);
		// The started intent wraps the send intent as EXTRA_INTENT, and the shared text is the
		// message; the title "Dash" is not checked.
		assertEquals("I ran 1500m", share.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
	}
}
