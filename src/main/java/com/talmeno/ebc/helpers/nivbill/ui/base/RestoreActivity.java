/*
 * Restores an earlier premium purchase by asking the parent activity's billing helper for owned
 * items and checking them for one fixed product ID. The answer reaches a query-finished callback,
 * kept both as a field listener and as this class's own method with the same logic. That callback
 * sets mIsPremium and calls one of two overridable hooks. A failed query returns early and leaves
 * the activity open; otherwise the activity finishes after the hook.
 */
package com.talmeno.ebc.helpers.nivbill.ui.base;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.talmeno.ebc.helpers.nivbill.util.Log;

import java.util.ArrayList;

public abstract class RestoreActivity extends BlundellActivity implements
		IabHelper.QueryInventoryFinishedListener {

	/**
	 * A flag that we set to true when the user has purchased the premium
	 * upgrade.
	 */
	boolean mIsPremium = false;
	
	protected void restorepurchaseItem(String product) {
		Log.d("Entrei para o restorepurchade: " + product);
		ArrayList<String> skus = new ArrayList<String>();
		skus.add(product); // add an sku first
		// The query runs asynchronously, so the result only arrives later in
		// mGotInventoryListener.
		try {
			// The result is delivered to mGotInventoryListener
			billingHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (Exception e) {
			// noop
		}
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			Log.d("Query inventory finished.");
			if (result.isFailure()) {
				Log.d("Failed to query inventory: " + result);

				dealWithRestoreFailed(result);
				return;
			} else {
				Log.d("Query inventory was successful:" + result);
				Log.d("Query inventory was successful inv:" + inv);
			}

			Purchase premiumPurchase = inv
					.getPurchase("com.talmeno.ebc.item.pro");

			// True only when the inventory holds a purchase for the premium ID, so a successful
			// query with no such purchase still goes to the failure hook.
			mIsPremium = (premiumPurchase != null);

			if (!mIsPremium) {
				dealWithRestoreFailed(result);

				Log.d("Usuário não é premium: " + result);
			} else {
				dealWithRestoreSuccess(result, inv);
			}

			Log.d("User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
			finish();		}
	};

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		Log.d("Query inventory finished.");
		if (result.isFailure()) {
			Log.d("Failed to query inventory: " + result);

			dealWithRestoreFailed(result);
			return;
		} else {
			Log.d("Query inventory was successful:" + result);
			Log.d("Query inventory was successful inv:" + inv);
		}

		mIsPremium = (inv.getPurchase("com.talmeno.ebc.item.pro") != null);

		if (!mIsPremium) {
			dealWithRestoreFailed(result);

			Log.d("Usuário não é premium: " + result);
		} else {
			dealWithRestoreSuccess(result, inv);
		}

		Log.d("User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
		finish();
	}

	/**
	 * Both hooks only log by default; subclasses override them to react to the outcome.
	 */
	protected void dealWithRestoreFailed(IabResult result) {
		Log.d("Error Restoring: " + result);
	}

	protected void dealWithRestoreSuccess(IabResult result, Inventory inv) {
		Log.d("Item Restored: " + result);
	}

}
