package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity: the game's activity, here a plain Activity with nothing
 * of the engine in it.
 */
public class UnityPlayerActivity extends Activity
{
}
