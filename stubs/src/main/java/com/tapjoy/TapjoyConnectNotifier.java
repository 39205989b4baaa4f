package com.tapjoy;

/** Stand-in for Tapjoy's TapjoyConnectNotifier callback interface. */
public interface TapjoyConnectNotifier
{
	void connectSuccess();
	void connectFail();
}
