/*
 * Binds to the Play billing service and exposes purchase, product-detail, restore and consume
 * calls over it. startSetup must connect first, because every call goes through mService, which
 * stays null until then. LaunchPurchaseFlow records a listener and request id, and
 * HandleActivityResult later takes them and reports the outcome. The fetch, restore and consume
 * calls each run the service query on a new thread, then post the listener call to the main looper
 * through mHandler. Purchase data is checked by verifyPurchase before any Purchase is built from
 * it.
 */
package com.alsatec.dev.sonicdash.plugin.playutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (version 3): binds to it, fetches product details,
 * runs the purchase flow, restores and consumes purchases. Service queries run on a worker thread
 * and their listeners are called back on the main thread. Purchase data whose signature does not
 * match the app's public key is refused.
 */
public class HLBillingHelper
{
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(HLBillingResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		/**
		 * requestID is the caller's own value, handed back unchanged; info is null unless the
		 * result is success.
		 */
		void onIabPurchaseFinished(int requestID, HLBillingResult result, Purchase info);
	}

	public interface OnFetchSkuFinishedListener
	{
		/**
		 * Only the inventory's product details are filled here.
		 */
		void onFetchSkuFinished(HLBillingResult result, Inventory inv);
	}

	public interface RestorePurchaseListener
	{
		/**
		 * Only the inventory's owned purchases are filled here.
		 */
		void onRestorePurchases(HLBillingResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, HLBillingResult result);
	}

	public interface OnConsumeMultiFinishedListener
	{
		/**
		 * results is in the same order as purchases, one result per purchase.
		 */
		void onConsumeMultiFinished(List<Purchase> purchases, List<HLBillingResult> results);
	}

	/**
	 * Passed as the API version in every service call.
	 */
	private static final int API_VERSION = 3;
	/**
	 * Every query and purchase here uses only this item type.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";
	// Request code of the purchase screen's activity result
	private static final int PURCHASE_REQUEST_CODE = 10001;

	/**
	 * Keeps the application context, not the activity given to the constructor.
	 */
	private final Context mContext;
	private final String mPublicKey;
	/**
	 * Bound to the main looper, so listeners run on the main thread even when a worker thread
	 * produced the result.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set when the service connects and cleared on disconnect; null means not set up.
	 */
	private IInAppBillingService mService = null;

