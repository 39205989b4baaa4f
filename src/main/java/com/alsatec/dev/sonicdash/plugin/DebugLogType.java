package com.alsatec.dev.sonicdash.plugin;

// Log tags for SLGlobal.DebugLog, one per part of the plug-in
public enum DebugLogType
{
	/**
	 * The order of the constants sets their ordinal values.
	 */
	Log_General,
	Log_Ads,
	Log_Billing,
	Log_Cloud,
	Log_GooglePlay,
	Log_MoPub,
	Log_Social
}
