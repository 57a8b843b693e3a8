/*
 * Restores the single item Passport.SKU_NIV_1 and reports the outcome through the activity result.
 * The dealWith hooks overridden from RestoreActivity drive it: setup failure calls popBurntToast
 * and closes, setup success starts the restore, and both restore hooks call their super version
 * before setting the result and finishing. onCreate sets RESULT_CANCELED, and only restore success
 * replaces it with RESULT_OK.
 */
package com.talmeno.ebc.helpers.nivbill.ui;

import android.os.Bundle;

import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.talmeno.ebc.helpers.nivbill.items.Passport;
import com.talmeno.ebc.helpers.nivbill.ui.base.RestoreActivity;

public class RestorePurchaseActivity extends RestoreActivity {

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
        restorepurchaseItem(Passport.SKU_NIV_1);
    }

    @Override
    protected void dealWithRestoreSuccess(IabResult result, Inventory inv) {
        super.dealWithRestoreSuccess(result, inv);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void dealWithRestoreFailed(IabResult result) {
        super.dealWithRestoreFailed(result);
        setResult(RESULT_CANCELED);
        finish();
    }
}
