/*
 * Opens the settings screen through the main screen's drawer and works its preferences as a user
 * would. It then checks the stored values and their effect on other screens: the main screen's
 * card text after a language change, and a reading screen's verse after the text settings change.
 * choose calls Preference's non-public performClick through reflection, picks a list entry in the
 * dialog that opens, and drains the main looper. The screen must list exactly five preferences in
 * a fixed order.
 */
package com.talmeno.ebc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The settings screen, on a Portuguese device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt")
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the settings from the main screen's drawer and returns the fragment it shows. */
    private static PreferenceFragment openFromTheDrawer() {
        MainActivity main = MainActivityTest.launch();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // SettingsActivity hosts a framework PreferenceFragment, so the fragment is taken from the
        // platform fragment manager, not the support one.
        return (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
    }

    /** Taps a setting, and for a list picks the entry at that index, as a user does. */
    private static void choose(PreferenceFragment fragment, String key, int entry) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // performClick with a PreferenceScreen argument is not public, so it is called through
        // reflection. For a list preference this opens the choice dialog.
        ReflectionHelpers.callInstanceMethod(screen.findPreference(key), "performClick",
                ClassParameter.from(PreferenceScreen.class, screen));
        // A negative entry stands for a preference that changes on the click itself and opens no
        // dialog, as the night-mode toggle below does.
        if (entry >= 0) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
            // The list posts its dialog's dismiss to the dialog window, which Robolectric leaves waiting.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingSpanishStoresItAndTheMainScreenFollows() {
        PreferenceFragment fragment = openFromTheDrawer();
        PreferenceScreen screen = fragment.getPreferenceScreen();
        String[] keys = {"versaob", "fonte", "fonte_tipo", "modo", "espac"};
        assertEquals(keys.length, screen.getPreferenceCount());
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], screen.getPreference(i).getKey());
        }

        // Entry 1 stores the int 1 in "versaob", and a freshly launched main screen then shows the
        // Spanish subtitle.
        choose(fragment, "versaob", 1);

        assertEquals(1, app.getSharedPreferences("pref", 0).getInt("versaob", -1));
        assertEquals("Lectura del día 1",
                MainActivityTest.textOf(MainActivityTest.weekCards(MainActivityTest.launch()), 0, R.id.card_subtitle));
    }

    @Test
    public void theChosenTextSettingsReachTheReadingScreen() {
        PreferenceFragment fragment = openFromTheDrawer();

        choose(fragment, "fonte", 3);      // 26
        choose(fragment, "fonte_tipo", 3); // serif
        choose(fragment, "modo", -1);      // night mode on
        choose(fragment, "espac", 2);      // 40

        // "fonte" is stored as a float and the other three as ints, and turning the night-mode
        // toggle on stores 1.
        SharedPreferences pref = app.getSharedPreferences("pref", 0);
        assertEquals(26f, pref.getFloat("fonte", 0), 0f);
        assertEquals(3, pref.getInt("fonte_tipo", 0));
        assertEquals(1, pref.getInt("modo", 0));
        assertEquals(40, pref.getInt("espac", 0));
        // The reading screen is opened through FullTextActivityTest's helpers, and the verse
        // checked is the layout's child at index 1.
        FullTextActivity reading = FullTextActivityTest.open(FullTextActivityTest.day(0, 1));
        TextView verse = (TextView) ((LinearLayout) reading.findViewById(R.id.linearLayout1)).getChildAt(1);
        // The size is compared with a small tolerance. Night mode shows as white text, and spacing
        // 40 becomes a bottom padding of 40.
        assertEquals(26f, verse.getTextSize(), 0.01f);
        assertEquals(Typeface.SERIF, verse.getTypeface());
        assertEquals(Color.WHITE, verse.getCurrentTextColor());
        assertEquals(40, verse.getPaddingBottom());
    }
}
