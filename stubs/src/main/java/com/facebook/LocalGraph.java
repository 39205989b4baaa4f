/*
 * Unlike Facebook's Graph API, this local graph ignores any requested fields and always returns
 * the same set. It answers a profile picture path with JSON holding the url, where the Graph API
 * redirects to the image by default.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Facebook SDK stand-in: the small local graph that graph requests are answered from,
 * in place of Facebook's servers. A test's own calls fill it: the device's player (SetPlayer) and
 * the player's friends with their scores for this app and pictures (AddFriend). What the code
 * posts is kept in it (the player's score) or recorded (app requests), and printed.
 */
public final class LocalGraph
{
	// id -> { name, score, picture url }; the player comes first
	private static final Map<String, String[]> s_users = new LinkedHashMap<String, String[]>();
	private static String s_player = null;
	public static final List<Bundle> appRequests = Collections.synchronizedList(new ArrayList<Bundle>());

	// The player of the device's Facebook account; a score of 0 is none
	public static void SetPlayer(String id, String firstName, String pictureUrl)
	{
		s_player = id;
		s_users.put(id, new String[] { firstName, "0", pictureUrl });
	}

	public static void AddFriend(String id, String name, long score, String pictureUrl)
	{
		s_users.put(id, new String[] { name, String.valueOf(score), pictureUrl });
	}

	static boolean hasPlayer()
	{
		return s_player != null;
	}

	static Response answer(Session session, String graphPath, Bundle parameters, HttpMethod method)
	{
		if (session == null || !session.isOpened())
		{
			return error("An active access token must be used to query information about the current user.");
		}
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		String[] parts = path.split("/");
		String id = parts[0].equals("me") ? s_player : parts[0];
		Map<String, Object> result = new HashMap<String, Object>();
		if (method == HttpMethod.GET && parts.length == 1 && s_users.containsKey(id))
		{
			String[] user = s_users.get(id);
			result.put("id", id);
			result.put("first_name", user[0]);
			result.put("picture", map("data", map("url", user[2])));
			if (Long.parseLong(user[1]) > 0)
			{
				result.put("score", map("data", List.of(map("score", Long.parseLong(user[1])))));
			}
		}
		else if (method == HttpMethod.GET && path.equals(session.getApplicationId() + "/scores"))
		{
			List<Map<String, Object>> scores = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, String[]> user : s_users.entrySet())
			{
				long score = Long.parseLong(user.getValue()[1]);
				if (score > 0)
				{
					Map<String, Object> row = map("user", map("id", user.getKey()));
					((Map<String, Object>) row.get("user")).put("name", user.getValue()[0]);
					row.put("score", score);
					scores.add(row);
				}
			}
			scores.sort((a, b) -> Long.compare((Long) b.get("score"), (Long) a.get("score")));
			result.put("data", scores);
		}
		else if (method == HttpMethod.GET && path.equals("me/friends"))
		{
			List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, String[]> user : s_users.entrySet())
			{
				if (!user.getKey().equals(s_player))
				{
					Map<String, Object> friend = map("id", user.getKey());
					friend.put("name", user.getValue()[0]);
					friends.add(friend);
				}
			}
			result.put("data", friends);
		}
		else if (method == HttpMethod.GET && parts.length == 2 && parts[1].equals("picture") && s_users.containsKey(id))
		{
			result.put("data", map("url", s_users.get(id)[2]));
		}
		else if (method == HttpMethod.POST && path.equals("me/scores"))
		{
			if (!session.getPermissions().contains("publish_actions"))
			{
				return error("(#200) Requires extended permission: publish_actions");
			}
			s_users.get(s_player)[1] = parameters.getString("score");
			System.out.println("Facebook graph: " + s_player + " scores " + parameters.getString("score"));
			result.put("success", true);
		}
		else if (method == HttpMethod.POST && path.equals("apprequests"))
		{
			appRequests.add(new Bundle(parameters));
			System.out.println("Facebook graph: app request from " + s_player + " to " + parameters.getString("to") + ": " + parameters.getString("message"));
			result.put("to", parameters.getString("to"));
		}
		else
		{
			return error("Unknown path components: /" + path);
		}
		return new Response(new GraphObject(result), null);
	}

	private static Map<String, Object> map(String key, Object value)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	private static Response error(String message)
	{
		return new Response(null, new FacebookRequestError(message));
	}
}
