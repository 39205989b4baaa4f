package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in for the Facebook SDK's graph response: the answer, or an error.
 */
public class Response
{
	private final GraphObject m_graphObject;
	private final FacebookRequestError m_error;

	Response(GraphObject graphObject, FacebookRequestError error)
	{
		m_graphObject = graphObject;
		m_error = error;
	}

	public FacebookRequestError getError()
	{
		return m_error;
	}

	public GraphObject getGraphObject()
	{
		return m_graphObject;
	}
}
