package com.alsatec.dev.sonicdash.plugin;

/**
 * Tells the game's own launches of other activities (a browser, the store, an ad) apart from the
 * player leaving the game.
 */
public final class ApplicationLifecycle
{
	private static boolean s_activityLaunched = false;

	// Static-only class, never instantiated
	private ApplicationLifecycle()
	{

	}

	// Marks the app's next trip out of the foreground as its own launch of another activity
	public static void RegisterActivityLaunch()
	{
		// Stays set until consumed; registering twice before a pause still excuses only one pause.
		s_activityLaunched = true;
	}

	// Reads and clears the mark; DashActivity calls this when it is paused
	public static boolean ConsumeActivityLaunch()
	{
		// Cleared on read, so one registered launch excuses only the next pause.
		boolean launched = s_activityLaunched;
		s_activityLaunched = false;
		return launched;
	}
}
