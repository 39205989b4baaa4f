package com.alsatec.dev.sonicdash.plugin.playutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product details and owned purchases, by product id, as a billing query returned them.
 */
public class Inventory
{
	/**
	 * Package-private so HLBillingHelper fills the maps directly; callers only read them.
	 */
	final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku)
	{
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku)
	{
		return mPurchaseMap.get(sku);
	}

	/**
	 * Returns a copy, so changing the list leaves the inventory as it is.
	 */
	public List<String> getAllOwnedSkus()
	{
		return new ArrayList<String>(mPurchaseMap.keySet());
	}
}
