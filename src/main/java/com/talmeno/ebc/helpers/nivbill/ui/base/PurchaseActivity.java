/*
 * Adds the purchase flow to the billing base screen. purchaseItem hands a SKU to the helper, and
 * the result comes back through onIabPurchaseFinished. It is then routed to a failure or success
 * hook, and both hooks only log by default.
 */
package com.talmeno.ebc.helpers.nivbill.ui.base;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.talmeno.ebc.helpers.nivbill.util.Log;

/**
 * The purchase twin of RestoreActivity: subclasses start the purchase flow with purchaseItem.
 */
public abstract class PurchaseActivity extends BlundellActivity implements
		IabHelper.OnIabPurchaseFinishedListener {

	/**
	 * Request code passed to launchPurchaseFlow; the base screen forwards every activity result to
	 * the helper.
	 */
	private static final int PURCHASE_REQUEST = 10001;

	protected void purchaseItem(String sku) {
		billingHelper.launchPurchaseFlow(this, sku, PURCHASE_REQUEST, this);
	}

	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		if (result.isFailure()) {
			dealWithPurchaseFailed(result);
		} else {
			dealWithPurchaseSuccess(result, info);
		}
	}

	protected void dealWithPurchaseFailed(IabResult result) {
		Log.d("Error purchasing: " + result);
	}

	protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
		Log.d("Item purchased: " + result);
	}
}