	// The purchase flow in progress
	private int mPurchaseRequestID;
	/**
	 * Non-null exactly while a purchase flow is waiting for its activity result; it doubles as the
	 * in-progress flag.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public HLBillingHelper(Activity activity, String base64PublicKey)
	{
		mContext = activity.getApplicationContext();
		mPublicKey = base64PublicKey;
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		ServiceConnection connection = new ServiceConnection()
		{
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				mService = IInAppBillingService.Stub.asInterface(binder);
				HLBillingResult result;
				try
				{
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					result = new HLBillingResult(response, "In-app billing v3 support");
				}
				catch (RemoteException e)
				{
					// -1001 is the helper's own code for a failed remote call; the callback still
					// runs.
					result = new HLBillingResult(-1001, "RemoteException while setting up in-app billing");
				}
				// The service connection callback runs on the main thread, so the setup listener
				// is called there.
				listener.onIabSetupFinished(result);
			}

			public void onServiceDisconnected(ComponentName name)
			{
				// Until the service reconnects, checkSetupDone throws for purchase and fetch
				// calls.
				mService = null;
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Naming the package makes the bind intent explicit, which newer Android versions require
		// for bindService.
		serviceIntent.setPackage("com.android.vending");
		// When binding fails, the listener gets code 3 at once on the calling thread and
		// onServiceConnected never runs.
		if (!mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE))
		{
			listener.onIabSetupFinished(new HLBillingResult(3, "Billing service unavailable on device"));
		}
	}

	public boolean LaunchPurchaseFlow(Activity activity, String sku, int requestID, OnIabPurchaseFinishedListener listener) throws RemoteException, IntentSender.SendIntentException
	{
		checkSetupDone("LaunchPurchaseFlow");
		// Only one flow at a time; a second launch before the first result is handled or
		// EndPurchase is called throws.
		if (mPurchaseListener != null)
		{
			throw new IllegalStateException("A purchase flow is already in progress");
		}

		// The last argument sends an empty developer payload.
		Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
		int response = buyIntentBundle.getInt("RESPONSE_CODE");
		// For example, response 7 (item already owned) calls the listener with 7 and a null
		// purchase, returns false and records no flow, so a new launch is allowed.
		if (response != 0)
		{
			listener.onIabPurchaseFinished(requestID, new HLBillingResult(response, "Unable to buy item " + sku), null);
			return false;
		}

		// The request id and listener are stored only once the buy intent is known to be good.
		mPurchaseRequestID = requestID;
		mPurchaseListener = listener;
		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		// The result comes back to the activity's onActivityResult, which must pass it to
		// HandleActivityResult for the flow to finish.
		activity.startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
		return true;
	}

	/**
	 * Takes the purchase screen's result; returns false for any other activity result.
	 */
	public boolean HandleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// It also returns false when no flow is in progress, so a stray result with this code is
		// ignored.
		if (requestCode != PURCHASE_REQUEST_CODE || mPurchaseListener == null)
		{
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The flow is ended before the callback, so the listener may start another purchase from
		// inside it.
		EndPurchase();

		HLBillingResult result;
		Purchase purchase = null;
		// A result without a RESPONSE_CODE extra counts as 0.
		int response = (data != null) ? data.getIntExtra("RESPONSE_CODE", 0) : 0;
		if (data == null)
		{
			result = new HLBillingResult(-1002, "Null data in purchase result");
		}
		else if (resultCode == Activity.RESULT_OK && response == 0)
		{
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try
			{
				// The signature is checked before parsing, so a Purchase only exists for verified
				// data.
				if (verifyPurchase(purchaseData, signature))
				{
					purchase = new Purchase(purchaseData, signature);
					result = new HLBillingResult(0, "Purchase successful");
				}
				else
				{
					result = new HLBillingResult(-1003, "Signature verification failed");
				}
			}
			catch (JSONException e)
			{
				result = new HLBillingResult(-1002, "Failed to parse purchase data");
			}
		}
		else if (resultCode == Activity.RESULT_OK)
		{
			// The activity returned OK but Play reported an error, so that error code is passed
			// on.
			result = new HLBillingResult(response, "Purchase failed");
		}
		else if (resultCode == Activity.RESULT_CANCELED)
		{
			// Reported as 1, the same code Play uses for a user cancel.
			result = new HLBillingResult(1, "Purchase cancelled");
		}
		else
		{
			result = new HLBillingResult(-1006, "Unknown purchase response");
		}

		// The stored request id is still valid here, because EndPurchase clears only the listener.
		listener.onIabPurchaseFinished(mPurchaseRequestID, result, purchase);
		return true;
	}

	// Ends the purchase flow in progress, so a new one can start
	public void EndPurchase()
	{
		mPurchaseListener = null;
	}

	public void FetchSkuDetails(final List<String> skus, final OnFetchSkuFinishedListener listener)
	{
		// The check runs on the caller's thread, so the exception reaches the caller rather than
		// the worker.
		checkSetupDone("FetchSkuDetails");
		new Thread(new Runnable()
		{
			public void run()
			{
				final Inventory inventory = new Inventory();
				HLBillingResult result;
				try
				{
					Bundle query = new Bundle();
					query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
					Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
					int response = details.getInt("RESPONSE_CODE");
					if (response == 0)
					{
						// Each JSON entry becomes a SkuDetails keyed by its product id; a repeated
						// id keeps the last entry.
						for (String json : details.getStringArrayList("DETAILS_LIST"))
						{
							SkuDetails item = new SkuDetails(ITEM_TYPE_INAPP, json);
							inventory.mSkuMap.put(item.getSku(), item);
						}
					}
					// A non-zero response is passed through with an empty inventory.
					result = new HLBillingResult(response, "Product details");
				}
				catch (RemoteException e)
				{
					result = new HLBillingResult(-1001, "RemoteException while fetching product details");
				}
				catch (JSONException e)
				{
					// A parse error keeps the entries already added, so the listener may get a
					// partial inventory.
					result = new HLBillingResult(-1002, "Failed to parse product details");
				}

				final HLBillingResult fetchResult = result;
				mHandler.post(new Runnable()
				{
					public void run()
					{
						listener.onFetchSkuFinished(fetchResult, inventory);
					}
				});
			}
		}).start();
	}

