/*
 * Runs DataBaseHelper.createDataBase under Robolectric, then checks the copied database file and
 * the versaob value it stores in the "pref" preferences; the locale qualifier decides that value.
 */
package com.talmeno.ebc.helpers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts book rows matching a raw where clause, closing the database in finally.
     */
    private static int rows(String path, String where) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("select count(*) from book where " + where, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    @Config(qualifiers = "es")
    public void theFirstOpenCopiesTheDatabaseAndALaterOneKeepsIt() throws Exception {
        SharedPreferences pref = app.getSharedPreferences("pref", 0);
        DataBaseHelper first = new DataBaseHelper(app);
        first.createDataBase();
        first.close();
        // The helper's database file is named ptn.jpg.
        String path = app.getDatabasePath("ptn.jpg").getPath();

        assertEquals(1, pref.getInt("versaob", -1));
        assertEquals(39, rows(path, "paragrafo = 1 and tipo = 'NT'"));

        // Deleting day 1 and setting versaob to 0 would both be undone by a fresh copy.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("book", "dia = ?", new String[] {"1"});
        db.close();
        pref.edit().putInt("versaob", 0).commit();
        new DataBaseHelper(app).createDataBase();

        // Day 1 is still gone, so the second call kept the existing file.
        assertEquals(0, rows(path, "dia = 1"));
        assertEquals(0, pref.getInt("versaob", -1));
    }

    @Test
    @Config(qualifiers = "pt")
    public void aPortugueseDeviceGetsThePortugueseText() throws Exception {
        new DataBaseHelper(app).createDataBase();

        // The pt run stores 0, where the es run stores 1.
        assertEquals(0, app.getSharedPreferences("pref", 0).getInt("versaob", -1));
    }
}
