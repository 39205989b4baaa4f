package com.WelreNex.mopub.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * The device's and app's ids, read by init (and on creation) from the application context that the
 * SDK's core sets.
 */
public final class DeviceInfo {
	/**
	 * Set by the SDK's core before init runs. While it is null, init does nothing.
	 */
	public static volatile Context context;
	private static volatile String androidId;
	private static volatile String appId;
	private static volatile String appVersion;

	public DeviceInfo() {
		init();
	}

	public static void init() {
		final Context c = context;
		// Any ids read earlier stay in place.
		if (c == null) {
			return;
		}
		androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		appId = c.getPackageName();
		try {
			appVersion = c.getPackageManager().getPackageInfo(appId, 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			appVersion = null;
		}
	}

	public static String readId() {
		return androidId;
	}

	public static String getAppId() {
		return appId;
	}

	public static String getAppVersion() {
		return appVersion;
	}
}
