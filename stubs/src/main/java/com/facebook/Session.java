package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's session, a sign-in service. Opening it, or asking for more
 * permissions, starts the login screen for a result, which the activity hands back through
 * onActivityResult: the device's player (LocalGraph.SetPlayer) grants what was asked, and with no
 * player the login fails. An opened session's permissions are kept as the cached token, which a
 * later session reopens without the screen, until closeAndClearTokenInformation. Status callbacks
 * run on the main looper.
 */
public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session s_active = null;
	// The cached token's permissions, null when there is none
	private static List<String> s_token = null;

	private final String m_applicationId;
	private SessionState m_state;
	private List<String> m_permissions = new ArrayList<String>();
	private final List<StatusCallback> m_callbacks = new ArrayList<StatusCallback>();
	// The login screen's request, while it is shown
	private OpenRequest m_pending = null;

	private Session(String applicationId)
	{
		m_applicationId = applicationId;
		m_state = (s_token != null) ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	public static Session getActiveSession()
	{
		return s_active;
	}

	public static void setActiveSession(Session session)
	{
		s_active = session;
	}

	public SessionState getState()
	{
		return m_state;
	}

	public boolean isOpened()
	{
		return m_state == SessionState.OPENED || m_state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed()
	{
		return m_state == SessionState.CLOSED || m_state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions()
	{
		return (m_state == SessionState.CREATED_TOKEN_LOADED) ? s_token : m_permissions;
	}

	public String getApplicationId()
	{
		return m_applicationId;
	}

	public void addCallback(StatusCallback callback)
	{
		if (!m_callbacks.contains(callback))
		{
			m_callbacks.add(callback);
		}
	}

	public void openForRead(OpenRequest request)
	{
		open(request);
	}

	public void openForPublish(OpenRequest request)
	{
		open(request);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request)
	{
		login(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		login(request);
	}

	public void closeAndClearTokenInformation()
	{
		s_token = null;
		setState(SessionState.CLOSED);
	}

	// The login screen's result
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		if (m_pending == null || requestCode != m_pending.m_requestCode)
		{
			return false;
		}
		OpenRequest request = m_pending;
		m_pending = null;
		boolean adding = isOpened();
		if (resultCode == Activity.RESULT_OK)
		{
			for (String permission : request.m_permissions)
			{
				if (!m_permissions.contains(permission))
				{
					m_permissions.add(permission);
				}
			}
			s_token = new ArrayList<String>(m_permissions);
			setState(adding ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED);
		}
		else if (!adding)
		{
			setState(SessionState.CLOSED_LOGIN_FAILED);
		}
		return true;
	}

	/**
	 * No state check here, unlike the SDK, which throws when the session is already opened or
	 * opening.
	 */
	private void open(OpenRequest request)
	{
		if (request.m_callback != null)
		{
			addCallback(request.m_callback);
		}
		if (m_state == SessionState.CREATED_TOKEN_LOADED && s_token.containsAll(request.m_permissions))
		{
			m_permissions = new ArrayList<String>(s_token);
			setState(SessionState.OPENED);
			return;
		}
		setState(SessionState.OPENING);
		login(request);
	}

	private void login(OpenRequest request)
	{
		m_pending = request;
		request.m_activity.startActivityForResult(new Intent(request.m_activity, LoginActivity.class), request.m_requestCode);
	}

	private void setState(final SessionState state)
	{
		m_state = state;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(m_callbacks))
		{
			new Handler(Looper.getMainLooper()).post(() -> callback.call(this, state, null));
		}
	}

	public static class Builder
	{
		private String m_applicationId;

		/**
		 * The context is ignored here; the SDK uses it to read the application id from the
		 * manifest when none is set.
		 */
		public Builder(Context context)
		{
		}

		public Builder setApplicationId(String applicationId)
		{
			m_applicationId = applicationId;
			return this;
		}

		public Session build()
		{
			return new Session(m_applicationId);
		}
	}

	public static class OpenRequest
	{
		final Activity m_activity;
		StatusCallback m_callback = null;
		int m_requestCode = 0;
		List<String> m_permissions = new ArrayList<String>();

		public OpenRequest(Activity activity)
		{
			m_activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback)
		{
			m_callback = callback;
			return this;
		}

		public OpenRequest setRequestCode(int requestCode)
		{
			m_requestCode = requestCode;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions)
		{
			m_permissions = permissions;
			return this;
		}
	}

	public static class NewPermissionsRequest extends OpenRequest
	{
		public NewPermissionsRequest(Activity activity, String... permissions)
		{
			super(activity);
			m_permissions = Arrays.asList(permissions);
		}

		@Override
		public NewPermissionsRequest setRequestCode(int requestCode)
		{
			super.setRequestCode(requestCode);
			return this;
		}
	}

	/**
	 * The login screen: the device's player grants the permissions asked for (RESULT_OK); with no
	 * player on the device it is cancelled.
	 */
	public static class LoginActivity extends Activity
	{
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setResult(LocalGraph.hasPlayer() ? RESULT_OK : RESULT_CANCELED);
			finish();
		}
	}
}
