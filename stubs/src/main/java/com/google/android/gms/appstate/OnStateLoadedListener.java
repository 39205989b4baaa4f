package com.google.android.gms.appstate;

/**
 * Stand-in for Google Play app state's listener: a loaded state, or a conflict to resolve.
 */
public interface OnStateLoadedListener
{
	void onStateLoaded(int statusCode, int stateKey, byte[] localData);

	void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);
}
