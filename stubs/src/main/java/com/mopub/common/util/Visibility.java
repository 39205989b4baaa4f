package com.mopub.common.util;

import android.view.View;

/** Stand-in for MoPub's visibility helper: a view's screen visibility changed when it went from shown to not shown or back. */
public class Visibility
{
	public static boolean hasScreenVisibilityChanged(int oldVisibility, int newVisibility)
	{
		return (oldVisibility == View.VISIBLE) != (newVisibility == View.VISIBLE);
	}
}
