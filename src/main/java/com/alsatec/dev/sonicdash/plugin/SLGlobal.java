/*
 * Static helpers for the Android game host, reading and writing state held on DashActivity's
 * shared activity and context. The advertising ID and its limit-ad-tracking flag live in static
 * fields and in the app's private SharedPreferences: SetAdvertisingID writes both places, and
 * RestoreAdvertisingID reads them back or falls back to ANDROID_ID. IsConnected keeps a cached
 * connection flag and tells SoftlightAdverts when the connection is gained or lost. Other methods
 * map the locale to game codes, pick a wallpaper folder, open URLs, send the app home, read the
 * stored launch URL and size up the screen.
 */
package com.alsatec.dev.sonicdash.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alsatec.dev.sonicdash.plugin.ads.SoftlightAdverts;

import java.io.File;
import java.util.Locale;

public final class SLGlobal {

	/**
	 * DebugLog writes to the Android log only while this constant is true.
	 */
	public static final boolean DEBUG = true;
	public static final String UseCustomPushSound = "use_custom_push_sound";
	private static final String vAdvertisingIDKey = "advertising_id_key";
	private static final String vAdvertisingLATKey = "advertising_lat_key";
	
	// Advertising id used to uniquely identify device
	private static String ADVERTISING_ID = null;
	
	// Is advertising limit ad tracking is enabled.
	public static boolean ADVERTISING_LAT = true;
	
	// Helps us determine when connectivity is regained and lost
	private static boolean s_hasConnection = false;

    /**
     * The ordinal of each constant is the integer that GetCurrentLocale returns, so reordering
     * these changes the values its callers get.
     */
    private enum GameLocaleID
    {
        // 0
        LocaleID_Other,
        LocaleID_US,
        LocaleID_Brazil,
        LocaleID_Japan,
        LocaleID_Korea,
        LocaleID_China
    };
    
    private enum ISOLocale
    {
    	// 0    	    
        ISOLocale_None,
        
        ISOLocale_AFG,
        ISOLocale_ALB,
        ISOLocale_ARE,
        ISOLocale_ARG,
        ISOLocale_ARM,
        ISOLocale_AUS,
        
        ISOLocale_AUT,
        ISOLocale_AZE,
        ISOLocale_BEL,
        ISOLocale_BGD,
        ISOLocale_BGR,
        ISOLocale_BHR,
        
        ISOLocale_BIH,
        ISOLocale_BLR,
        ISOLocale_BLZ,
        ISOLocale_BOL,
        ISOLocale_BRA,
        ISOLocale_BRN,
        
        ISOLocale_CAN,
        ISOLocale_CHE,
        ISOLocale_CHL,
        ISOLocale_CHN,
        ISOLocale_COL,
        ISOLocale_CRI,
        
        ISOLocale_CZE,
        ISOLocale_DEU,
        ISOLocale_DNK,
        ISOLocale_DOM,
        ISOLocale_DZA,
        ISOLocale_ECU,
        
        ISOLocale_EGY,
        ISOLocale_ESP,
        ISOLocale_EST,
        ISOLocale_ETH,
        ISOLocale_FIN,
        ISOLocale_FRA,
        
        ISOLocale_FRO,
        ISOLocale_GBR,
        ISOLocale_GEO,
        ISOLocale_GRC,
        ISOLocale_GRL,
        ISOLocale_GTM,
        
        ISOLocale_HKG,
        ISOLocale_HND,
        ISOLocale_HRV,
        ISOLocale_HUN,
        ISOLocale_IDN,
        ISOLocale_IND,
        
        ISOLocale_IRL,
        ISOLocale_IRN,
        ISOLocale_IRQ,
        ISOLocale_ISL,
        ISOLocale_ISR,
        ISOLocale_ITA,
        
        ISOLocale_JAM,
        ISOLocale_JOR,
        ISOLocale_JPN,
        ISOLocale_KAZ,
        ISOLocale_KEN,
        ISOLocale_KGZ,
        
