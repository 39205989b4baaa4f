/*
 * Covers CloudInterface's key-value pairs as they sync through AppStateClient after a Google Play
 * sign-in driven by SLSocialInterface. GamesClient.SetPlayer and
 * AppStateClient.SaveFromOtherDevice set up the remote side. The test then reads the pair table
 * and the EventCompletedGoogleSync messages after each step.
 */
package com.alsatec.dev.sonicdash.plugin.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alsatec.dev.sonicdash.examples.Host;
import com.alsatec.dev.sonicdash.plugin.social.SLSocialInterface;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudInterfaceTest
{
	private static final String SYNCED = "UnitySendMessage PlugIns EventCompletedGoogleSync \"\"";

	@Test
	public void pairsSyncBehindSignInAndConflictsKeepLocalData() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));
		GamesClient.SetPlayer("g-100", "Sam");
		// The pair is added before any sign-in and must survive until the later sync.
		CloudInterface.addPair("coins", "250");
		// The start's silent sign-in failed before Unity was ready; the player's sign-in comes after
		CloudInterface.UnityReadyForCloud();
		// Saving while signed out is allowed and does not connect.
		CloudInterface.saveCloudData();
		assertFalse(CloudInterface.isCloudConnected());
		SLSocialInterface.RequestGooglePlusAccess();
		Host.idle(0);
		assertTrue(CloudInterface.isCloudConnected());

		CloudInterface.synchronize();
		Host.idle(0);
		CloudInterface.synchronize();
		Host.idle(0);
		// After two synchronize calls, SYNCED appears once from its first copy to the end of the
		// list and is the last message.
		assertEquals(List.of(SYNCED), UnityPlayer.messages.subList(UnityPlayer.messages.indexOf(SYNCED), UnityPlayer.messages.size()));

		// Another device saved meanwhile: the conflict is resolved with this device's pairs
		AppStateClient.SaveFromOtherDevice(0, serialize(new AbstractMap.SimpleEntry<String, String>("coins", "10")));
		CloudInterface.addPair("level", "7");
		CloudInterface.saveCloudData();
		CloudInterface.clearCloudData();
		CloudInterface.fetchCloudData();
		Host.idle(0);
		// Clearing, then fetching, restores both local pairs, with "level" second.
		assertEquals(2, CloudInterface.getHashmapSize());
		assertEquals("level", CloudInterface.getHashmapKey(1));
		assertEquals("7", CloudInterface.getHashmapValue(1));

		// Stored data holding another class is refused, and the pairs stay
		AppStateClient.SaveFromOtherDevice(0, serialize(new Date()));
		CloudInterface.fetchCloudData();
		Host.idle(0);
		// Both pairs are still there after the refused data.
		assertEquals(2, CloudInterface.getHashmapSize());
	}

	/**
	 * Writes a one-element ArrayList with Java serialization, the form another device's save
	 * takes.
	 */
	private static byte[] serialize(Object entry) throws Exception
	{
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(entry);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(list);
		return bytes.toByteArray();
	}
}
