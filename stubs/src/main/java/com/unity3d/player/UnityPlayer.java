package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's player, the host engine that the plug-in calls back into. Each message is
 * printed as the host's transcript shows it and kept, in order, for tests.
 */
public class UnityPlayer
{
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String object, String method, String text)
	{
		String line = "UnitySendMessage " + object + " " + method + " \"" + text + "\"";
		messages.add(line);
		System.out.println(line);
	}
}
