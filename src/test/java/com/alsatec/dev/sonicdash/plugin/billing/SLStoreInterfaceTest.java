/*
 * Checks SLStoreInterface's polling interface: StoreUpdate returns how many transactions are
 * queued, StoreTransactionPop takes the next one and returns 1 or 0, and the StoreTransaction
 * getters then read the popped one. Purchases go through InAppBillingService for cancelled,
 * unsigned and odd results, and signed purchases are fed straight to the billing service's
 * purchase listener, with ReceiptServer approving or refusing them. Messages to Unity in
 * UnityPlayer.messages show when asynchronous work has finished.
 */
package com.alsatec.dev.sonicdash.plugin.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alsatec.dev.sonicdash.examples.Host;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.SLAnalytics;
import com.alsatec.dev.sonicdash.plugin.playutils.HLBillingResult;
import com.alsatec.dev.sonicdash.plugin.playutils.Purchase;
import com.android.vending.billing.InAppBillingService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.servers.ReceiptServer;

@RunWith(RobolectricTestRunner.class)
public class SLStoreInterfaceTest
{
	/**
	 * Prefixes only; the product id or the result follows in quotes.
	 */
	private static final String STATE_CHANGED = "UnitySendMessage PlugIns ProductStateChanged ";
	private static final String RESTORED = "UnitySendMessage PlugIns RestorePurchasesCompleted ";

