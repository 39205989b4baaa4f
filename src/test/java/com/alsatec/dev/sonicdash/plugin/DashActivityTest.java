package com.alsatec.dev.sonicdash.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashActivityTest
{
	@Test
	public void startSetsStaticsAndLaunchAction()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dash://open?level=2"));
		DashActivity activity = Robolectric.buildActivity(DashActivity.class, intent).setup().get();

		assertSame(activity, DashActivity.s_activity);
		assertSame(activity, DashActivity.s_dashActivity);
		assertSame(activity.getApplicationContext(), DashActivity.s_appContext);
		assertEquals("dash://open?level=2", DashActivity.launchAction);

		Robolectric.buildActivity(DashActivity.class).setup();
		assertEquals("", DashActivity.launchAction);
	}
}