	public void RestorePurchases(RestorePurchaseListener listener)
	{
		RestorePurchases(listener, null);
	}

	/**
	 * Restores the owned purchase of the given purchase's product, or every owned purchase when it
	 * is null. Owned purchases whose signature does not match are left out.
	 */
	public void RestorePurchases(final RestorePurchaseListener listener, final Purchase purchase)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				final Inventory inventory = new Inventory();
				HLBillingResult result;
				try
				{
					Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = owned.getInt("RESPONSE_CODE");
					if (response == 0)
					{
						List<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						List<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						// The data and signature lists are read as parallel: entry i of one
						// belongs to entry i of the other.
						for (int i = 0; i < dataList.size(); i++)
						{
							// A purchase that fails the signature check is skipped silently; the
							// overall result stays success.
							if (!verifyPurchase(dataList.get(i), signatureList.get(i)))
							{
								continue;
							}
							Purchase ownedPurchase = new Purchase(dataList.get(i), signatureList.get(i));
							// For example, given a purchase for "coins", only an owned "coins"
							// purchase is kept.
							if (purchase == null || purchase.getSku().equals(ownedPurchase.getSku()))
							{
								inventory.mPurchaseMap.put(ownedPurchase.getSku(), ownedPurchase);
							}
						}
					}
					result = new HLBillingResult(response, "Owned purchases");
				}
				catch (RemoteException e)
				{
					result = new HLBillingResult(-1001, "RemoteException while restoring purchases");
				}
				catch (JSONException e)
				{
					result = new HLBillingResult(-1002, "Failed to parse owned purchases");
				}

				final HLBillingResult restoreResult = result;
				mHandler.post(new Runnable()
				{
					public void run()
					{
						listener.onRestorePurchases(restoreResult, inventory);
					}
				});
			}
		}).start();
	}

	public void ConsumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// The service call runs on the worker thread, and only the listener call moves to
				// the main thread.
				final HLBillingResult result = consume(purchase);
				mHandler.post(new Runnable()
				{
					public void run()
					{
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	public void ConsumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				final List<HLBillingResult> results = new ArrayList<HLBillingResult>();
				for (Purchase purchase : purchases)
				{
					// Purchases are consumed one after another, and a failed one does not stop the
					// rest.
					results.add(consume(purchase));
				}
				mHandler.post(new Runnable()
				{
					public void run()
					{
						listener.onConsumeMultiFinished(purchases, results);
					}
				});
			}
		}).start();
	}

	private HLBillingResult consume(Purchase purchase)
	{
		try
		{
			// The purchase token parsed from the purchase data identifies what is consumed.
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
			return new HLBillingResult(response, "Consumed " + purchase.getSku());
		}
		catch (RemoteException e)
		{
			return new HLBillingResult(-1001, "RemoteException while consuming " + purchase.getSku());
		}
	}

	private void checkSetupDone(String operation)
	{
		// mService is null both before the connection and after a disconnect.
		if (mService == null)
		{
			throw new IllegalStateException("Billing helper is not set up, can't " + operation);
		}
	}

	// True when the purchase data's signature matches the app's public key
	private boolean verifyPurchase(String purchaseData, String signature)
	{
		try
		{
			// The public key is decoded again on every check.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(purchaseData.getBytes("UTF-8"));
			// Any exception, such as bad Base64 or null data, is logged and counts as a failed
			// check.
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			SLGlobal.DebugLog(DebugLogType.Log_Billing, "Purchase signature check failed - " + e);
			return false;
		}
	}
}
