package com.alsatec.dev.sonicdash.plugin.social;

import android.content.Intent;

import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.alsatec.dev.sonicdash.plugin.push.PnoteUtil;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;
import java.util.List;

public final class SLSocialInterface
{
	/**
	 * Initialises all social components.
	 * @param appId The app ID as specified on the facebook developer website.
	 */
	public static void Initialise(String appId)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social, "Initialise");
		
		FacebookInterface.FBInit(appId);
		GooglePlayInterface.GPInit();
	}
	
	/**
	 * Authenticates the user, but will not show the facebook login dialog.
	 */
	public static void Authenticate()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social, "Authenticate");
		
		FacebookInterface.FBLogin(false);
		GooglePlayInterface.GPSignIn(false);
	}

	/**
	 * Request login access to facebook.
	 */
	public static void RequestFacebookAccess()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social, "RequestFacebookAccess");
		FacebookInterface.FBLogin(true);
	}

	/**
	 * Logout of facebook.
	 */
	public static void FacebookLogOut()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social, "FacebookLogOut");
		FacebookInterface.FBLogout();
	}

	/**
	 * Requests access to Google Play services
	 */
	public static void RequestGooglePlusAccess()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social, "RequestGooglePlusAccess");
		GooglePlayInterface.GPSignIn(true);
	}
	
	/**
	 * Has the player logged in to Google play?
	 * @return Signed In?
	 */
	public static boolean IsSignedIntoGooglePlus() {
		return GooglePlayInterface.GPIsSignedIn();
	}

	/**
	 * Loads Google App achievements from Google Plus dynamically.
	 */
	public static void LoadAchievements()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social, "LoadAchievements");
		GooglePlayInterface.GPLoadAchievements();
	}

	/**
	 * Presents the native Google Play achievement UI
	 */
	public static void ViewAchievements()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social, "ViewAchievements");
		GooglePlayInterface.GPViewAchievements();
	}

	/**
	 * Get the local cache of player achivement data by their name.
	 * @param achievementID
	 * 		The achievement ID.
	 * @return
	 * 		The achievement progress.
	 */
	public static int GetAchievementProgress(String achievementID)
	{
		// Assumes the achievement is in the local cache; if it has not been loaded the lookup
		// result is used without a check.
		return GooglePlayInterface.GPGetAchievement(achievementID).getCurrentSteps();
	}

	/**
	 * Communicates the achivement progress of the given achivement ID to the Google Play servers.
	 * @param achievementID
	 * 		The achievement ID.
	 * @param progress
	 * 		The achievement progress.
	 */
	public static void SetAchievementProgress(String achievementID, int progress)
	{
		// Zero and negative progress are dropped and never sent.
		if (progress > 0)
		{
			GooglePlayInterface.GPUpdateAchievement(achievementID, progress);
		}
	}

	public static void RefreshLeaderboard(final String leaderboardID, int maxCount)
	{
		// A board already pending or current is not refetched; Unity must call
		// RefreshLeaderboardFinished first to clear the current one.
		if (Leaderboards.getLeaderboard(leaderboardID) == null && Leaderboards.getPendingLeaderboard(leaderboardID) == null)
		{
			SLGlobal.DebugLog(DebugLogType.Log_Social, "RefreshLeaderboard - adding board to be refreshed " + leaderboardID);
			Leaderboards.refreshLeaderboard(leaderboardID, maxCount);
		}
		else
		{
			SLGlobal.DebugLog(DebugLogType.Log_Social, "RefreshLeaderboard - board already processing " + leaderboardID);
		}
	}
	
	public static void RefreshLeaderboardFinished(String leaderboardID)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social, "RefreshLeaderboardFinished " + leaderboardID);
		// Only the current board is cleared, so a later RefreshLeaderboard can fetch it again.
		Leaderboards.clearLeaderboard(leaderboardID);
	}
	
	/**
	 * Submits a score to both Google Play and Facebook.
	 * @param score
	 * 		The score.
	 */
    public static void SendScore(final String leaderboardId, final long score) {
        SLGlobal.DebugLog(DebugLogType.Log_Social, "SendScore " + leaderboardId + " score=" + score);
        // TODO: Change this to leaderboardId
        DashActivity.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Facebook is skipped when restricted, which is also the case before any
                // restriction value has been set; the Google Play score is always sent.
                if (!isRestricted(RestrictedFeature.Facebook)) {
                    FacebookInterface.FBSendScore(score, true);
                }
                GooglePlayInterface.GPSendScore(score, true);
            }
        });
   }

	public static void SendPushNotification(String destIds, String message) {
		PnoteUtil.sendMessage(PnoteUtil.PNoteGUID, destIds, message, "");
	}

	public static final String defaultPushNotifNetwork = "fb";

	public static class Friend {
		long score = -1;
		String name;
		String id;
		
		public Friend(String id, String name) {
			this.id = id; this.name = name;
		}
		
		public Friend(String id, String name, long score) {
			this.id = id; this.name = name; this.score = score;
		}
		
		@Override
		public boolean equals(Object o)
		{
			// Compares ids only; passing null or an object that is not a Friend throws instead of
			// returning false.
			return ((Friend)o).id.equals(id);
		}
	}

	// Reports the friends whose scores were beaten back to Unity.
	public static class PushNotificationTriggerer {
		long oldScore, newScore;
		String socialNetwork;
		
		public PushNotificationTriggerer(String network, long oldScore, long newScore) {
			this.socialNetwork = network;
			this.oldScore = oldScore;
			this.newScore = newScore;
		}
		
		/**
		 * Builds one message for Unity in the form "to;scores;name;newScore". For two friends with
		 * ids a and b on network fb, scores 10 and 20, this sends "fb-a,fb-b;10,20;name;newScore".
		 * The player's own entry is left out, and nothing is sent when no other friend remains.
		 */
		public void ScoresGot(List<Friend> scores, String meId) {
			String name = FacebookInterface.FBGetName();
			// Only "gc" uses the Google Play name; every other network keeps the Facebook name.
			if (socialNetwork.equals("gc")) {
				name = GooglePlayInterface.GPGetName();
			}
			
			String to = "";
			String fscores = "";
			for (int i = 0; i < scores.size(); i++) {
				Friend f = scores.get(i);
				if (!f.id.equals(meId)) {
					if (!to.isEmpty())
						to += ",";
					to += socialNetwork + "-" + f.id;
					
					if (!fscores.isEmpty())
						fscores += ",";
					// A friend built without a score adds -1 here, so the score list stays in the
					// same order as the ids.
					fscores += f.score;
				}
			}

			if (!to.isEmpty()) {
				UnityPlayer.UnitySendMessage("Community", "GotScoreBeatenMessage", to + ";" + fscores + ";" + name + ";" + newScore);
			
			}
		}
	}
	
	/**
	 * Launches a friend invitation dialog.
	 * @param userID
	 * 		The id of the friend to invite.
	 */
	public static void InviteFriend(final String userID, final String title, final String message)
	{
        DashActivity.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookInterface.FBInviteFriend(userID, title, message);
            }
        });
	}
	
	public static final String TARGET = "Community";
	
	public static void onRefreshComplete(Leaderboard leaderboard)
	{
		if (leaderboard != null)
		{
			SLGlobal.DebugLog(DebugLogType.Log_Social, "OnRefreshSuccess");
			// Unity receives the text that Leaderboard.toString returns; a null board sends
			// nothing.
			UnityPlayer.UnitySendMessage(TARGET, "OnRefreshSuccess", leaderboard.toString());
		}
	}
	

    public static void ReaskFBReadPermissions() {
    	FacebookInterface.FBReaskForReadPermissions();
    }

    public static void ReaskFBWritePermissions() {
    	FacebookInterface.FBReaskForWritePermissions();
    }

    /**
     * The chooser uses request code 11004, so a result handler must check for that code to match
     * this share.
     */
    public static void SocialShareMessage(String title, String message){
//      create a new Intent that you can use to send the data
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

//      we set the type of intent we want to use to be sending plain text
        sharingIntent.setType("text/plain");

//      add info to the Intent
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);

