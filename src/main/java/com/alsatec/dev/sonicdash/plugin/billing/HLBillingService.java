/*
 * Connects the Unity game to an in-app billing helper. Unity registers product IDs, and a periodic
 * update call looks them up in batches. Purchase, restore and consume callbacks turn store results
 * into Transaction records that the game reads from a shared queue. Each product ID moves through
 * ProductStateCode values in m_productCodeList, its SkuDetails are cached in m_productList, and
 * Unity is told of each change with UnitySendMessage. New purchases of IDs starting with
 * MANAGED_PREFIX go straight to receipt verification, while other IDs are consumed first and
 * verified afterwards. When verification is enabled, a new purchase reaches the queue only after
 * the Receipts server answers VALID.
 */
package com.alsatec.dev.sonicdash.plugin.billing;

import android.content.Intent;

import com.alsatec.dev.sonicdash.plugin.ApplicationLifecycle;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLAnalytics;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.alsatec.dev.sonicdash.plugin.playutils.HLBillingHelper;
import com.alsatec.dev.sonicdash.plugin.playutils.HLBillingResult;
import com.alsatec.dev.sonicdash.plugin.playutils.Inventory;
import com.alsatec.dev.sonicdash.plugin.playutils.Purchase;
import com.alsatec.dev.sonicdash.plugin.playutils.SkuDetails;
import com.calvotor.hlsdk.receipts.Receipts;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class HLBillingService
{
/// <summary>
/// ProductStateCode is a way for Unity to get information about SKUs from the Android Store. Unity will use the callback "ProductStateChanged" in the PlugIns class to notify Unity that there is information about a product.
/// Error - SKU was not found
/// Done - SKU was found and details are ready.
/// Fetching - SKU is being fetched.
/// None - SKU has not been fetched yet.
/// </summary>
	enum ProductStateCode {None, Fetching, Done, Error, ErrorNA, DoneRefreshing};
	
	/**
	 * Reason stored in a failed Transaction; ProvideContent also sets Unknown on successful ones,
	 * so check success first.
	 */
	enum PaymentErrorCode { Unknown, ClientInvalid, PaymentCancelled, PaymentInvalid, PaymentNotAllowed, InvalidReceipt, UnverifiedReceipt }
	/**
	 * Where a transaction came from; update() looks for Reward when billing is not supported.
	 */
	enum ProvideContentSource{ Purchase, RestoredPurchase, Reward };

	/**
	 * One queued result for the game. ProvideContent creates those with success true, and
	 * PaymentFailed creates those with success false, an empty transactionID and no verification
	 * key.
	 */
	class Transaction
	{
		boolean success;
		String productID;
		int quantity;
		String transactionID;
		String verificationKey;
		PaymentErrorCode errorCode;
		ProvideContentSource contentSource;
	}

	private final HLBillingHelper m_helper;
	/**
	 * SKU details keyed by product ID. An ID maps to null both before it is found and after a
	 * failed lookup, so GetSKUDetails cannot tell those cases apart.
	 */
	private final Map<String, SkuDetails> m_productList = new HashMap<String, SkuDetails> (64);
	/**
	 * Lookup state per product ID. Its keys decide which IDs ResyncInventory queries and which IDs
	 * the fetch callback reports to Unity.
	 */
	private final Map<String, ProductStateCode> m_productCodeList = new HashMap<String, ProductStateCode> (64);
	/**
	 * Vector, whose methods are synchronized, because billing callbacks append to it while the
	 * game reads it through GetTransactions.
	 */
	private final Vector<Transaction> m_transactions = new Vector<Transaction> (8);
	/**
	 * Set by RequestInventorySync and cleared in ResyncInventory once a scan reaches the last
	 * entry of m_productCodeList.
	 */
	private boolean m_requireInventorySync = false;
	/**
	 * Starts true and is overwritten by the asynchronous setup result, so until setup answers,
	 * update treats billing as available.
	 */
	private boolean m_billingSupported = true;
	private boolean m_receiptVerificationInit = false;
	private boolean m_receiptVerificationEnabled = true;

	private enum ASyncHandlerState{STATE_INACTIVE, STATE_BUSY,};
	/**
	 * Becomes BUSY when a batch lookup is launched, and goes back to INACTIVE on a successful
	 * fetch or when the launch throws. While it is BUSY, ResyncInventory does nothing.
	 */
	private ASyncHandlerState m_ASyncHandlerState = ASyncHandlerState.STATE_INACTIVE;

	public final static String MANAGED_PREFIX = "sdcontent_";
	
	/**
	 * Maps request ID to product ID, because the purchase-finished callback only receives the
	 * request ID.
	 */
	private static ConcurrentHashMap<Integer,String> m_requestRecords = new ConcurrentHashMap<Integer,String>();
	/**
	 * Post-incremented per purchase request, so the first request gets 0 and the next gets 1.
	 */
	private static int m_requestIDGen = 0;
	/**
	 * Sent with every verification request. It is filled by SetUserProperty and by parsing
	 * metricsString, and being static it is shared by all instances.
	 */
	public static final Map<String, String> m_userProperties = new HashMap<String, String>();

	/** Callback for when a purchase is finished */
	HLBillingHelper.OnIabPurchaseFinishedListener m_purchaseFinishedListener = new HLBillingHelper.OnIabPurchaseFinishedListener()
	{
		
		public void onIabPurchaseFinished(int requestID, HLBillingResult result, Purchase info) 
		{
			SLGlobal.DebugLog(DebugLogType.Log_Billing, "onIabPurchaseFinished result: " + result.toString());
			// If the request ID was never recorded, this is null and is passed on to PaymentFailed
			// as is.
			String productID = m_requestRecords.get(requestID);
			m_requestRecords.remove(requestID);
			
        	switch( result.getResponse() )
        	{
        		case 1: // user cancelled
        		{
        			SLGlobal.DebugLog(DebugLogType.Log_Billing, "Failed purchase, user cancelled.");
        			PaymentFailed(productID, ProvideContentSource.Purchase, 1, PaymentErrorCode.PaymentCancelled);
        			break;
        		}
        		case 7: // item already owned
        		{
        			SLGlobal.DebugLog(DebugLogType.Log_Billing, "Item already owned " + productID);
        			
        			// An owned item is not bought again. Instead that single purchase is restored,
        			// and it reaches the queue through m_restoreInventoryListener as a
        			// RestoredPurchase.
        			m_helper.EndPurchase();
        			// restore the transaction for this purchase.
        			RestoreTransaction(info);
        			break;
        		}
        		case 0: // success
        		{
        			SLGlobal.DebugLog(DebugLogType.Log_Billing, "Purchased item " + productID);
        			// Either queues verification or starts consumption; the following call then
        			// sends any pending verification requests.
        			AddPurchaseReceipt(info);
        			ProcessPurchaseReceiptQueue();
        			break;
        		}
        		case -1006: // unknown purchase response
				{
					SLGlobal.DebugLog(DebugLogType.Log_Billing, "IABHELPER_UNKNOWN_PURCHASE_RESPONSE!!");
					PaymentFailed(productID, ProvideContentSource.Purchase, 1, PaymentErrorCode.PaymentInvalid);
					break;
				}
					
				default:
        		{
        			SLGlobal.DebugLog(DebugLogType.Log_Billing, "Failed purchase, error " + result);
        			PaymentFailed(productID, ProvideContentSource.Purchase, 1, PaymentErrorCode.PaymentInvalid);
        			break;
        		}
        	}
		}
	};

	/** Callback for when we look up an item's information */
	HLBillingHelper.OnFetchSkuFinishedListener m_gotSkuDetailsListener = new HLBillingHelper.OnFetchSkuFinishedListener()
	{
		public void onFetchSkuFinished(HLBillingResult result, Inventory inv)
		{
	        SLGlobal.DebugLog(DebugLogType.Log_Billing, "Query inventory finished.");
	
	        if( result.isFailure() )
	        {
	        	SLGlobal.DebugLog(DebugLogType.Log_Billing, "Failed to query inventory: " + result);
	        }
	        else
	        {
	            SLGlobal.DebugLog(DebugLogType.Log_Billing, "Query inventory was successful.");
	            
	            // Walks every registered ID, not only the current batch. Example: the batch is
	            // {a,b} and the inventory holds only a. Then a becomes Done, b (still Fetching)
	            // becomes Error, and c (None) is left alone. An earlier Done ID that is found
	            // again is announced again.
	            for( Map.Entry<String, ProductStateCode> entry : m_productCodeList.entrySet() )
	            {
	            	String key = entry.getKey();
	            	SkuDetails item = inv.getSkuDetails(key);
	            	if( item!=null )
	            	{
	            		// Found product, note that we have the details back
	            		SLGlobal.DebugLog(DebugLogType.Log_Billing, "Found item - " + key);
	            		m_productCodeList.put(key, ProductStateCode.Done);
	            		m_productList.put(key, item);
	            		UnityPlayer.UnitySendMessage("PlugIns", "ProductStateChanged", key);
	            	}
	            	else
	            	{
	            		// Product not found, record it!
	            		if( m_productCodeList.get(key) == ProductStateCode.Fetching )
	            		{
		            		SLGlobal.DebugLog(DebugLogType.Log_Billing, "Item - " + key + " - not found!!!");
		            		m_productCodeList.put(key, ProductStateCode.Error);
		            		m_productList.put(key, null);
							UnityPlayer.UnitySendMessage("PlugIns", "ProductStateChanged", key);
	            		}
	            	}
	            }
				// Frees the handler so the next update can launch another batch.
				m_ASyncHandlerState = ASyncHandlerState.STATE_INACTIVE;
	        }
        }
	};
	
	/** Callback for when an item is restored */
	HLBillingHelper.RestorePurchaseListener m_restoreInventoryListener = new HLBillingHelper.RestorePurchaseListener()
	{
		public void onRestorePurchases(HLBillingResult result, Inventory inventory)
		{
			SLGlobal.DebugLog(DebugLogType.Log_Billing, "Restore purchases finished.");
			
			if( result.isFailure() )
			{
				SLGlobal.DebugLog(DebugLogType.Log_Billing, "Failed to restore inventory: " + result);
				UnityPlayer.UnitySendMessage("PlugIns", "RestorePurchasesCompleted", "false");
			}
			else
			{
				SLGlobal.DebugLog(DebugLogType.Log_Billing, "Restore purchases was successful.");
				List<String> ownedList = inventory.getAllOwnedSkus();
				List<Purchase> consumeList = new ArrayList<Purchase>(1);
				for (String ownedSku : ownedList)
				{
					Purchase purchaseObj = inventory.getPurchase(ownedSku);
					// Restored items skip receipt verification and are queued directly, with an
					// empty verification key.
					ProvideContent(ownedSku, purchaseObj.getOrderId(), "", 1, ProvideContentSource.RestoredPurchase);
					
					// As in AddPurchaseReceipt, only IDs without the managed prefix are consumed.
					if( !isManagedItem(ownedSku) )
                	{
                		consumeList.add(inventory.getPurchase(ownedSku));
                	}
				}
				// Consume the purchases that are not managed
				m_helper.ConsumeAsync(consumeList, new HLBillingHelper.OnConsumeMultiFinishedListener()
				{
					// Consume results are ignored; the content was already queued above.
					public void onConsumeMultiFinished(List<Purchase> purchases, List<HLBillingResult> results)
					{};
				});

			// Success
			UnityPlayer.UnitySendMessage("PlugIns", "RestorePurchasesCompleted", "true");
			}
		}
	};

	/** Callback for when an item is consumed */
	HLBillingHelper.OnConsumeFinishedListener m_purchaseConsumeFinishedListener = new HLBillingHelper.OnConsumeFinishedListener()
	{
	     // Second stage for non-managed purchases: once consumption finishes, the purchase goes to
	     // verification, or straight to the queue when verification is off.
	     public void onConsumeFinished(Purchase purchase, HLBillingResult result)
	     {
	         SLGlobal.DebugLog(DebugLogType.Log_Billing, "End consumption flow.");
	         
	 		 // Verify the purchase.
			 QueueVerifyPurchase(purchase);
	 		 ProcessPurchaseReceiptQueue();
	     }
	};

	/**
	 * Setup runs asynchronously, so m_billingSupported changes only when the setup callback fires.
	 */
	public HLBillingService()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Billing, "Creating IAB helper.");
		m_helper = new HLBillingHelper(DashActivity.s_activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

		SLGlobal.DebugLog(DebugLogType.Log_Billing, "Starting setup.");
		m_helper.startSetup(new HLBillingHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(HLBillingResult result)
			{
				SLGlobal.DebugLog(DebugLogType.Log_Billing, "Setup finished: " + result);
				m_billingSupported = result.isSuccess();
			}
		});
	}
	
	/**
	 * Passes activity results to the helper so it can finish a purchase flow, and returns the
	 * helper's answer.
	 */
	public boolean HandleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return m_helper.HandleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Records the request ID before launching. Returns the helper's result, or false if launching
	 * throws.
	 */
	public boolean RequestPurchase(String productID)
	{
		boolean response = false;
		final String id = productID;
		final int requestID = m_requestIDGen++;
		m_requestRecords.put(requestID, id);
		
		SLGlobal.DebugLog(DebugLogType.Log_Billing, "requestPurchase(" + id + ")");
		try
		{
			ApplicationLifecycle.RegisterActivityLaunch();
			response = m_helper.LaunchPurchaseFlow(DashActivity.s_activity, id, requestID, m_purchaseFinishedListener);
		}
		catch( Exception fail)
		{
			SLGlobal.DebugLog(DebugLogType.Log_Billing, "requestPurchase failed! " + fail.getMessage());
			m_ASyncHandlerState = ASyncHandlerState.STATE_INACTIVE;
		}
		
		return response;
	}
	
	/**
	 * Example: "sdcontent_level2" is queued for verification at once, while "rings100" is consumed
	 * first and verified in m_purchaseConsumeFinishedListener.
	 */
	private void AddPurchaseReceipt(Purchase purchase)
	{
		if( isManagedItem(purchase.getSku()) )
        {
				// Verify the purchase.
                QueueVerifyPurchase(purchase);
        }
        else
        {
				// Not managed, consume it
              	m_helper.ConsumeAsync(purchase, m_purchaseConsumeFinishedListener);                         
        }
	}
	
	private void QueueVerifyPurchase(Purchase purchase)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Billing, "QueueVerifyPurchase = " + purchase);
		if (m_receiptVerificationEnabled)
		{
			Map<String, Object> transactionProperties = new HashMap<String, Object>();
			transactionProperties.put("purchase", purchase);
			// Written into the shared map, so every later request also carries this value unless
			// it is changed.
			m_userProperties.put("restorepurchase", "0");
			
			if (metricsString != null && !metricsString.isEmpty())
			{
				// Entries are separated by '@' and each holds key '*' value. For example "a*1@b*2"
				// adds a=1 and b=2. Entries like "c" or "d*1*2" are skipped, and so is "a*",
				// because split drops the trailing empty part.
				String[] metricsArray = metricsString.split("@");
				
				for (int i = 0; i < metricsArray.length; ++i)
				{
					String[] splitStr = metricsArray[i].split("\\*");
					
					if (splitStr.length == 2)
					{
						m_userProperties.put(splitStr[0], splitStr[1]);
					}
				}
			}
			// Only queues the request; it is sent when ProcessPurchaseReceiptQueue runs.
			Receipts.queueVerificationRequest(purchase.getSku(), purchase.getOriginalJson(),
					purchase.getSignature(), transactionProperties, m_userProperties);
		}
		else
		{
			// no server, just provide the content.
			ProvideContent(purchase.getSku(), purchase.getOrderId(), "", 1, ProvideContentSource.Purchase);
		}
	}
	
	/**
	 * Does nothing unless verification is both initialised and enabled. On VALID it queues
	 * content, on INVALID it queues a failed transaction, and on any other status it only messages
	 * Unity, queuing nothing.
	 */
	public void ProcessPurchaseReceiptQueue()
	{
		// Verify with receipts server
		if (m_receiptVerificationInit && m_receiptVerificationEnabled)
		{
			Receipts.processVerificationRequests(new Receipts.Results() {

				public void onVerificationComplete(
						String productId,
						String orderId,
						Map<String, Object> transactionProperties,
						Receipts.VerificationStatus result,
						String verificationKey)
				{
					if (result == Receipts.VerificationStatus.VALID)
					{
						SLGlobal.DebugLog(DebugLogType.Log_Billing, "Providing content for purchase - " + productId + " - " + orderId + " - " + result);
						ProvideContent(productId, orderId, verificationKey, 1, ProvideContentSource.Purchase);
						
						// Analytics are logged only for products whose details were already
						// fetched.
						SkuDetails skuDetail = GetSKUDetails(productId);
						if( skuDetail != null)
						{
							SLAnalytics.AnalyticsLogPurchase(productId, orderId, verificationKey);
						}
					}
                    else if (result == Receipts.VerificationStatus.INVALID){
                        SLGlobal.DebugLog(DebugLogType.Log_Billing, "Receipt invalid, no content! :( - " + productId + " - " + orderId + " - " + result);
                        
						// receipt rejected by the server.
						PaymentFailed(productId, ProvideContentSource.Purchase, 1, PaymentErrorCode.InvalidReceipt);
                    }
					else
					{
						SLGlobal.DebugLog(DebugLogType.Log_Billing, "Receipt unverified - " + productId + " - " + orderId + " - " + result);
						
						UnityPlayer.UnitySendMessage("PlugIns", "UnableToVerifyReceipt", "");
					}
				}
			});
		}
	}
	
	/**
	 * Returns how many transactions wait when billing is supported. Otherwise it returns 1 only if
	 * the first queued entry is a Reward. Example: billing unsupported and queue [Reward,
	 * Purchase] gives 1; [Purchase, Reward] gives 0.
	 */
	public int update()
	{
		int countProductStateChanged = 0;
		
		if( m_billingSupported )
		{
			if( m_requireInventorySync )
			{
				if( m_ASyncHandlerState == ASyncHandlerState.STATE_INACTIVE )
				{
					ResyncInventory();
				}
			}
			countProductStateChanged = m_transactions.size();
		}
		else
		{
			// This is a case for when the store doesn't support purchases, but rewards are still available.
			// But to tell the game that there is a transaction, we need to return 1;
			if( m_transactions.size()>0 )
			{
				if( m_transactions.get(0).contentSource == ProvideContentSource.Reward )
				{
					countProductStateChanged = 1;
				}
			}
		}
			
		return countProductStateChanged;
	}
	
	/**
	 * Same resync step as update(), but it also sends pending verification requests on every call
	 * and returns nothing.
	 */
	public void Update()
	{		
		if( m_billingSupported )
		{
			if( m_requireInventorySync )
			{
				if( m_ASyncHandlerState == ASyncHandlerState.STATE_INACTIVE )
				{
					ResyncInventory();
				}
			}
		}
		
		if (m_receiptVerificationInit && m_receiptVerificationEnabled)
		{
			ProcessPurchaseReceiptQueue();
		}
	}
	
	/**
	 * Returns Error when offline or when billing is unsupported. The first call for an ID
	 * registers it as None and returns None, and later calls return its current state. A
	 * registered ID is fetched only after RequestInventorySync or ResetProductInfo followed by
	 * update.
	 */
	public ProductStateCode RequestProductInfo(String productid)
	{
		ProductStateCode result = ProductStateCode.Error;
		if( SLGlobal.IsConnected() )
		{
			if( m_billingSupported )
			{
				if( m_productCodeList.containsKey(productid) )
				{
					// SKU is already mapped. Return current status.
					result = m_productCodeList.get(productid);
				}
				else
				{
					// Not yet mapped
					m_productCodeList.put(productid, ProductStateCode.None);
					m_productList.put(productid, null);
					return ProductStateCode.None;
				}
			}
			else
			{
				result = ProductStateCode.Error;
			}
		}
		return result;
	}
	
	/**
	 * True means the restore was scheduled on the UI thread. The outcome reaches Unity as
	 * RestorePurchasesCompleted.
	 */
	public boolean RestoreTransactions()
	{
		boolean result = false;
		
		if( !m_billingSupported )
		{
			SLGlobal.DebugLog(DebugLogType.Log_Billing, "Restore transactions failed! Billing not supporterd.");
			UnityPlayer.UnitySendMessage("PlugIns", "RestorePurchasesCompleted", "false");
		}
		else
		{
			DashActivity.s_activity.runOnUiThread(new Runnable()
	    	{
				public void run()
				{
					SLGlobal.DebugLog(DebugLogType.Log_Billing, "Restore transactions run.");
					// Restore all purchases using the regular OnRestorePurchases callback
					m_helper.RestorePurchases(m_restoreInventoryListener);
		
				}
			});
			result = true;
		}
	
		return result;
	}
	
	/**
	 * Always returns true, since the work only runs later on the UI thread.
	 */
	public boolean RestoreTransaction(final Purchase info)
	{
	    	DashActivity.s_activity.runOnUiThread(new Runnable()
	    	{
	    		public void run()
	    		{
	    			SLGlobal.DebugLog(DebugLogType.Log_Billing, "Restore specific transaction run.");
	    			// Restore only a single purchase using the OnRestorePurchase callback
	    			m_helper.RestorePurchases(m_restoreInventoryListener, info);
	    		}
	    	});

    	return true;
	}

	public SkuDetails GetSKUDetails(String productid)
	{
		return m_productList.get(productid);
	}
	
	public void RequestInventorySync()
	{
		if( m_requireInventorySync==false )
		{
			m_requireInventorySync = true;
		}
	}
	
	/**
	 * Sets every known ID back to None but keeps cached details, then flags a sync so later
	 * updates fetch them again in batches.
	 */
	public synchronized void ResetProductInfo()
	{
		Iterator<Map.Entry<String, ProductStateCode>> iter = m_productCodeList.entrySet().iterator();
		while( iter.hasNext() )
		{
			 Map.Entry<String, ProductStateCode> entry = iter.next();
			 entry.setValue(ProductStateCode.None);
		}
		RequestInventorySync();
	}
	
	/**
	 * Returns the live queue, not a copy; nothing in this class removes entries.
	 */
	public Vector<Transaction> GetTransactions()
	{
		return m_transactions;
	}
	
	public void ProvideContent(String productId, String transactionId, String verificationKey, int quantity, ProvideContentSource source)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Billing, "ProvideContent: " + productId + " (" + quantity + ")");
		Transaction trans = new Transaction();
		trans.success = true;
		trans.productID = productId;
		trans.errorCode = PaymentErrorCode.Unknown;
		trans.quantity = quantity;
		trans.contentSource = source;
		trans.transactionID = transactionId;
		trans.verificationKey = verificationKey;
		m_transactions.add(trans);
	}
	
	public void PaymentFailed(String productId, ProvideContentSource source, int quantity, PaymentErrorCode errorCode)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Billing, "PaymentFailed: " + productId);
		Transaction trans = new Transaction();
		trans.success = false;
		trans.productID = productId;
		trans.errorCode = errorCode;
		trans.quantity = quantity;
		trans.contentSource = source;
		trans.transactionID = "";
		m_transactions.add(trans);
	}
	
	/**
	 * Takes at most 10 IDs in state None, marks them Fetching and launches one lookup. Example:
	 * with 25 such IDs, updates fetch 10, then 10, then 5, and the sync flag clears on the scan
	 * that reaches the last entry.
	 */
	private synchronized void ResyncInventory()
	{
		if( m_ASyncHandlerState == ASyncHandlerState.STATE_INACTIVE )
		{
			final List<String> queryList = new ArrayList<String>(64);
			
			Iterator<Map.Entry<String, ProductStateCode>> iter = m_productCodeList.entrySet().iterator();
			while( iter.hasNext() && queryList.size()<10 )
			{
				Map.Entry<String, ProductStateCode> entry = iter.next();
				if( entry.getValue() == ProductStateCode.None )
				{
					entry.setValue(ProductStateCode.Fetching);
					queryList.add(entry.getKey());
				}
				
				// The flag clears only when this scan has looked at the final entry, so a batch
				// cut off at 10 keeps the sync pending.
				if( !iter.hasNext() )
				{
					m_requireInventorySync = false;
				}
			}
			
			if( !queryList.isEmpty() )
			{
				SLGlobal.DebugLog(DebugLogType.Log_Billing, "Queued up " + queryList.size() + " entries.");
				m_ASyncHandlerState = ASyncHandlerState.STATE_BUSY;
				Runnable r = new Runnable()
				{
					public synchronized void run()
					{
						try
						{
							m_helper.FetchSkuDetails(queryList, m_gotSkuDetailsListener);
						}
						catch (IllegalStateException fail)
						{
							SLGlobal.DebugLog(DebugLogType.Log_Billing, "Error starting ASync Store update - " + fail.getMessage());
							// The launch failed, so the batch goes back to None and will be
							// retried on a later update.
							for( String item : queryList )
							{
								m_productCodeList.put(item, ProductStateCode.None);
							}
							m_ASyncHandlerState = ASyncHandlerState.STATE_INACTIVE;
						}
					}
				};
				// The lookup is started on the UI thread; the lock held here does not cover it.
				DashActivity.s_activity.runOnUiThread(r);
			}
		}
	}
	
	/**
	 * Rewards carry empty transaction and verification IDs, and update() counts them even without
	 * billing support.
	 */
	public void ProvideContentReward(String productID, int quantity)
	{
		ProvideContent(productID, "", "", quantity, ProvideContentSource.Reward);
	}
	
	private static boolean isManagedItem(String productID)
	{
		return productID.startsWith(MANAGED_PREFIX);
	}
	
	// Stores a user property sent along with receipt verification requests
	public void SetUserProperty(String prop, String value)
	{
		m_userProperties.put(prop, value);
	}
	
	/**
	 * Only the first call takes effect, so the server choice cannot change afterwards.
	 */
	public void InitReceiptVerification(boolean UsingTest)
	{
		if (!m_receiptVerificationInit)
		{
			m_receiptVerificationInit = true;
			// 2 selects the debug server, 1 the live one
			Receipts.init(UsingTest ? 2 : 1);
		}
	}
	
	/**
	 * When false, QueueVerifyPurchase queues content at once, and the verification server is
	 * skipped.
	 */
	public void EnableVerification(boolean enabled)
	{
		m_receiptVerificationEnabled = enabled;
	}
	
	/**
	 * Read on each QueueVerifyPurchase; null or empty adds no properties.
	 */
	private String metricsString;
	public void setRawMetricsString(String rawStr)
	{
		metricsString = rawStr;
	}
}
