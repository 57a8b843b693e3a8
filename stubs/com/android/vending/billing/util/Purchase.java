// Part of the in-app billing stand-in (see IabHelper): one owned item.
package com.android.vending.billing.util;

public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
