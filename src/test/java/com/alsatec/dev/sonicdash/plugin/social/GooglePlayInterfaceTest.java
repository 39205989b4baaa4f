package com.alsatec.dev.sonicdash.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alsatec.dev.sonicdash.examples.Host;
import com.google.android.gms.games.GamesClient;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayInterfaceTest
{
	/**
	 * Each message Unity hears about sign-in starts with this prefix, followed by its quoted
	 * argument.
	 */
	private static final String AUTH = "UnitySendMessage Community OnGameCenterAuthenticateComplete ";

	@Test
	public void signInAchievementsAndScores() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));
		SLSocialInterface.Initialise("555000111");
		Host.idle(0);
		// The start's silent sign-in failed; Unity hears it only once its target is active
		assertEquals(List.of(), UnityPlayer.messages);
		SLSocialInterface.SetUnityTargetActive();
		// With no player on the device the sign-in screen is cancelled
		SLSocialInterface.RequestGooglePlusAccess();
		Host.idle(0);
		// Two failures arrive together: the start's silent sign-in, held back until the target was
		// active, and the cancelled request.
		assertEquals(List.of(AUTH + "\"false\"", AUTH + "\"false\""), UnityPlayer.messages);
		assertFalse(SLSocialInterface.IsSignedIntoGooglePlus());

		GamesClient.SetPlayer("g-100", "Sam");
		GamesClient.AddAchievement("first_run");
		SLSocialInterface.RequestGooglePlusAccess();
		Host.idle(0);
		assertTrue(SLSocialInterface.IsSignedIntoGooglePlus());
		// Index 2 follows the two failures; a success carries the player's id and name on separate
		// lines.
		assertEquals(AUTH + "\"true\ng-100\nSam\"", UnityPlayer.messages.get(2));

		// Progress goes up by the difference; a lower value, or an id not as loaded, sends nothing
		SLSocialInterface.LoadAchievements();
		Host.idle(0);
		SLSocialInterface.SetAchievementProgress("first_run", 3);
		SLSocialInterface.SetAchievementProgress("first_run", 7);
		SLSocialInterface.SetAchievementProgress("first_run", 2);
		SLSocialInterface.SetAchievementProgress("FIRST_RUN", 9);
		SLSocialInterface.LoadAchievements();
		Host.idle(0);
		assertEquals("UnitySendMessage PlugIns OnAndroidAchievementsFetched \"\"", UnityPlayer.messages.get(3));
		// Reading back by the upper-case id still gives 7, the highest value set; 2 was lower and
		// sent nothing.
		assertEquals(7, SLSocialInterface.GetAchievementProgress("FIRST_RUN"));

		// Back from the achievements screen the games client connects again; its cancelled result is not taken for the sign-in's
		SLSocialInterface.ViewAchievements();
		Host.idle(0);
		Host.resume();
		Host.idle(0);
		// After the achievement fetches, only the reconnect's success follows, with no false from
		// the cancelled screen.
		assertEquals(List.of(AUTH + "\"true\ng-100\nSam\""), UnityPlayer.messages.subList(5, UnityPlayer.messages.size()));

		// A score sent tells the player's circles of it
		GamesClient.AddFriendScore("CgkI-9_QnpoeEAIQEA", "g-200", "Alex", 900);
		SLSocialInterface.SendScore("board", 1000);
		Host.idle(0);
		// Sam's 1000 beats Alex's 900, so the message carries Alex's guid, prefixed gc-, then
		// their score, the player and the new score.
		assertEquals(List.of("UnitySendMessage Community OnGameCenterSendScoreComplete \"true\"", "UnitySendMessage Community GotScoreBeatenMessage \"gc-g-200;900;Sam;1000\""),
			UnityPlayer.messages.subList(6, UnityPlayer.messages.size()));
	}
}
