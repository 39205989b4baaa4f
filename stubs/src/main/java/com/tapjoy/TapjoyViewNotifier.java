package com.tapjoy;

/** Stand-in for Tapjoy's TapjoyViewNotifier callback interface. */
public interface TapjoyViewNotifier
{
	void viewDidOpen(int viewType);
	void viewWillOpen(int viewType);
	void viewDidClose(int viewType);
	void viewWillClose(int viewType);
}
