/*
 * Tests SLGlobal's device and app helpers against a game launched by Host, and its connectivity
 * check as Robolectric's network state changes.
 */
package com.alsatec.dev.sonicdash.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.alsatec.dev.sonicdash.examples.Host;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SLGlobalTest
{
	@Test
	public void deviceAndAppUtilities() throws Exception
	{
		// The %20 in the launch URI is stored decoded as a space.
		Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("dash://open?level=2%205")));

		// The launch URL has %20 decoded, and reading it clears it
		assertEquals("dash://open?level=2 5", SLGlobal.GetStoredURL());
		// The first read cleared the stored URL, so a second read is empty.
		assertEquals("", SLGlobal.GetStoredURL());

		// Only exact locales count
		Locale.setDefault(Locale.JAPAN);
		assertEquals(3, SLGlobal.GetCurrentLocale());
		Locale.setDefault(Locale.UK);
		assertEquals(0, SLGlobal.GetCurrentLocale());
		// The three-letter code follows the default locale set just above.
		assertEquals("GBR", SLGlobal.GetISOLocale_ThreeDigit());

		// No saved advertising id: ANDROID_ID with limited tracking; a fetched one is saved and restored
		assertFalse(SLGlobal.DeviceIdReady());
		SLGlobal.RestoreAdvertisingID();
		assertTrue(SLGlobal.ADVERTISING_LAT);
		SLGlobal.SetAdvertisingID("ad-id", false);
		// Setting the flag by hand makes the next restore prove that it reads the saved false.
		SLGlobal.ADVERTISING_LAT = true;
		SLGlobal.RestoreAdvertisingID();
		assertEquals("ad-id", SLGlobal.GetDeviceID());
		assertFalse(SLGlobal.ADVERTISING_LAT);

		SLGlobal.SetPushSoundTestValue(true);
		// The flag is kept in the shared preferences named after the app's package.
		assertTrue(DashActivity.s_activity.getSharedPreferences(DashActivity.s_appContext.getPackageName(), Context.MODE_PRIVATE).getBoolean(SLGlobal.UseCustomPushSound, false));

		// Opening a URL is the game's own launch; minimizing goes home
		SLGlobal.OpenURL("https://example.com/news");
		assertEquals(Uri.parse("https://example.com/news"), shadowOf(DashActivity.s_activity).getNextStartedActivity().getData());
		// OpenURL records its launch, which ConsumeActivityLaunch reports as true.
		assertTrue(ApplicationLifecycle.ConsumeActivityLaunch());
		SLGlobal.ForceMinimize();
		assertTrue(shadowOf(DashActivity.s_activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		String wallpaperDir = SLGlobal.FindWallpaperSaveDir();
		// The returned path ends with a separator, so file names are appended directly.
		assertTrue(wallpaperDir.endsWith("SonicDash" + File.separator) && new File(wallpaperDir).isDirectory());
		SLGlobal.UpdateWallpaperMedia(wallpaperDir + "wallpaper.png");
		// The saved image path is handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(wallpaperDir + "wallpaper.png"));

		assertFalse(SLGlobal.IsTablet());
		// The default screen is not a tablet; 1024 by 768 dp is.
		RuntimeEnvironment.setQualifiers("w1024dp-h768dp");
		assertTrue(SLGlobal.IsTablet());
	}

	@Test
	public void connectivityChangesAreReported() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));
		ConnectivityManager connectivity = (ConnectivityManager) DashActivity.s_appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Robolectric starts with an active network.
		assertTrue(SLGlobal.IsConnected());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(SLGlobal.IsConnected());
		// The second call shows the result stays false on repeated polls.
		assertFalse(SLGlobal.IsConnected());
		// A network that is available but not connected counts as connected
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertTrue(SLGlobal.IsConnected());
	}
}
