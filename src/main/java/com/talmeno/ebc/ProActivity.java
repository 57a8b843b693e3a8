/*
 * Lets the user buy or restore the pro item: each button starts a billing screen for a result, and
 * a successful return from either screen is written to the private "pref" file before this screen
 * closes.
 */
package com.talmeno.ebc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talmeno.ebc.helpers.nivbill.ui.PurchasePassportActivity;
import com.talmeno.ebc.helpers.nivbill.ui.RestorePurchaseActivity;
import com.talmeno.ebc.helpers.nivbill.ui.xml.MainMenu;

/**
 * Offer screen for the pro item: buys or restores it through the billing screens, and on success
 * stores the "compra_niv" flag that unlocks every week in MainActivity.
 */
public class ProActivity extends AppCompatActivity implements MainMenu {
    static final int REQUEST_PURCHASE = 1;
    static final int REQUEST_RESTORE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
    }

    @Override
    public void onPurchaseItemClick(View view) {
        startActivityForResult(new Intent(this, PurchasePassportActivity.class), REQUEST_PURCHASE);
    }

    public void onRestoreItemClick(View view) {
        startActivityForResult(new Intent(this, RestorePurchaseActivity.class), REQUEST_RESTORE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK counts, whichever request code came back, so a restore unlocks the item
        // just as a purchase does. A cancel leaves the flag untouched and this screen open.
        if (resultCode == RESULT_OK) {
            getSharedPreferences("pref", MODE_PRIVATE).edit().putBoolean("compra_niv", true).commit();
            finish();
        }
    }
}
