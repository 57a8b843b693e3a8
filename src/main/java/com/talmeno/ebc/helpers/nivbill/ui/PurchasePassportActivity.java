/*
 * Buys the single item Passport.SKU_NIV_1 and reports the outcome through the activity result. The
 * dealWith hooks overridden from PurchaseActivity drive it: setup failure calls popBurntToast and
 * closes, setup success starts the purchase, and both purchase hooks call their super version
 * before setting the result and finishing. onCreate sets RESULT_CANCELED, and only purchase
 * success replaces it with RESULT_OK.
 */
package com.talmeno.ebc.helpers.nivbill.ui;

import android.os.Bundle;

import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.talmeno.ebc.helpers.nivbill.items.Passport;
import com.talmeno.ebc.helpers.nivbill.ui.base.PurchaseActivity;

public class PurchasePassportActivity extends PurchaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void dealWithIabSetupFailure() {
        popBurntToast("Sorry buying the item is not available at this current time");
        finish();
    }

    @Override
    protected void dealWithIabSetupSuccess() {
        purchaseItem(Passport.SKU_NIV_1);
    }

    @Override
    protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
        super.dealWithPurchaseSuccess(result, info);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void dealWithPurchaseFailed(IabResult result) {
        super.dealWithPurchaseFailed(result);
        setResult(RESULT_CANCELED);
        finish();
    }
}