        ISOLocale_KHM,
        ISOLocale_KOR,
        ISOLocale_KWT,
        ISOLocale_LAO,
        ISOLocale_LBN,
        ISOLocale_LBY,
        
        ISOLocale_LIE,
        ISOLocale_LKA,
        ISOLocale_LTU,
        ISOLocale_LUX,
        ISOLocale_LVA,
        ISOLocale_MAC,
        
        ISOLocale_MAR,
        ISOLocale_MCO,
        ISOLocale_MDV,
        ISOLocale_MEX,
        ISOLocale_MKD,
        ISOLocale_MLT,
        
        ISOLocale_MNE,
        ISOLocale_MNG,
        ISOLocale_MYS,
        ISOLocale_NGA,
        ISOLocale_NIC,
        ISOLocale_NLD,
        
        ISOLocale_NOR,
        ISOLocale_NPL,
        ISOLocale_NZL,
        ISOLocale_OMN,
        ISOLocale_PAK,
        ISOLocale_PAN,
        
        ISOLocale_PER,
        ISOLocale_PHL,
        ISOLocale_POL,
        ISOLocale_PRI,
        ISOLocale_PRT,
        ISOLocale_PRY,
        
        ISOLocale_QAT,
        ISOLocale_ROU,
        ISOLocale_RUS,
        ISOLocale_RWA,
        ISOLocale_SAU,
        ISOLocale_SCG,
        
        ISOLocale_SEN,
        ISOLocale_SGP,
        ISOLocale_SLV,
        ISOLocale_SRB,
        ISOLocale_SVK, 
        ISOLocale_SVN,
        
        ISOLocale_SWE,
        ISOLocale_SYR,
        ISOLocale_TAJ,
        ISOLocale_THA,
        ISOLocale_TKM, 
        ISOLocale_TTO,
        
        ISOLocale_TUN,
        ISOLocale_TUR,
        ISOLocale_TWN,
        ISOLocale_UKR,
        ISOLocale_URY,
        ISOLocale_USA,
        
        ISOLocale_UZB,
        ISOLocale_VEN,
        ISOLocale_VNM,
        ISOLocale_YEM,
        ISOLocale_ZAF,
        ISOLocale_ZWE
    };
    
	public static int GetCurrentLocale()
	{
        Locale curLocale = Locale.getDefault();
        GameLocaleID gameLocale = GameLocaleID.LocaleID_Other;
        
        // Locale.equals compares language, country and variant. en_US gives ordinal 1, but en_GB
        // matches no branch and gives 0. The language-only constants such as JAPANESE also match a
        // bare "ja" locale that has no country.
        if (curLocale.equals(Locale.US))
        { gameLocale = GameLocaleID.LocaleID_US; }
        else if (curLocale.equals(Locale.JAPAN) || curLocale.equals(Locale.JAPANESE))
        { gameLocale = GameLocaleID.LocaleID_Japan; }
        else if (curLocale.equals(Locale.KOREA) || curLocale.equals(Locale.KOREAN))
        { gameLocale = GameLocaleID.LocaleID_Korea; }
        else if (curLocale.equals(Locale.CHINA) || curLocale.equals(Locale.CHINESE) || curLocale.equals(Locale.TAIWAN) || curLocale.equals(Locale.TRADITIONAL_CHINESE))
        { gameLocale = GameLocaleID.LocaleID_China; }
		
		return gameLocale.ordinal();
	}
	
	// Return the three-letter ISO country code of the current locale
	public static String GetISOLocale_ThreeDigit()
	{
        Locale curLocale = Locale.getDefault();
		String locale = "";
        
		try
		{
			// Throws MissingResourceException when the country has no three-letter code. The catch
			// keeps the default "", so callers get an empty string and not an exception.
			locale = curLocale.getISO3Country();
		}
        catch(Exception ex)
        {
        }

        return locale;
	}
	
