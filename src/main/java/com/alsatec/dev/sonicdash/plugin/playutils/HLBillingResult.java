package com.alsatec.dev.sonicdash.plugin.playutils;

/**
 * The outcome of a billing operation: Google Play's response code (0 OK, 1 user cancelled, 3
 * billing unavailable, 7 item already owned, ...) or one of the helper's own negative codes.
 */
public class HLBillingResult
{
	private final int mResponse;
	private final String mMessage;

	public HLBillingResult(int response, String message)
	{
		mResponse = response;
		mMessage = message;
	}

	public int getResponse()
	{
		return mResponse;
	}

	/**
	 * Only response 0 counts as success; every other code, including 1 for a cancelled purchase,
	 * is a failure.
	 */
	public boolean isSuccess()
	{
		return mResponse == 0;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "HLBillingResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
