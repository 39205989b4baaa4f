package com.facebook;

/**
 * Stand-in for the Facebook SDK's request error: the graph's error message.
 */
public class FacebookRequestError
{
	private final String m_message;

	public FacebookRequestError(String message)
	{
		m_message = message;
	}

	public String getErrorMessage()
	{
		return m_message;
	}

	@Override
	public String toString()
	{
		return "FacebookRequestError: " + m_message;
	}
}
