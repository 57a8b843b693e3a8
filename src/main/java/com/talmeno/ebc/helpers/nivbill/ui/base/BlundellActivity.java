package com.talmeno.ebc.helpers.nivbill.ui.base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the billing screens.
 */
public abstract class BlundellActivity extends AppCompatActivity {

	protected void popBurntToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
