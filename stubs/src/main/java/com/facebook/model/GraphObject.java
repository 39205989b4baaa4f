package com.facebook.model;

import java.util.Map;

/**
 * Stand-in for the Facebook SDK's graph object: the answer's fields, nested as maps and lists.
 */
public class GraphObject
{
	private final Map<String, Object> m_map;

	public GraphObject(Map<String, Object> map)
	{
		m_map = map;
	}

	public Map<String, Object> asMap()
	{
		return m_map;
	}
}
