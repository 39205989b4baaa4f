package com.mopub.mobileads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** Stand-in for MoPub's video screen controller base: the listener through which it asks its screen for things. */
public abstract class BaseVideoViewController
{
	public interface BaseVideoViewControllerListener
	{
		void onSetContentView(View view);
		void onSetRequestedOrientation(int requestedOrientation);
		void onFinish();
		void onStartActivityForResult(Class<? extends Activity> clazz, int requestCode, Bundle extras);
	}
}
