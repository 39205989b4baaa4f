/*
 * Launches DashActivity through Host with a dash URL and checks the static references it sets and
 * that launchAction holds the intent's data string.
 */
package com.alsatec.dev.sonicdash.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.Uri;

import com.alsatec.dev.sonicdash.examples.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashActivityTest
{
	@Test
	public void startSetsStaticsAndLaunchAction() throws Exception
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dash://open?level=2"));
		DashActivity activity = Host.start(intent).get();

		assertSame(activity, DashActivity.s_activity);
		assertSame(activity, DashActivity.s_dashActivity);
		assertSame(activity.getApplicationContext(), DashActivity.s_appContext);
		assertEquals("dash://open?level=2", DashActivity.launchAction);

		// A relaunch without data resets launchAction to an empty string.
		Host.start(new Intent(Intent.ACTION_MAIN));
		assertEquals("", DashActivity.launchAction);
	}
}
