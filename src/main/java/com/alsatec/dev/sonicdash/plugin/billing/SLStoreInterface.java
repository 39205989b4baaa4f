/*
 * Exposes static entry points that forward store requests to the billing service held in
 * DashActivity and turn its results into ints, strings and booleans. Transactions are read in two
 * steps: StoreTransactionPop takes one entry off the service's transaction list into
 * s_lastTransaction, and the StoreTransaction accessors then read that entry's fields. Product
 * data works the same way: StoreGetProductInfo caches the service's SkuDetails in s_lastProduct,
 * and the product info getters read from it.
 */
package com.alsatec.dev.sonicdash.plugin.billing;

import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.alsatec.dev.sonicdash.plugin.playutils.SkuDetails;

public final class SLStoreInterface
{
	/**
	 * Holds the entry taken by the latest successful StoreTransactionPop and stays null until
	 * then, so the StoreTransaction accessors throw NullPointerException if they are called first.
	 */
	private static HLBillingService.Transaction s_lastTransaction = null;
	/**
	 * May be null when the service has no details for the requested ID, in which case the product
	 * getters return an empty string.
	 */
	private static SkuDetails s_lastProduct = null;

	public static void StoreStart()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Billing, "StoreStart - DEBUG = true");
		DashActivity.s_billingService.InitReceiptVerification(true);

		// Flush any purchase receipts still waiting in the queue.
		DashActivity.s_billingService.ProcessPurchaseReceiptQueue();
	}

	/**
	 * Because the method is static synchronized, concurrent calls lock on the class and run update
	 * one at a time.
	 */
	public synchronized static int StoreUpdate()
	{
		return DashActivity.s_billingService.update();
	}

	public static int StoreTransactionPop()
	{
		// Removes the last element, so entries are taken from the tail. The method returns 0 both
		// for a failed transaction and for an empty list, and on an empty list s_lastTransaction
		// keeps the earlier entry.
		int count = DashActivity.s_billingService.GetTransactions().size();
		if(count > 0)
		{
			SLGlobal.DebugLog(DebugLogType.Log_Billing, "StoreTransactionPop");
			s_lastTransaction = DashActivity.s_billingService.GetTransactions().remove(count - 1);
			return s_lastTransaction.success ? 1 : 0;
		}
		else
		{
			SLGlobal.DebugLog(DebugLogType.Log_Billing, "StoreTransactionPop - called on empty Transaction list!");
		}
		return 0;
	}

	public static String StoreTransactionProductID()
	{
		return s_lastTransaction.productID;
	}

	public static String StoreTransactionID()
	{
		return s_lastTransaction.transactionID;
	}

	public static int StoreTransactionError()
	{
		// Returns an enum ordinal, so the number the caller gets depends on the enum's declaration
		// order, and reordering the enum changes it; StoreTransactionType follows the same rule.
		return s_lastTransaction.errorCode.ordinal();
	}

	public static int StoreTransactionType()
	{
        return s_lastTransaction.contentSource.ordinal();
	}

	public static int StoreTransactionQuantity()
	{
		return s_lastTransaction.quantity;
	}

    public static String StoreVerificationKey()
    {
        return s_lastTransaction.verificationKey;
    }

	public static void StoreRefreshInventory()
	{
		DashActivity.s_billingService.RequestInventorySync();
	}

	public static int StoreGetProductInfo(String ProductID)
	{
		// Issues the request first and then caches whatever details the service holds for the ID.
		// The returned ordinal is the request's state code, whether or not s_lastProduct ends up
		// null.
		HLBillingService.ProductStateCode returnCode = DashActivity.s_billingService.RequestProductInfo(ProductID);
		s_lastProduct = DashActivity.s_billingService.GetSKUDetails(ProductID);
		return returnCode.ordinal();
	}

	public static boolean StoreRequestPayment(String ProductID, int quantity)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Billing, "StoreRequestPayment " + ProductID + " " + quantity);
		return DashActivity.s_billingService.RequestPurchase(ProductID);
	}

	public static String StoreGetProductInfoPrice()
	{
		if(s_lastProduct != null)
		{
			SLGlobal.DebugLog(DebugLogType.Log_Billing, "StoreGetProductInfoPrice - Query=" + s_lastProduct.getSku() + " Price=" + s_lastProduct.getPrice());
			// This is the formatted store string; the numeric form comes from
			// StoreGetProductInfoNumericalPrice.
			return s_lastProduct.getPrice();
		}
		else
		{
			SLGlobal.DebugLog(DebugLogType.Log_Billing, "StoreGetProductInfoPrice - Invalid last product!");
			return "";
		}
	}

	public static String StoreGetProductInfoName()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Billing, "StoreGetProductInfoName");
		return s_lastProduct != null ? s_lastProduct.getTitle() : "";
	}

	public static String StoreGetProductInfoDesc()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Billing, "StoreGetProductInfoDesc");
		return s_lastProduct != null ? s_lastProduct.getDescription() : "";
	}

	public static String StoreGetProductInfoCurrencyCode()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Billing, "StoreGetProductInfoCurrencyCode");
		return s_lastProduct != null ? s_lastProduct.getCurrencyCode() : "";
	}

	public static String StoreGetProductInfoNumericalPrice()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Billing, "StoreGetProductInfoNumericalPrice");
		return s_lastProduct != null ? s_lastProduct.getNumericalPrice() : "";
	}

	public static void StoreRestorePurchases()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Billing, "StoreRestorePurchases");
		DashActivity.s_billingService.RestoreTransactions();
	}

	public static void StoreReset()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Billing, "StoreReset");
		DashActivity.s_billingService.ResetProductInfo();
	}

    // Only the verify flag is applied; metrics and secureConnection are unused here
    public static void SetReceiptVerification(boolean verify, boolean metrics, boolean secureConnection)
    {
        SLGlobal.DebugLog(DebugLogType.Log_Billing, "SetReceiptVerification, s_verifyReceipt = " + verify + ", s_secureConnection = " + secureConnection);
        DashActivity.s_billingService.EnableVerification(verify);
    }

	public static void StoreProcessUnverifiedReceipts()
	{
        // Runs the same queue flush as StoreStart, so it can be retried later without
        // reinitialising verification.
        DashActivity.s_billingService.ProcessPurchaseReceiptQueue();
	}

	public static void SLPluginPassMetrics(String strMetrics)
	{
		DashActivity.s_billingService.setRawMetricsString(strMetrics);
	}
}
