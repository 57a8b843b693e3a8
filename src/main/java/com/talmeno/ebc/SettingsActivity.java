/*
 * Shows and saves the app's display settings. On creation the fragment loads each stored value
 * into its preference widget. Every change a widget reports is then written back at once, with the
 * type its key needs. List preferences hold strings, so values are converted in both directions,
 * and the toggle is mapped to 1 or 0.
 */
package com.talmeno.ebc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;

/**
 * Settings screen. Its fragment stores each setting in the "pref" file under the name and type
 * that the other screens read: versaob, fonte_tipo, espac and modo as ints, fonte as a float.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    public static class GeneralPreferenceFragment extends PreferenceFragment
            implements Preference.OnPreferenceChangeListener {
        SharedPreferences settings;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
            settings = getActivity().getSharedPreferences("pref", MODE_PRIVATE);
            // The default for versaob is a string resource parsed as an integer, so that resource
            // must hold a number.
            showValue("versaob", settings.getInt("versaob", Integer.valueOf(getString(R.string.versaob))));
            // The font size is stored as a float, but the list values are whole numbers, so a
            // stored 18.6 shows as the 19 entry.
            showValue("fonte", Math.round(settings.getFloat("fonte", 18)));
            showValue("fonte_tipo", settings.getInt("fonte_tipo", 0));
            showValue("espac", settings.getInt("espac", 25));
            TwoStatePreference modo = (TwoStatePreference) findPreference("modo");
            modo.setChecked(settings.getInt("modo", 0) == 1);
            modo.setOnPreferenceChangeListener(this);
        }

        private void showValue(String key, int value) {
            ListPreference preference = (ListPreference) findPreference(key);
            preference.setValue(String.valueOf(value));
            preference.setOnPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            SharedPreferences.Editor editor = settings.edit();
            if (key.equals("modo")) {
                editor.putInt(key, (Boolean) newValue ? 1 : 0);
            } else if (key.equals("fonte")) {
                editor.putFloat(key, Float.parseFloat((String) newValue));
            } else {
                // Every remaining key, such as fonte_tipo, espac or versaob, is parsed as an int;
                // a list value that is not a whole number would throw NumberFormatException.
                editor.putInt(key, Integer.parseInt((String) newValue));
            }
            editor.commit();
            return true;
        }
    }
}
