package com.talmeno.ebc.helpers.nivbill.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.talmeno.ebc.R;
import com.talmeno.ebc.helpers.nivbill.util.Log;

/**
 * The purchase twin of RestoreActivity: subclasses decide what billing setup success and failure
 * mean, and start the purchase flow with purchaseItem.
 */
public abstract class PurchaseActivity extends BlundellActivity implements
		IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener {

	private static final int PURCHASE_REQUEST = 10001;

	private IabHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
		setResult(Activity.RESULT_CANCELED);

		billingHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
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

	protected void purchaseItem(String sku) {
		billingHelper.launchPurchaseFlow(this, sku, PURCHASE_REQUEST, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pass on the activity result to the helper for handling
		billingHelper.handleActivityResult(requestCode, resultCode, data);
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

	@Override
	protected void onDestroy() {
		if (billingHelper != null) {
			try {
				billingHelper.dispose();
			} catch (Exception e) {
				// noop
			}
		}
		billingHelper = null;
		super.onDestroy();
	}
}
