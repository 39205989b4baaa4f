package com.mopub.mobileads;

import android.app.Activity;

/** Stand-in for MoPub's video player screen; the code names it only to pack a video's extras. */
public class MraidVideoPlayerActivity extends Activity
{
}
