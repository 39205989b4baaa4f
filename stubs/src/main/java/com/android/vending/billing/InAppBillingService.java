package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Google Play's in-app billing service, bound by the host for the action the billing
 * helper binds to. It serves product details from the catalogue shipped beside it and signs the
 * purchase data it hands out with a key pair of its own. It owns nothing and answers every
 * purchase unpaid (its purchase screen cancels), unless a test's own call, MarkPaid, pays for the
 * next purchase of a product.
 */
public class InAppBillingService extends IInAppBillingService.Stub
{
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";

	// The service the host bound last; its purchase screen reaches it here
	private static InAppBillingService s_current = null;

	private final Context m_context;
	private final Map<String, String> m_catalogue = new HashMap<String, String>();
	private final Set<String> m_paid = new HashSet<String>();
	// Owned products: purchase data, its signature and its token, by product id
	private final Map<String, String[]> m_owned = new ConcurrentHashMap<String, String[]>();
	private final KeyPair m_keys;

	public InAppBillingService(Context context) throws Exception
	{
		m_context = context;
		InputStream in = InAppBillingService.class.getResourceAsStream("catalogue.json");
		JSONArray products = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		for (int i = 0; i < products.length(); i++)
		{
			m_catalogue.put(products.getJSONObject(i).getString("productId"), products.getJSONObject(i).toString());
		}
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		// Each instance signs with a fresh key pair of its own, so its signatures never verify
		// against an app's Google Play key.
		m_keys = generator.generateKeyPair();
		s_current = this;
	}

	// A test's own call: the next purchase of the product is paid
	public static void MarkPaid(String sku)
	{
		s_current.m_paid.add(sku);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return (apiVersion >= 3 && "inapp".equals(type)) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
		{
			if (m_catalogue.containsKey(sku))
			{
				details.add(m_catalogue.get(sku));
			}
		}
		Bundle result = response(0);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		if (!m_catalogue.containsKey(sku))
		{
			return response(4);
		}
		if (m_owned.containsKey(sku))
		{
			return response(7);
		}
		Intent screen = new Intent(m_context, PurchaseActivity.class);
		screen.putExtra("sku", sku);
		screen.putExtra("packageName", packageName);
		screen.putExtra("developerPayload", developerPayload);
		Bundle result = response(0);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(m_context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return result;
	}

	/**
	 * Type and continuation token are ignored: everything owned comes in one page, with no
	 * INAPP_CONTINUATION_TOKEN.
	 */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Map.Entry<String, String[]> owned : m_owned.entrySet())
		{
			skus.add(owned.getKey());
			data.add(owned.getValue()[0]);
			signatures.add(owned.getValue()[1]);
		}
		Bundle result = response(0);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		for (Map.Entry<String, String[]> owned : m_owned.entrySet())
		{
			if (owned.getValue()[2].equals(purchaseToken))
			{
				m_owned.remove(owned.getKey());
				return 0;
			}
		}
		return 8;
	}

	private static Bundle response(int code)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	// Pays for the product if its purchase was marked paid: it becomes owned, and the screen's result carries the signed purchase data
	private Intent pay(Intent request) throws Exception
	{
		String sku = request.getStringExtra("sku");
		if (!m_paid.remove(sku))
		{
			return new Intent().putExtra("RESPONSE_CODE", 1);
		}
		JSONObject purchase = new JSONObject();
		purchase.put("orderId", "GPA." + UUID.randomUUID());
		purchase.put("packageName", request.getStringExtra("packageName"));
		purchase.put("productId", sku);
		purchase.put("purchaseTime", System.currentTimeMillis());
		purchase.put("purchaseState", 0);
		purchase.put("developerPayload", request.getStringExtra("developerPayload"));
		String token = UUID.randomUUID().toString();
		purchase.put("purchaseToken", token);
		String data = purchase.toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(m_keys.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		m_owned.put(sku, new String[] { data, signature, token });
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	/**
	 * The purchase screen: it finishes at once, paid (RESULT_OK) or cancelled.
	 */
	public static class PurchaseActivity extends Activity
	{
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			try
			{
				Intent result = s_current.pay(getIntent());
				setResult(result.getIntExtra("RESPONSE_CODE", 1) == 0 ? RESULT_OK : RESULT_CANCELED, result);
			}
			catch (Exception e)
			{
				setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 6));
			}
			finish();
		}
	}
}
