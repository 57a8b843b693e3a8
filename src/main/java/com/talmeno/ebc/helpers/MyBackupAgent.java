package com.talmeno.ebc.helpers;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.util.Log;

/**
 * Backup agent that adds the "Options" preferences file to the system backup.
 */
public class MyBackupAgent extends BackupAgentHelper{

    // Name of the SharedPreferences file that is backed up.
    public static final String PREFS_TEST = "Options";
    // An arbitrary string used within the BackupAgentHelper implementation to
    // identify the SharedPreference's backup entity within the backup data.
    // This must be unique among the key strings.
    static final String MY_PREFS_BACKUP_KEY = "myprefs";

    @Override
    public void onCreate() {

        // Allocate a helper and add it to the backup agent
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, PREFS_TEST);
        // The key must not change, or data backed up earlier under the old key will not be matched
        // on restore.
        addHelper(MY_PREFS_BACKUP_KEY, helper);

        Log.d("Test", "Adding backupagent...");
    }
}
