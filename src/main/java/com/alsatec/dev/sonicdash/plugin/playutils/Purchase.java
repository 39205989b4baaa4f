package com.alsatec.dev.sonicdash.plugin.playutils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as Google Play reports it: the purchase data (JSON) and its signature. It is
 * kept with a pending receipt verification request, so it is serializable.
 */
public class Purchase implements Serializable
{
	final String mSku;
	final String mOrderId;
	final String mToken;
	/**
	 * Kept exactly as received, because the signature covers these bytes.
	 */
	final String mOriginalJson;
	final String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;

		JSONObject o = new JSONObject(mOriginalJson);
		// optString gives an empty string for a missing field instead of throwing; only JSON that
		// does not parse throws.
		mSku = o.optString("productId");
		mOrderId = o.optString("orderId");
		mToken = o.optString("purchaseToken");
	}

	public String getSku()
	{
		return mSku;
	}

	public String getOrderId()
	{
		return mOrderId;
	}

	public String getOriginalJson()
	{
		return mOriginalJson;
	}

	public String getSignature()
	{
		return mSignature;
	}
}
