/*
 * Runs one Facebook session through SLSocialInterface and FacebookInterface: a failed login, then
 * a login with the player that LocalGraph defines, a re-ask for permissions, posting a score,
 * invites through a dialog, a cached reopen, logout, and a session without publish rights. Each
 * step is checked by the Community message at a fixed index in UnityPlayer.messages, so the steps
 * must stay in this order.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.alsatec.dev.sonicdash.examples.Host;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.facebook.LocalGraph;
import com.facebook.Session;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookInterfaceTest
{
	/**
	 * The result follows in quotes; on success it reads true, the user id, the name, then "|" and
	 * the granted permissions, comma-terminated.
	 */
	private static final String AUTH = "UnitySendMessage Community OnFacebookAuthenticateComplete ";
	private static final String SCORE = "UnitySendMessage Community OnFacebookSendScoreComplete ";

	@Test
	public void loginScoresInvitesAndLogout() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));
		// The same app id is used to build the session near the end.
		SLSocialInterface.Initialise("555000111");
		// No cached login: Authenticate opens nothing; with no player on the device the login fails
		SLSocialInterface.Authenticate();
		SLSocialInterface.RequestFacebookAccess();
		Host.idle(0);
		// Only one message: the Authenticate call added nothing.
		assertEquals(List.of(AUTH + "\"false\""), UnityPlayer.messages);

		LocalGraph.SetPlayer("1001", "Sam", "https://graph.example/1001.png");
		LocalGraph.AddFriend("1002", "Kim", 1200, "https://graph.example/1002.png");
		SLSocialInterface.RequestFacebookAccess();
		Host.idle(0);
		assertEquals(AUTH + "\"true\n1001\nSam\n|user_friends,publish_actions,\"", UnityPlayer.messages.get(1));
		SLSocialInterface.ReaskFBWritePermissions();
		Host.idle(0);
		assertEquals("UnitySendMessage Community OnFacebookPermissionReaskingComplete \"user_friends,publish_actions,\"", UnityPlayer.messages.get(2));

		// Posted with the publish permission; Kim, with a lower score, is told
		FacebookInterface.FBSendScore(1500, true);
		Host.idle(0);
		// The beaten message reads the friend's id prefixed "fb-", the friend's score, the
		// player's name and the new score, as in "fb-1002;1200;Sam;1500".
		assertEquals(List.of(SCORE + "\"true\"", "UnitySendMessage Community GotScoreBeatenMessage \"fb-1002;1200;Sam;1500\""), UnityPlayer.messages.subList(3, 5));

		// A cancelled invite sends nothing; a confirmed one sends the app request
		SLSocialInterface.InviteFriend("1003", "Race me", "Beat my 1500");
		// Host.dialog presses a button on the invite dialog; only the confirmed invite reaches
		// LocalGraph.appRequests.
		Host.dialog(DialogInterface.BUTTON_NEGATIVE);
		SLSocialInterface.InviteFriend("1002", "Race me", "Beat my 1500");
		Host.dialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, LocalGraph.appRequests.size());
		assertEquals("1002", LocalGraph.appRequests.get(0).getString("to"));

		// A cached login reopens without the screen, with the permissions it held; logging out clears it
		SLSocialInterface.Authenticate();
		Host.idle(0);
		assertEquals(AUTH + "\"true\n1001\nSam\n|user_friends,publish_actions,\"", UnityPlayer.messages.get(5));
		SLSocialInterface.FacebookLogOut();
		SLSocialInterface.Authenticate();
		Host.idle(0);
		// After logout, Authenticate adds nothing, so the logout message is the last one.
		assertEquals(List.of("UnitySendMessage Community OnFacebookLogout \"\""), UnityPlayer.messages.subList(6, UnityPlayer.messages.size()));

		// Without the publish permission nothing is posted
		Session session = new Session.Builder(DashActivity.s_activity).setApplicationId("555000111").build();
		Session.setActiveSession(session);
		// Only user_friends is granted, so the session is logged in but cannot publish.
		session.openForRead(new Session.OpenRequest(DashActivity.s_activity).setRequestCode(11001).setPermissions(List.of("user_friends")));
		Host.idle(0);
		assertTrue(FacebookInterface.FBIsLoggedIn());
		FacebookInterface.FBSendScore(2000, true);
		// The refusal is sent at once, without idling.
		assertEquals(SCORE + "\"false\"", UnityPlayer.messages.get(7));
	}
}
