/*
 * Tests leaderboard merging: one test signs into Google Play and Facebook, posts scores and reads
 * the text Unity receives from RefreshLeaderboard. The other builds a Leaderboard by hand with two
 * test controllers to show that it publishes only once both have finished, merges the player's own
 * rows, and caps the rows it prints.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alsatec.dev.sonicdash.examples.Host;
import com.facebook.LocalGraph;
import com.google.android.gms.games.GamesClient;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest
{
	/**
	 * The whole board text follows in quotes: the board name, the entry count, then five lines per
	 * entry (id, name, score, source tag, picture).
	 */
	private static final String REFRESHED = "UnitySendMessage Community OnRefreshSuccess ";

	@Test
	public void refreshMergesFacebookAndGooglePlay() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));
		GamesClient.SetPlayer("g-100", "Sam");
		GamesClient.AddFriendScore("CgkI-9_QnpoeEAIQEA", "g-200", "Alex", 900);
		LocalGraph.SetPlayer("1001", "Sam", "pic-1001");
		LocalGraph.AddFriend("1002", "Kim", 1200, "pic-1002");
		LocalGraph.AddFriend("1003", "Lee", 0, "pic-1003");
		SLSocialInterface.Initialise("555000111");
		SLSocialInterface.RequestGooglePlusAccess();
		Host.idle(0);
		SLSocialInterface.RequestFacebookAccess();
		Host.idle(0);
		GooglePlayInterface.GPSendScore(800, false);
		FacebookInterface.FBSendScore(1500, false);
		Host.idle(0);
		// Cleared so the refresh's messages are the only ones in the list.
		UnityPlayer.messages.clear();

		// The player's entries merge as "mt" with the best score; Lee, without a score, fills a slot
		SLSocialInterface.RefreshLeaderboard("weekly", 10);
		Host.idle(0);
		// Alex's Google Play row has an empty picture line, and Lee's missing score prints as -1.
		String board = "weekly\n4\n1001\nSam\n1500\nmt\npic-1001\n1002\nKim\n1200\nfb\npic-1002\n"
			+ "g-200\nAlex\n900\ngc\n\n1003\nLee\n-1\nfb\npic-1003\n";
		// The Google Play best (800) is raised to the Facebook one, and Alex hears of it
		assertEquals(List.of(REFRESHED + "\"" + board + "\"", "UnitySendMessage Community GotScoreBeatenMessage \"gc-g-200;900;Sam;1500\""), UnityPlayer.messages);

		// A current board is not fetched again until Unity has finished with it
		SLSocialInterface.RefreshLeaderboard("weekly", 10);
		Host.idle(0);
		// Still two messages: no second fetch happened.
		assertEquals(2, UnityPlayer.messages.size());
		SLSocialInterface.RefreshLeaderboardFinished("weekly");
		SLSocialInterface.RefreshLeaderboard("weekly", 1);
		Host.idle(0);
		// One slot: Facebook reads only its top scored friend, Google Play the player's own row
		assertEquals(REFRESHED + "\"weekly\n2\n1001\nSam\n1500\nmt\npic-1001\n1002\nKim\n1200\nfb\npic-1002\n\"", UnityPlayer.messages.get(2));
	}

	@Test
	public void publishesOnceAllControllersFinishWithinTheRowLimit() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));
		// Both controllers must report before the board publishes.
		Leaderboard board = new Leaderboard("lb");
		Source first = new Source(board);
		Source second = new Source(board);
		board.addController(first);
		board.addController(second);
		board.addEntry(new LeaderboardEntry("me", "Sam", 100, Leaderboard.EntryType.Me, Leaderboard.EntrySource.Facebook, ""));
		// A score past the int range checks that scores are kept as longs.
		board.addEntry(new LeaderboardEntry("me", "Sam", 5000000000L, Leaderboard.EntryType.Me, Leaderboard.EntrySource.GooglePlay, ""));
		for (int i = 0; i < 140; i++)
		{
			board.addEntry(new LeaderboardEntry("f" + i, "F" + i, 200 - i, Leaderboard.EntryType.Friend, Leaderboard.EntrySource.Facebook, ""));
		}

		first.onGetFriendsComplete(Leaderboard.LBResult.Success);
		// Only one controller has finished, so the player's rows are not merged yet and the first
		// entry is still 100.
		assertEquals("100", board.getEntries().get(0).getScore());
		second.onGetFriendsComplete(Leaderboard.LBResult.Failed);
		// A Failed result still counts as finished. The two Me rows merge into one, so 1 + 140 =
		// 141 entries.
		assertEquals(141, board.getEntries().size());
		assertEquals(Leaderboard.EntrySource.Multiple, board.getEntries().get(0).getSource());
		assertEquals("5000000000", board.getEntries().get(0).getScore());

		// At least 128 rows, and one more as the limit is checked before it counts
		assertEquals(2 + 129 * 5, board.toString().split("\n", -1).length - 1);
		// With a limit above the count, all 141 rows print.
		board.setMaxEntryCount(200);
		assertEquals(2 + 141 * 5, board.toString().split("\n", -1).length - 1);
	}

	/**
	 * Controller for the test: fetching and score sync do nothing, and finishing marks it done
	 * before asking the board to publish.
	 */
	private static class Source extends LeaderboardController
	{
		private final Leaderboard m_board;

		Source(Leaderboard board)
		{
			m_board = board;
		}

		void fetchLeaderboard()
		{
		}

		Leaderboard getLeaderboard()
		{
			return m_board;
		}

		void syncScore()
		{
		}

		void onGetFriendsComplete(Leaderboard.LBResult result)
		{
			// Marked finished first, so buildAndPublish sees this controller as done.
			setFinished();
			m_board.buildAndPublish();
		}
	}
}