	@Test
	public void productInfoAfterAnInventorySync() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));
		SLStoreInterface.StoreStart();

		// Before any sync every product reads 0, even one the store does not sell.
		assertEquals(0, SLStoreInterface.StoreGetProductInfo("ring_pack_small"));
		assertEquals(0, SLStoreInterface.StoreGetProductInfo("sdcontent_character_pack"));
		assertEquals(0, SLStoreInterface.StoreGetProductInfo("no_such_product"));
		SLStoreInterface.StoreRefreshInventory();
		SLStoreInterface.StoreUpdate();
		// The unknown product's state message is the signal that the sync has reached the end of
		// the products.
		Host.await(() -> UnityPlayer.messages.contains(STATE_CHANGED + "\"no_such_product\""));

		// StoreGetProductInfo selects a product; the Name, Price and CurrencyCode getters then
		// read that product until another is selected.
		assertEquals(2, SLStoreInterface.StoreGetProductInfo("ring_pack_small"));
		assertEquals("Small ring pack", SLStoreInterface.StoreGetProductInfoName());
		assertEquals("$0.99", SLStoreInterface.StoreGetProductInfoPrice());
		assertEquals("USD", SLStoreInterface.StoreGetProductInfoCurrencyCode());
		assertEquals("0.99", SLStoreInterface.StoreGetProductInfoNumericalPrice());
		assertEquals(2, SLStoreInterface.StoreGetProductInfo("sdcontent_character_pack"));
		assertEquals("2.99", SLStoreInterface.StoreGetProductInfoNumericalPrice());
		// An unknown product reads 3 and has an empty price.
		assertEquals(3, SLStoreInterface.StoreGetProductInfo("no_such_product"));
		assertEquals("", SLStoreInterface.StoreGetProductInfoPrice());

		SLStoreInterface.StoreReset();
		// StoreReset drops the synced info, so products read 0 again.
		assertEquals(0, SLStoreInterface.StoreGetProductInfo("ring_pack_small"));
	}

	@Test
	public void unpaidAndUnsignedPurchasesFail() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));

		// Nothing is paid: cancelled (error 2) purchase (type 0)
		assertTrue(SLStoreInterface.StoreRequestPayment("ring_pack_small", 1));
		Host.idle(0);
		assertEquals(1, SLStoreInterface.StoreUpdate());
		assertEquals(0, SLStoreInterface.StoreTransactionPop());
		assertEquals("ring_pack_small", SLStoreInterface.StoreTransactionProductID());
		assertEquals(2, SLStoreInterface.StoreTransactionError());
		assertEquals(0, SLStoreInterface.StoreTransactionType());

		// Paid, but its signature does not match the app's key: invalid (error 3)
		InAppBillingService.MarkPaid("ring_pack_large");
		SLStoreInterface.StoreRequestPayment("ring_pack_large", 1);
		Host.idle(0);
		assertEquals(0, SLStoreInterface.StoreTransactionPop());
		assertEquals(3, SLStoreInterface.StoreTransactionError());

		// Now owned: buying again restores it, and the unsigned purchase gives no content
		SLStoreInterface.StoreRequestPayment("ring_pack_large", 1);
		// A second purchase of an owned product ends in a restore reported as "true".
		Host.await(() -> UnityPlayer.messages.contains(RESTORED + "\"true\""));
		assertEquals(0, SLStoreInterface.StoreUpdate());

		// A result the purchase screen never gives: invalid (error 3)
		SLStoreInterface.StoreRequestPayment("ring_pack_small", 1);
		// Idling first lets the purchase flow launch its intent sender; the result is then sent
		// back with that request code and result code 42.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(DashActivity.s_activity).callOnActivityResult(shadowOf(DashActivity.s_activity).getLastIntentSenderRequest().requestCode, 42, new Intent());
		assertEquals(0, SLStoreInterface.StoreTransactionPop());
		assertEquals(3, SLStoreInterface.StoreTransactionError());
	}

	@Test
	public void signedPurchasesAreConsumedOrVerified() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));
		// The receipt request read at the end carries an event list, so analytics is initialised
		// first.
		SLAnalytics.Init("ad-id", false);
		SLStoreInterface.StoreStart();
		// Pairs are written key*value and joined by @; here "tier" maps to "2", which the final
		// check looks for.
		SLStoreInterface.SLPluginPassMetrics("source*shop@tier*2");
		HLBillingService store = DashActivity.s_billingService;

		// Consumable, verification off: consumed, then provided
		SLStoreInterface.SetReceiptVerification(false, false, false);
		// Calling the purchase listener directly skips the purchase screen, and each call's order
		// id shows which purchase a transaction came from.
		store.m_purchaseFinishedListener.onIabPurchaseFinished(0, new HLBillingResult(0, "signed"), purchase("ring_pack_small", "GPA.1"));
		// The transaction arrives later, so StoreUpdate is polled until one is queued.
		Host.await(() -> SLStoreInterface.StoreUpdate() > 0);
		assertEquals(1, SLStoreInterface.StoreTransactionPop());
		assertEquals("GPA.1", SLStoreInterface.StoreTransactionID());

		// Managed, verification on: the receipt server refuses it (error 5), then approves it
		SLStoreInterface.SetReceiptVerification(true, false, false);
		store.m_purchaseFinishedListener.onIabPurchaseFinished(1, new HLBillingResult(0, "signed"), purchase("sdcontent_character_pack", "GPA.2"));
		Host.await(() -> SLStoreInterface.StoreUpdate() > 0);
		assertEquals(0, SLStoreInterface.StoreTransactionPop());
		// Error 5 marks a purchase the receipt server refused.
		assertEquals(5, SLStoreInterface.StoreTransactionError());

		ReceiptServer.Approve("sdcontent_character_pack");
		store.m_purchaseFinishedListener.onIabPurchaseFinished(2, new HLBillingResult(0, "signed"), purchase("sdcontent_character_pack", "GPA.3"));
		Host.await(() -> SLStoreInterface.StoreUpdate() > 0);
		assertEquals(1, SLStoreInterface.StoreTransactionPop());
		assertEquals("GPA.3", SLStoreInterface.StoreTransactionID());
		assertNotNull(SLStoreInterface.StoreVerificationKey());

		// The game's metrics pairs went along as the request's user data
		JSONArray events = Host.s_receipts.requests().get(0).getJSONArray("l");
		boolean userData = false;
		for (int i = 0; i < events.length(); i++)
		{
			JSONObject event = events.getJSONObject(i);
			// The |= keeps the flag true once any event in the list matches.
			userData |= event.getString("e").equals("hlsdk-verified-purchase-user-data") && event.getJSONObject("p").getString("tier").equals("2");
		}
		assertTrue(userData);
	}

	@Test
	public void withoutBillingRewardsStillArrive() throws Exception
	{
		// Binding to billing is made to fail, so the activity starts without a store connection.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(InAppBillingService.BIND_ACTION);
		Host.start(new Intent(Intent.ACTION_MAIN));

		DashActivity.s_billingService.ProvideContentReward("single_ring_reward", 100);
		assertEquals(1, SLStoreInterface.StoreUpdate());
		assertEquals(1, SLStoreInterface.StoreTransactionPop());
		assertEquals(2, SLStoreInterface.StoreTransactionType());
		assertEquals(100, SLStoreInterface.StoreTransactionQuantity());

		// Without billing, a real product reads 3, the same as an unknown one.
		assertEquals(3, SLStoreInterface.StoreGetProductInfo("ring_pack_small"));
		SLStoreInterface.StoreRestorePurchases();
		assertTrue(UnityPlayer.messages.contains(RESTORED + "\"false\""));
	}

	// Purchase data as Google Play signs it, behind the app's signature check
	private static Purchase purchase(String sku, String orderId) throws Exception
	{
		// The purchase token and signature come from the order id, so each purchase built here is
		// distinct.
		JSONObject data = new JSONObject();
		data.put("productId", sku);
		data.put("orderId", orderId);
		data.put("purchaseToken", "token-" + orderId);
		return new Purchase(data.toString(), "signature-" + orderId);
	}
}
