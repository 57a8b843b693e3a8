package com.talmeno.ebc.helpers.nivbill.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.talmeno.ebc.R;
import com.talmeno.ebc.helpers.nivbill.util.Log;

/**
 * Base of the billing screens: sets up the billing helper, and lets subclasses decide what setup
 * success and failure mean.
 */
public abstract class BlundellActivity extends AppCompatActivity implements
		IabHelper.OnIabSetupFinishedListener {

	// The helper object
	protected IabHelper billingHelper;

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

	/**
	 * Setup reports here whether it succeeded or failed. Exactly one of the two hooks runs, and
	 * the result text is only logged.
	 */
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of flows started through the helper come back here and must reach it, or the
		// purchase listener is never called.
		super.onActivityResult(requestCode, resultCode, data);
		// Pass on the activity result to the helper for handling
		billingHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Errors from dispose are ignored so destruction always completes. The field is cleared so
		// dispose runs at most once.
		disposeBillingHelper();
		super.onDestroy();
	}

	/**
	 * Can run more than once: after the first call the field is null and nothing happens.
	 * Subclasses find billingHelper null once onDestroy has run.
	 */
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

	protected void popBurntToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
