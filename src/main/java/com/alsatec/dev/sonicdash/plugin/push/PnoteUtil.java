/*
 * Sends device registration, unregistration, message, tag and notification requests to a
 * push-notification HTTP API, each on a new background thread, and signs every request with an
 * OAuth 1.0 HMAC-SHA1 Authorization header. Each public entry point builds a key-sorted TreeMap of
 * form parameters and passes it to post, which merges it with freshly generated oauth_* values,
 * builds the signature base string, signs it with the secret from TokenMap and writes the
 * form-encoded body. init or updateRestricted should run first, because the device_id sent by most
 * requests comes from s_androidID, which only initialize sets. updateRestricted switches between
 * registering through init and unregistering.
 */
package com.alsatec.dev.sonicdash.plugin.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.alsatec.dev.sonicdash.plugin.TokenMap;
import com.alsatec.dev.sonicdash.plugin.social.SLSocialInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PnoteUtil {

	/**
	 * Every request built here sends this as api_version, so it is also covered by the signature.
	 */
	protected static final String API_VERSION = "1.7.0";
	/**
	 * post prefers the "server.push" system property when it is set, and appends the endpoint path
	 * directly, so either base must end with a slash.
	 */
	protected static final String BASE_URL = "https://api-pnote.noahapps.jp/";
	protected static final String TAG = "Pnote";

	public interface RegistDeviceCallback {
		public void registDeviceCallback(); }
	/**
	 * Fired after the next device/regist post that does not throw, then cleared so it runs at most
	 * once per setRegistDeviceCallback call.
	 */
	private static RegistDeviceCallback registDeviceCallback;

	public static void setRegistDeviceCallback(RegistDeviceCallback callback) {
		registDeviceCallback = callback;
	}

	/**
	 * Read by init both as the device_token and as the guid fallback, so it should hold the
	 * registration token before init runs.
	 */
	public static String GCMRegistrationID = "";
	public static String PNoteAndroidID = "";
	public static String PNoteGUID = "";

	/**
	 * Becomes true once initialize has run; updateRestricted checks it so it only sets the device
	 * id when nothing has yet.
	 */
	private static boolean s_init = false;

	/**
	 * Sent as device_id by the regist, unregist, counter and tag requests; stays empty until
	 * initialize runs.
	 */
	private static String s_androidID = "";

	/**
	 * guid must not be null. An empty guid falls back to the registration token, so init("") with
	 * GCMRegistrationID "abc" registers with guid "abc".
	 */
	public static void init(String guid) {
		PNoteAndroidID = SLGlobal.GetDeviceID();
		PNoteGUID = guid.isEmpty() ? GCMRegistrationID : guid;

		// initialize has to come first, because the registration thread reads s_androidID when it
		// builds its parameters.
		PnoteUtil.initialize(PNoteAndroidID);
		PnoteUtil.registDevice(GCMRegistrationID, PNoteGUID);
	}

	private static synchronized void initialize(final String androidId) {
		s_init = true;
		s_androidID = androidId;
	}

	/**
	 * Keeps a second registration from starting while one is in flight; it is set under the class
	 * lock and cleared by the worker thread.
	 */
	private static boolean s_isRegisting;

	/**
	 * A call made while a registration is running is dropped, not queued, so its registrationId
	 * and guid are never sent.
	 */
	private static synchronized void registDevice(final String registrationId, final String guid) {
		if (s_isRegisting) {
			logDebug("isRegisting");
			return;
		} else {
			s_isRegisting = true;
		}

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				Map<String, String> params = new TreeMap<String, String>();
				params.put("device_id", s_androidID);
				params.put("device_token", registrationId);
				params.put("guid", guid);
				params.put("app_id", TokenMap.GetPNoteAppId());
				params.put("app_version", getApplicationVersionName(DashActivity.s_activity));
				params.put("os", "2");
				params.put("os_version", Build.VERSION.RELEASE);
				// The "Z" pattern gives the default zone's offset in the form "+0900" or "-0500".
				SimpleDateFormat df = new SimpleDateFormat("Z", Locale.US);
				df.setTimeZone(TimeZone.getDefault());
				String timezone = df.format(new Date());
				params.put("timezone", timezone);
				// Sends the first two letters of the default locale's language code, such as "en".
				params.put("language", Locale.getDefault().getLanguage().substring(0, 2));
				params.put("api_version", API_VERSION);

				// デバイス登録
				try {
					post("device/regist", params);
					// The callback also fires when the server answers with an error status,
					// because post logs those and returns null instead of throwing.
					if(registDeviceCallback!=null) {
						registDeviceCallback.registDeviceCallback();
						registDeviceCallback = null;
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
				// Cleared outside the try so a failed post does not block every later
				// registration.
				s_isRegisting = false;
			}
		});
		thread.start();
	}

	// デバイス解除
	public static void unregistDevice() {
		// Runs without the registration guard, so it can overlap a device/regist request still in
		// progress.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				TreeMap<String, String> params = new TreeMap<String, String>();
				params.put("device_id", s_androidID);
				params.put("app_id", TokenMap.GetPNoteAppId());
				params.put("api_version", API_VERSION);

				// デバイス登録解除
				try {
					post("device/unregist", params);
				} catch (InvalidKeyException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (NoSuchAlgorithmException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
		thread.start();

	}

	/**
	 * Sends nothing while the PushNotif feature is restricted. The message is percent-encoded here
	 * and encoded again by retrieveParams, so "a b" is stored as "a%20b" and sent in the body as
	 * "a%2520b".
	 */
	public static void sendMessage(final String from, final String to, final String message, final String launchOption) {

		if (SLSocialInterface.isRestricted(SLSocialInterface.RestrictedFeature.PushNotif))
			return;

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				Map<String, String> params = new TreeMap<String, String>();
				params.put("app_id", TokenMap.GetPNoteAppId());
				params.put("sender_guid", from);
				params.put("receiver_guids", to);
				params.put("launch", launchOption);

				// If UTF-8 encoding fails, the request is still sent, just without a message
				// parameter.
				try {
					params.put("message", urlEncode(message));
				} catch (UnsupportedEncodingException e1) {
					Log.e(TAG, e1.getMessage(), e1);
				}

				params.put("language", Locale.getDefault().getLanguage().substring(0, 2));

				SimpleDateFormat df = new SimpleDateFormat("Z", Locale.US);
				df.setTimeZone(TimeZone.getDefault());
				final String timezone = df.format(new Date());
				params.put("timezone", timezone);
				params.put("api_version", API_VERSION);

				try {
					post("message/regist", params);
				} catch (InvalidKeyException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (NoSuchAlgorithmException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
		thread.start();
	}

	public static void sendMessageCounter(final String mid) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new TreeMap<String, String>();

				params.put("app_id", TokenMap.GetPNoteAppId());
				params.put("mid", mid);
				params.put("os", "2");
				params.put("api_version", API_VERSION);
				params.put("device_id", s_androidID);

				try {
					post("message/counter", params);
				} catch (InvalidKeyException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (NoSuchAlgorithmException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
		thread.start();
	}

	/**
	 * guid is only sent when it is non-null and non-empty; otherwise the tags are tied to
	 * device_id alone.
	 */
	public static void registTags(Context context, final String tags, final String guid) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new TreeMap<String, String>();

				params.put("app_id", TokenMap.GetPNoteAppId());
				params.put("tags", tags);
				params.put("device_id", s_androidID);
				if (guid != null && !guid.equals("")) {
					params.put("guid", guid);
				}
				params.put("api_version", API_VERSION);

				try {
					post("tag/regist", params);
				} catch (InvalidKeyException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (NoSuchAlgorithmException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
		thread.start();
	}

	public static void registTags(Context context, final String tags,
			final ArrayList<Integer> tagIds, final String guid) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new TreeMap<String, String>();

				params.put("app_id", TokenMap.GetPNoteAppId());
				params.put("tags", tags);
				
				// Keys are numbered from 1 in list order, and a negative id sends an empty value:
				// [5, -1] yields tag1=5 and tag2="".
				for (int i = 0; i < tagIds.size(); i++) {
				    int tagID = tagIds.get(i);
					String value = String.valueOf(tagID);
					if (tagID < 0) {
						value = "";
					}
					params.put("tag" + (i + 1), value);
				}

				params.put("device_id", s_androidID);
				if (guid != null && !guid.equals("")) {
					params.put("guid", guid);
				}
				params.put("api_version", API_VERSION);

				try {
					post("tag/regist", params);
				} catch (InvalidKeyException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (NoSuchAlgorithmException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
		thread.start();
	}

	/**
	 * index goes into the key as given, so index 3 writes "tag3"; callers must use 1-based
	 * positions to match the list variant.
	 */
	public static void registSingleTag(final int index, final int tag_id, final String guid) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new TreeMap<String, String>();

				params.put("app_id", TokenMap.GetPNoteAppId());
				String value = String.valueOf(tag_id);
				if (tag_id < 0) {
					value = "";
				}
				params.put("tag" + index, value);
				params.put("device_id", s_androidID);
				if (guid != null && !guid.equals("")) {
					params.put("guid", guid);
				}
				params.put("api_version", API_VERSION);

				try {
					post("tag/regist", params);
				} catch (InvalidKeyException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (NoSuchAlgorithmException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
		thread.start();
	}

	/**
	 * optionParam must not be null. Only the six listed option keys are copied, and only when
	 * their value is non-empty; any other key in optionParam is ignored.
	 */
	public static void registNotification(Context context, final String message, final String send_os,
			final Map<String, String> optionParam) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new TreeMap<String, String>();

				params.put("app_id", TokenMap.GetPNoteAppId());
				params.put("api_version", API_VERSION);
				params.put("send_os", send_os);
				params.put("message", message);

				String[] optionParamKeys = { "badge", "launch", "reservation", "sending_at", "sound", "debug" };
				for (int i = 0; i < optionParamKeys.length; i++) {
					String key = optionParamKeys[i];
					if (optionParam.containsKey(key) && !"".equals(optionParam.get(key))) {
						params.put(key, optionParam.get(key));
					}
				}

				logDebug("params:");
				// The parameters are logged in key order, since params is a TreeMap.
				for (final Map.Entry<String, String> elem : params.entrySet()) {
					logDebug("   " + elem.getKey() + " :" + elem.getValue());
				}

				try {
					post("notification/regist", params);
				} catch (InvalidKeyException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (NoSuchAlgorithmException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}

		});
		thread.start();

	}

	/**
	 * Returns the response body as one string, or null after an error status or a read failure
	 * that is only logged. Missing crypto support and failures to connect or write are thrown to
	 * the caller.
	 */
	public static String post(String api, Map<String, String> params) throws InvalidKeyException,
			NoSuchAlgorithmException, IOException {

		// The URL, including any "server.push" override, goes into the signature base string, so
		// the server must see the same URL. The BASE log line below always shows the constant,
		// even when it is overridden.
		URL url = new URL(System.getProperty("server.push", BASE_URL) + api);
		String method = "POST";

		// header用パラメータ生成
		Map<String, String> oauthHeaderParams = new TreeMap<String, String>();
		// 必要なOAuthパラメータを追加
		oauthHeaderParams = addOAuthParams(oauthHeaderParams);

		// Signature生成
		Map<String, String> paramsForSignature = new TreeMap<String, String>();
		// The signature covers the OAuth values and the body parameters together. TreeMap sorts
		// them by key, which is the order retrieveParams joins them in.
		paramsForSignature.putAll(oauthHeaderParams);
		paramsForSignature.putAll(params);

		String signatureBaseString = createSignatureBaseString(method, url.toString(), paramsForSignature);
		// NO_WRAP, since a line break inside the signature would break the quoted value in the
		// Authorization header.
		String signature = Base64.encodeToString(
				encryptHmacSha1(TokenMap.GetPNoteSecret(), signatureBaseString), Base64.NO_WRAP);
		// The signature is added only to the header map, after signing, so it is not part of the
		// text it signs.
		oauthHeaderParams.put("oauth_signature", signature);

		String authorizationHeader = createAuthorizationHeader(oauthHeaderParams);

		// The body carries only the request parameters; the oauth_* values travel in the header.
		String body = retrieveParams(params);

		logDebug("BASE          :" + BASE_URL);
		logDebug("POST          :" + api);
		logDebug("BODY          :" + body);
		logDebug("AUTHORIZATION :" + authorizationHeader);

		// HTTP接続
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod(method);
		conn.addRequestProperty("Authorization", authorizationHeader);
		conn.addRequestProperty("Accept", "*/*");

		// Getting the output stream already opens the connection, so the later connect call does
		// nothing further.
		PrintStream ps = new PrintStream(conn.getOutputStream());
		ps.print(body);
		ps.close();

		conn.connect();
		// リクエスト結果取得
		try {
			// getInputStream throws IOException for error statuses, which sends control to the
			// catch block that reads the error stream.
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(conn.getInputStream()));

			String line;
			String stream = "";

			// readLine drops line breaks, so a multi-line response comes back joined into one
			// line.
			while ((line = bufferedReader.readLine()) != null) {
				stream += line;
			}

			logDebug("RESPONSE    :" + conn.getResponseCode() + " : " + stream);
			return stream;

		} catch (IOException exception) {
			try {
				int statusCode = conn.getResponseCode();

				// ストリームを読み込む
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(conn.getErrorStream()));
				String line;
				String stream = null;
				while ((line = bufferedReader.readLine()) != null) {
					stream += line;
				}
				Log.e(TAG, "RESPONSE    :" + statusCode + " : " + stream);
			} catch (IOException e) {
				Log.e(TAG, exception.getMessage(), exception);
			}
		}
		return null;
	}

	/**
	 * Mutates the given map and returns it. The timestamp is in seconds and the nonce is a random
	 * UUID, so every request signs different values.
	 */
	private static Map<String, String> addOAuthParams(Map<String, String> params) {
		params.put("oauth_consumer_key", TokenMap.GetPNoteAppId());
		params.put("oauth_signature_method", "HMAC-SHA1");
		params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("oauth_nonce", String.valueOf(UUID.randomUUID()));
		params.put("oauth_version", "1.0");

		return params;
	}

	private static byte[] encryptHmacSha1(String token, String string) throws NoSuchAlgorithmException,
			InvalidKeyException {

		// The OAuth 1.0 key is "consumer secret & token secret"; with no token secret it ends in a
		// bare "&".
		String key = token + "&";

		// getBytes uses the platform default charset, which is UTF-8 on Android.
		SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
		Mac mac = Mac.getInstance(signingKey.getAlgorithm());
		mac.init(signingKey);
		return mac.doFinal(string.getBytes());
	}

	/**
	 * Joins pairs as key=value with "&" in map iteration order. Keys are written as they are,
	 * values are percent-encoded, and a null value becomes empty, so {a: "x y", b: null} yields
	 * "a=x%20y&b=".
	 */
	public static String retrieveParams(Map<String, String> params) throws UnsupportedEncodingException {

		String line = "";

		for (Map.Entry<String, String> param : params.entrySet()) {
			String value = param.getValue();
			if (value == null) {
				value = "";
			}
			if (line.equals("")) {
				line += param.getKey() + "=" + urlEncode(value);
			} else {
				line += "&" + param.getKey() + "=" + urlEncode(value);
			}
		}
		return line;
	}

	public static String urlEncode(String string) throws UnsupportedEncodingException {

		// URLEncoder turns spaces into "+" and a literal plus into "%2B", so only spaces are
		// affected by this replacement: "a b+c" becomes "a+b%2Bc", then "a%20b%2Bc".
		String response = URLEncoder.encode(string, "UTF-8");
		if (response.indexOf("+") != -1) {
			response = response.replaceAll("\\+", "%20");
		}

		return response;

	}

	private static String getApplicationVersionName(Context context) {

		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return packageInfo.versionName;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return "";
	}

	private static String createSignatureBaseString(String httpMethod, String baseUrl, Map<String, String> params) {

		String sigStr = "";

		try {
			String paramStr = retrieveParams(params);

			// The parameter string is encoded again as a whole, so "a=1&b=2" appears as
			// "a%3D1%26b%3D2". If encoding fails, an empty string is signed.
			sigStr = String.format("%s&%s&%s", httpMethod, urlEncode(baseUrl), urlEncode(paramStr));

		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return sigStr;
	}

	private static String createAuthorizationHeader(Map<String, String> params) {

		// Produces OAuth key="value" pairs separated by ", ", in the map's key order.
		StringBuilder authorizationHeader = new StringBuilder("OAuth ");

		String authHeaderText = "";
		try {
			for (String key : params.keySet()) {

				String element = String.format("%s=\"%s\", ", urlEncode(key),
						urlEncode(params.get(key)));
				authorizationHeader.append(element);
			}

			// Removes the ", " left after the last pair. The map always holds the oauth_* values
			// and the signature, so it is never empty here.
			authHeaderText = authorizationHeader.substring(0, authorizationHeader.length() - 2);

		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return authHeaderText;
	}

	/**
	 * Formats with the default locale and time zone.
	 */
	public static String getNowDateString(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Date nowDate = new Date();
		return format.format(nowDate);
	}

	public static boolean isInit() {
		return s_init;
	}

	private static void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	public static void registerIntent(Activity activity, Intent intent) {
	}

	public static void pause(Activity activity) {
	}

	public static void resume(Activity activity) {
	}

	/**
	 * Lifting the restriction recomputes the guid and registers again through init. Imposing it
	 * sets the device id if needed and then unregisters.
	 */
	public static void updateRestricted(boolean restricted) {
		// If we are unrestricting...
		if (!restricted) {
			String pnoteGUID = DashActivity.calculatePNoteGUID();
			PnoteUtil.init(pnoteGUID);
		} else {
			// If not init, initialize (just for deviceID)
			if (!PnoteUtil.isInit()) {
				// Only stores the device id so the unregister request has a device_id; nothing is
				// registered.
				PnoteUtil.initialize(SLGlobal.GetDeviceID());
			}
			// Unregister from PNote
			PnoteUtil.unregistDevice();
		}

	}
}
