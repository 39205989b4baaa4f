package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK's graph request. No Facebook server is reached: LocalGraph
 * answers, and the callback runs on the main looper.
 */
public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	private final Session m_session;
	private final String m_graphPath;
	private final Bundle m_parameters;
	private final HttpMethod m_method;
	private final Callback m_callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		m_session = session;
		m_graphPath = graphPath;
		m_parameters = parameters;
		m_method = httpMethod;
		m_callback = callback;
	}

	/**
	 * Returns nothing here, unlike the SDK, which returns its async task.
	 */
	public void executeAsync()
	{
		final Response response = LocalGraph.answer(m_session, m_graphPath, m_parameters, m_method);
		if (m_callback != null)
		{
			new Handler(Looper.getMainLooper()).post(() -> m_callback.onCompleted(response));
		}
	}
}