//      add the text we want to use to be shared, using the Intent
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);

//      wrap the intent in a Chooser and launch the generated activity (so the user can select the native app to share with)
        DashActivity.s_activity.startActivityForResult(Intent.createChooser(sharingIntent, "Share via"), 11004);
    }

    /**
     * Called from Unity to say what game object we want callbacks from in Unity.
     */
    public static void SetUnityTargetActive() {
    	GooglePlayInterface.SetUnityTargetActive();
    }
    
    private static final Hashtable<String, Boolean> featureRestrictions = new Hashtable<String, Boolean>();
    // Whether restricting this feature is enabled.
    
    
    public static void UpdateAgeBlockedFeature(String featureS, boolean value) {
    	// The feature text must match a RestrictedFeature name exactly, or isRestricted will not
    	// see the value.
    	featureRestrictions.put(featureS, value);
    	// The value is stored first, because hotUpdate reads it back from the table.
    	hotUpdate(featureS);
    }
    
    public enum RestrictedFeature {
    	PushNotif,
    	Facebook
    }
    
    /**
     * A feature with no stored value counts as restricted until Unity sends one.
     */
    public static boolean isRestricted(RestrictedFeature feature) {
    	if (featureRestrictions.containsKey(feature.toString()))
    		return featureRestrictions.get(feature.toString()).booleanValue();
    	else // Assume restriction is ON 
    		return true;
    }
    
    // Called when this changes to apply the new state to the push notification SDK.
    private static void hotUpdate(String feature) {
    	boolean value = featureRestrictions.get(feature).booleanValue();
    	// Only PushNotif is pushed to the SDK at once; Facebook is checked each time a score is
    	// sent.
    	if (feature.equals(RestrictedFeature.PushNotif.toString())) {
    		PnoteUtil.updateRestricted(value);
    	}
    }
}
