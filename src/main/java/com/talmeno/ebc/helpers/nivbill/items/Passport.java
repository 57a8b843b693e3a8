/*
 * Holds the product id that the purchase and restore screens request.
 */
package com.talmeno.ebc.helpers.nivbill.items;

public class Passport {
    public static final String SKU_NIV_1 = "com.talmeno.ebc.item.pro";
}
