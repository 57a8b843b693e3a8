/*
 * Checks the reading screen on a Portuguese device: its paragraphs and headings, stored display
 * settings, colouring, copying, notes, bookmarks with undo, and sharing. The static helpers build
 * a day's intent, open the screen with a fresh audio service bound and tasks run in place, and
 * read back the text rows; AudioTest and DayActivityTest use them too. Per-row choices live in
 * "pref" under name_ddd_rrr keys, the day and row each padded to three digits.
 */
package com.talmeno.ebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmeno.ebc.helpers.AudioPlaybackService;
import com.talmeno.ebc.helpers.DayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** A Portuguese device: the first copy of the database takes its language from the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt")
public class FullTextActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The audio service that the last opened reading screen is bound to. */
    static AudioPlaybackService service;

    /**
     * The third extra is the day number across weeks of five days: week 3, index 2 gives (3 − 1) ×
     * 5 + 2 + 1 = 13.
     */
    static Intent day(int dayIndex, int week) {
        return new Intent(RuntimeEnvironment.getApplication(), FullTextActivity.class)
                .putExtra(DayAdapter.EXTRA_MESSAGE_DIA, dayIndex)
                .putExtra(DayAdapter.EXTRA_MESSAGE_SEMANA, week)
                .putExtra(DayAdapter.EXTRA_MESSAGE_DIAR, (week - 1) * 5 + dayIndex + 1);
    }

    /**
     * Opens the reading screen as the app does, with the audio service bound and the text loaded
     * (background tasks run in place).
     */
    static FullTextActivity open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // A new service on each open, whose binder is what bindService then hands to the screen.
        service = Robolectric.buildService(AudioPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlaybackService.class), service.onBind(null));
        // Runnable::run as executor makes each task's background work happen during execute, so
        // there is no thread to wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FullTextActivity reading = Robolectric.buildActivity(FullTextActivity.class, intent).setup().get();
        // Idling then runs the results the tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return reading;
    }

    static String texts(FullTextActivity reading) {
        LinearLayout rows = reading.findViewById(R.id.linearLayout1);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row is a TextView, headings included, each followed by a newline.
            all.append(((TextView) rows.getChildAt(i)).getText()).append('\n');
        }
        return all.toString();
    }

    @Test
    public void showsTheDaysParagraphsWithTheirHeadings() {
        FullTextActivity reading = open(day(2, 3));

        assertEquals("Dia 13", reading.getTitle().toString());
        // Children 0 and 3 are headings, so the paragraphs sit at children 1, 2, 4 and 5.
        assertEquals("Leitura do dia 13\n"
                + "Dia 13, parágrafo 1: texto de exemplo do plano de leitura.\n"
                + "Dia 13, parágrafo 2: texto de exemplo do plano de leitura.\n"
                + "Reflexão\n"
                + "Dia 13, parágrafo 3: texto de exemplo do plano de leitura.\n"
                + "Dia 13, parágrafo 4: texto de exemplo do plano de leitura.\n", texts(reading));
    }

    private static TextView row(FullTextActivity reading, int child) {
        return (TextView) ((LinearLayout) reading.findViewById(R.id.linearLayout1)).getChildAt(child);
    }

    private SharedPreferences pref() {
        return app.getSharedPreferences("pref", 0);
    }

    @Test
    public void showsTheChosenLanguageSizeFontAndNightMode() {
        // The first open runs under the device language; the reopen below shows the stored choices
        // taking over.
        open(day(2, 3));
        // versaob 1 gives the Spanish text, fonte 26 a text size of 26, fonte_tipo 3 the serif
        // face and modo 1 white text on black.
        pref().edit().putInt("versaob", 1).putFloat("fonte", 26).putInt("fonte_tipo", 3).putInt("modo", 1).commit();

        FullTextActivity reading = open(day(2, 3));

        TextView first = row(reading, 1);
        assertEquals("Día 13, párrafo 1: texto de ejemplo del plan de lectura.", first.getText().toString());
        assertEquals(26f, first.getTextSize(), 0.01f);
        assertEquals(Typeface.SERIF, first.getTypeface());
        assertEquals(Color.WHITE, first.getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) reading.findViewById(R.id.activity_full_text).getBackground()).getColor());
    }

    @Test
    public void aColourPaintsTheSelectedRowsAndCancelRemovesIt() {
        FullTextActivity reading = open(day(2, 3));
        // Two taps select two rows; the selection grows rather than being replaced.
        row(reading, 1).performClick();
        row(reading, 2).performClick();
        assertEquals(View.VISIBLE, reading.findViewById(R.id.hscrollcores).getVisibility());
        assertEquals(View.INVISIBLE, reading.findViewById(R.id.fabcaptioned).getVisibility());

        reading.findViewById(R.id.amarelo).performClick();

        // Child 1 is stored as row 000 and child 2 as row 001 of day 013.
        assertEquals("amarelo", pref().getString("cores_013_000", null));
        assertEquals("amarelo", pref().getString("cores_013_001", null));
        reading = open(day(2, 3));
        // The reopened screen reads the stored colour names back and paints the rows.
        assertEquals(0xfffef566, ((ColorDrawable) row(reading, 1).getBackground()).getColor());
        assertEquals(0xfffef566, ((ColorDrawable) row(reading, 2).getBackground()).getColor());
        // Only child 2 is selected before cancel, so only its colour key is removed.
        row(reading, 2).performClick();
        reading.findViewById(R.id.cancelc).performClick();
        assertFalse(pref().contains("cores_013_001"));
        assertTrue(pref().contains("cores_013_000"));
        assertEquals(View.VISIBLE, reading.findViewById(R.id.fabcaptioned).getVisibility());
    }

    @Test
    public void copyPutsTheSelectedTextOnTheClipboard() {
        FullTextActivity reading = open(day(2, 3));
        row(reading, 1).performClick();
        // Children 1 and 4 are paragraphs 1 and 3, child 3 being a heading; the copy prefixes each
        // with a space and adds the app's suffix.
        row(reading, 4).performClick();

        shadowOf(reading).clickMenuItem(R.id.imagecopiar);

        assertEquals(" Dia 13, parágrafo 1: texto de exemplo do plano de leitura."
                        + " Dia 13, parágrafo 3: texto de exemplo do plano de leitura. - EBC",
                ((ClipboardManager) reading.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void aSavedNoteComesBackInTheNoteDialog() {
        FullTextActivity reading = open(day(2, 3));
        row(reading, 2).performClick();
        shadowOf(reading).clickMenuItem(R.id.imageanotacoes);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtanotacoes)).setText("Minha nota");
        dialog.findViewById(R.id.btnsave).performClick();

        assertEquals("Minha nota", pref().getString("anotacoes_013_001", null));
        // Selecting the same row again and reopening the dialog must show the stored note.
        row(reading, 2).performClick();
        shadowOf(reading).clickMenuItem(R.id.imageanotacoes);
        assertEquals("Minha nota", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtanotacoes)).getText().toString());
    }

    @Test
    public void undoTakesTheBookmarkBack() {
        FullTextActivity reading = open(day(2, 3));
        row(reading, 1).performClick();

        shadowOf(reading).clickMenuItem(R.id.imagebookmark);
        // Lets time pass, as on a device, before the snackbar is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Dia 13, parágrafo 1: texto de exemplo do plano de leitura.", pref().getString("bookmark_013_000", null));
        // The snackbar's action is found through the window's decor view; clicking it removes the
        // bookmark.
        reading.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        assertFalse(pref().contains("bookmark_013_000"));
    }

    @Test
    public void shareListsTheAppsThatTakeTextAndSendsItToTheChosenOne() throws Exception {
        // Two activities that accept text/plain sends are registered, so the chooser lists exactly
        // these two.
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Send");
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Share");
        for (ComponentName target : new ComponentName[] {notes, facebook}) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/plain");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
        }
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        FullTextActivity reading = open(day(2, 3));
        row(reading, 1).performClick();

        shadowOf(reading).clickMenuItem(R.id.imageshare);

        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView apps = chooser.getListView();
        assertEquals(2, apps.getAdapter().getCount());
        // The list order is not fixed, so the notes row is found by package name.
        int notesRow = ((ResolveInfo) apps.getAdapter().getItem(0)).activityInfo.packageName.equals("com.example.notes") ? 0 : 1;
        apps.performItemClick(null, notesRow, 0);
        Intent sent = shadowOf(reading).getNextStartedActivity();
        assertEquals(notes, sent.getComponent());
        assertEquals(" Dia 13, parágrafo 1: texto de exemplo do plano de leitura. - EBC", sent.getStringExtra(Intent.EXTRA_TEXT));

        row(reading, 1).performClick();
        shadowOf(reading).clickMenuItem(R.id.imageshare);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1 - notesRow, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // For the second package the screen starts the SDK's own activity instead of that
        // package's activity.
        assertEquals("com.facebook.FacebookActivity", shadowOf(reading).getNextStartedActivity().getComponent().getClassName());
    }
}
