package com.mopub.common;

import android.app.Activity;

/** Stand-in for MoPub's in-app browser: the screen an ad's click-through opens, its address in the extra "URL". It fetches nothing. */
public class MoPubBrowser extends Activity
{
}
