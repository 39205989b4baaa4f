package com.WelreNex.postitial;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.WelreNex.mopub.sdk.AdLoader;

/**
 * The exit-ad screen: it shows the ad session named by its "session" extra in its container, and
 * closes the session when it goes. An unknown session closes the screen at once.
 */
public final class PostitialActivity extends Activity {
	private int session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = getIntent().getIntExtra("session", -1);
		if (!AdLoader.open(session)) {
			finish();
			return;
		}
		setContentView(new FrameLayout(this));
	}

	@Override
	protected void onDestroy() {
		AdLoader.close(session);
		super.onDestroy();
	}
}
