package com.talmeno.ebc.helpers.nivbill.ui.xml;

import android.view.View;

/**
 * The handler takes a single View, the form Android click handlers use.
 */
public interface MainMenu {
	
	/**
	 * Called when the purchase item is clicked.
	 * @param view the clicked view
	 */
	public void onPurchaseItemClick(View view);
}
