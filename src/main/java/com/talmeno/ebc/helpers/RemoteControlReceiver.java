/*
 * Handles broadcasts and, for media-button intents only, reads the key code from the attached
 * KeyEvent extra; any exception thrown along the way is caught and dropped.
 */
package com.talmeno.ebc.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {


        try {
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                int keycode = event.getKeyCode();
                }

        } catch (Exception e) {


        }
    }
}