	public static boolean IsConnected()
	{
		ConnectivityManager conMan = (ConnectivityManager)DashActivity.s_appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			
		NetworkInfo info = conMan.getActiveNetworkInfo();
		
		// A network that is only available but not connecting still counts as connected here.
		if(info != null && (info.isConnectedOrConnecting() || info.isAvailable()))
		{
			// The listener runs only on a change of state. Repeated connected checks do not call
			// ConnectionFound again; the same holds for ConnectionLost in the branch below.
			if(!s_hasConnection)
			{
				ConnectionFound();
				s_hasConnection = true;
			}
		}
		else
		{
			if(s_hasConnection)
			{
				ConnectionLost();
				s_hasConnection = false;
			}
		}
		
		// Returns the flag after it has been updated, so it reflects the current network check.
		return s_hasConnection;
	}
	
	// Simple wrapper to get the Android Log going
	public static void DebugLog(DebugLogType type, String output)
	{
		if(DEBUG)
		{
			// Android Log call. Logs output to the android console log
			Log.d(type.toString(), output);
		}
	}
	
	public static void OpenURL(String url)
	{
		try
		{
			// Runs before the browser intent is started. It still runs even if startActivity then
			// throws.
			ApplicationLifecycle.RegisterActivityLaunch();
			
			Intent browserActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			DashActivity.s_activity.startActivity(browserActivity);
		}
		catch(Exception exception)
		{
			// Failures such as no activity being able to handle the URI are only logged, so
			// callers get no signal.
			DebugLog(DebugLogType.Log_General, "Failed to OpenURL - " + exception.getMessage());
		}
	}
	
	public static boolean DeviceIdReady()
	{
		return ADVERTISING_ID != null;
	}
	
	public static String GetDeviceID()
	{
		// Log it for debugging purposes.
		DebugLog(DebugLogType.Log_General, "DeviceID = " + ADVERTISING_ID);
		
		// May return null if the ID has not been set or restored yet.
		return ADVERTISING_ID;
	}
	
	public static String GetDeviceIMEI()
	{
		TelephonyManager telephonyManager = (TelephonyManager)DashActivity.s_appContext.getSystemService(Context.TELEPHONY_SERVICE);

		String imei = null;

		if (telephonyManager != null)
		{
			// getDeviceId can return null, and on newer Android versions it can throw a
			// SecurityException without the phone-state permission; nothing here catches it.
			imei = telephonyManager.getDeviceId();
		}
        
		if (imei != null)
		{
			DebugLog(DebugLogType.Log_General, "IMEI = " + imei);
		}
		else
		{
			DebugLog(DebugLogType.Log_General, "IMEI = null");
		}

		return imei;
	}
	
	public static String FindWallpaperSaveDir()
	{
		String directoryName = "SonicDash";
		String saveLocation;
		
		//use external storage if available
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// The path always ends with a separator, so callers can append a file name directly.
			saveLocation = Environment.getExternalStorageDirectory().getPath() + File.separator + directoryName + File.separator;
		}
		else
		{
			saveLocation = DashActivity.s_appContext.getFilesDir().getPath() + File.separator + directoryName + File.separator;
		}
		
		File testLocation = new File(saveLocation);
		
		//create directory if it doesn't exist already
		testLocation.mkdirs();
		
		if(testLocation.exists() == false)
		{
			DebugLog(DebugLogType.Log_General, "Unable to find a location for wallpaper!");
			//don't have a directory so can't save it
			saveLocation = null;
		}
		else
		{
			DebugLog(DebugLogType.Log_General, "Returning wallpaper save location at " + saveLocation);
		}
		
