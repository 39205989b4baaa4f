package com.mopub.mobileads;

/** Stand-in for MoPub's ad view controller: it keeps the current load's response and configuration. */
public class AdViewController
{
	private String mResponseString = null;
	private AdConfiguration mAdConfiguration = null;

	void setResponse(String responseString, AdConfiguration adConfiguration)
	{
		mResponseString = responseString;
		mAdConfiguration = adConfiguration;
	}

	AdConfiguration getAdConfiguration()
	{
		return mAdConfiguration;
	}

	public String getResponseString()
	{
		return mResponseString;
	}
}
