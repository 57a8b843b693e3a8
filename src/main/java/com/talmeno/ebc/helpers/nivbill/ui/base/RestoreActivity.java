package com.talmeno.ebc.helpers.nivbill.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.talmeno.ebc.R;
import com.talmeno.ebc.helpers.nivbill.util.Log;

import java.util.ArrayList;

/**
 * Subclasses decide what billing setup success and failure mean. A finished successful query
 * always closes the activity.
 */
public abstract class RestoreActivity extends BlundellActivity implements
		IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener {

	// The helper object
	private IabHelper billingHelper;

	/**
	 * A flag that we set to true when the user has purchased the premium
	 * upgrade.
	 */
	boolean mIsPremium = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
		// Callers see a cancelled result unless a subclass sets another one before the activity
		// finishes.
		setResult(Activity.RESULT_CANCELED);

		// Create the helper, passing it our context and the public key
		// to verify signatures with
		billingHelper = new IabHelper(
				this,
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");

		// Setup runs asynchronously and reports to onIabSetupFinished, which calls exactly one
		// abstract hook.
		billingHelper.startSetup(this);

	}

	public void onIabSetupFinished(IabResult result) {
		if (result.isSuccess()) {
			Log.d("In-app Billing set up" + result);
			dealWithIabSetupSuccess();
		} else {

			Log.d("Problem setting up In-app Billing: " + result);
			dealWithIabSetupFailure();
		}

	}

	protected abstract void dealWithIabSetupFailure();

	protected abstract void dealWithIabSetupSuccess();

	protected void restorepurchaseItem(String product) {
		Log.d("Entrei para o restorepurchade: " + product);
		ArrayList<String> skus = new ArrayList<String>();
		skus.add(product); // add an sku first
		// If the query throws, neither restore hook runs and the activity stays open.
		try {
			// The result is delivered to mGotInventoryListener
			billingHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (Exception e) {
			// noop
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pass on the activity result to the helper for handling
		billingHelper.handleActivityResult(requestCode, resultCode, data);
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			Log.d("Query inventory finished.");
			// A failed query returns before finish(), so the activity stays open.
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

			// Only a successful query updates this flag. A failure keeps the earlier value.
			mIsPremium = (premiumPurchase != null);

			if (!mIsPremium) {
				// Not owning the item is reported as a restore failure, even though result itself
				// is a success.
				dealWithRestoreFailed(result);

				Log.d("Usuário não é premium: " + result);
			} else {
				dealWithRestoreSuccess(result, inv);
			}

			Log.d("User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
			finish();		}
	};

	/**
	 * Handles queries that pass this activity as the listener, the same way mGotInventoryListener
	 * does.
	 */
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

	protected void dealWithRestoreFailed(IabResult result) {
		Log.d("Error Restoring: " + result);
	}

	protected void dealWithRestoreSuccess(IabResult result, Inventory inv) {
		Log.d("Item Restored: " + result);
	}

	@Override
	protected void onDestroy() {
		// Errors from dispose are ignored so destruction always completes. The field is cleared so
		// dispose runs at most once.
		disposeBillingHelper();
		super.onDestroy();
	}

	private void disposeBillingHelper() {
		if (billingHelper != null) {
			try {
				billingHelper.dispose();
			} catch (Exception e) {
				// noop;
			}
		}
		billingHelper = null;
	}

}