		return saveLocation;
		
	}

	public static void UpdateWallpaperMedia(String wallpaperPath)
	{
		DebugLog(DebugLogType.Log_General, "Adding wallpaper to media");
		
		if(wallpaperPath != null)
		{
			String[] wallpaperArray = new String[1];
			wallpaperArray[0] = wallpaperPath;
			// The null MIME types let the scanner infer the type, and the null callback means no
			// completion notice is received.
			MediaScannerConnection.scanFile(DashActivity.s_activity, wallpaperArray, null, null);
		}
	}
	
	public static void SetAdvertisingID(String id, boolean limitAdTrackingEnabled)
	{
		DebugLog(DebugLogType.Log_General, "Fetched Advertising ID, saving to preferences = " + id);
		
		// Save the results
		ADVERTISING_ID = id;
		ADVERTISING_LAT = limitAdTrackingEnabled;
		
		// Uses the same preferences file (package name, private mode) that RestoreAdvertisingID
		// reads.
		final SharedPreferences prefs = DashActivity.s_activity.getSharedPreferences(DashActivity.s_appContext.getPackageName(), Context.MODE_PRIVATE);			
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(vAdvertisingIDKey, ADVERTISING_ID);
		editor.putBoolean(vAdvertisingLATKey, ADVERTISING_LAT);
		// commit writes synchronously, so the values are on disk before this returns.
		editor.commit();
	}
	
	public static void RestoreAdvertisingID()
	{		
		final SharedPreferences prefs = DashActivity.s_activity.getSharedPreferences(DashActivity.s_appContext.getPackageName(), Context.MODE_PRIVATE);		
		
		// ANDROID_ID is read on every call because it serves both as the default for getString and
		// as the fallback when nothing is stored.
		String defaultID = Settings.Secure.getString(
                DashActivity.s_appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		
		// Check for ID in preferences
		if(prefs.contains(vAdvertisingIDKey))
		{		
			// Read the stored advertising id
			ADVERTISING_ID = prefs.getString(vAdvertisingIDKey, defaultID);
			// With no stored flag, limit-ad-tracking defaults to true.
			ADVERTISING_LAT = prefs.getBoolean(vAdvertisingLATKey, true);
			
			DebugLog(DebugLogType.Log_General, "Restored advertising ID from prefs, ID = " + ADVERTISING_ID);
		}
		else
		{
			DebugLog(DebugLogType.Log_General, "Failed to restore advertising ID, using defaults.");
			
			ADVERTISING_ID = defaultID;
			ADVERTISING_LAT = true;
		}		
	}
		
	public static void SetPushSoundTestValue(boolean value)
	{
		final SharedPreferences prefs = DashActivity.s_activity.getSharedPreferences(DashActivity.s_appContext.getPackageName(), Context.MODE_PRIVATE);			
		final SharedPreferences.Editor editor = prefs.edit();
		// Stored under the public UseCustomPushSound key, which other code can read from the same
		// preferences file.
		editor.putBoolean(UseCustomPushSound, value);
		editor.commit();	
	}
	
	private static void ConnectionFound()
	{
		SoftlightAdverts.ConnectionFound();
	}
	
	private static void ConnectionLost()
	{
		SoftlightAdverts.ConnectionLost();
	}
	
	public static void ForceMinimize()
	{
		DebugLog(DebugLogType.Log_General, "ForceMinimize");
		
		// Opens the home screen, which sends the app to the background without finishing it.
		// FLAG_ACTIVITY_NEW_TASK lets the home activity start in its own task.
		Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_HOME);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DashActivity.s_activity.startActivity(main);
	}
	
	public static String GetStoredURL()
	{
		// Only "%20" is decoded, so "a%20b" becomes "a b" and other percent escapes stay as they
		// are.
		String returnString = DashActivity.launchAction.replace("%20", " ");
		// Clearing the stored value makes this a one-time read, so a second call returns "".
		DashActivity.launchAction = "";
		return returnString;
	}
	
	public static boolean IsTablet()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		DashActivity.s_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Width in dp. For example, 1536 px at density 2.0 is 768 dp, which counts as a tablet,
		// while 1080 px at density 3.0 is 360 dp, which does not.
		float screenScaledWidth = metrics.widthPixels / metrics.density;
		
		float tabletSize = 728.0f;
		
		boolean isTablet = true;
		
		//check the width >= 728dp
		if(screenScaledWidth < tabletSize)
		{
			//check a single axis
			isTablet = false;
		}
		
		return isTablet;
	}
}
