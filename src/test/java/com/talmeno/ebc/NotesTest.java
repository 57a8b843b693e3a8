/*
 * Robolectric tests of the saved-items list. They seed the "pref" file with a note, a colour mark
 * and a bookmark spread over two days, then check the cards' order, texts and colour, search
 * filtering, editing a note and erasing a bookmark. Keys are a prefix followed by a zero-padded
 * day and paragraph index. Each card shows the paragraph one higher than its stored index, so
 * index 001 appears as paragraph 2. The helpers read or click a view inside the card at an adapter
 * position, and that position must already be laid out.
 */
package com.talmeno.ebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.talmeno.ebc.fragments.CardNotesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The notes screen, on a Portuguese device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt")
public class NotesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Three kinds of entry are stored: a note at day 13 index 1, a yellow mark at day 13 index 2
     * and a bookmark at day 2 index 0. commit writes them before the screen reads them.
     */
    private void saveOnTwoDays() {
        app.getSharedPreferences("pref", 0).edit()
                .putString("anotacoes_013_001", "Minha nota sobre a graça")
                .putString("cores_013_002", "amarelo")
                .putString("bookmark_002_000", "Dia 2, parágrafo 1: texto de exemplo do plano de leitura.")
                .commit();
    }

    private static CardNotesFragment open() {
        // Idling the main looper lets the work posted while the list fills finish before any card
        // is read.
        CardNotesFragment notes = Robolectric.buildActivity(CardNotesFragment.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return notes;
    }

    private static String text(RecyclerView cards, int position, int id) {
        // A position that is not laid out has no view holder, so this throws instead of returning
        // text.
        return ((TextView) cards.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void press(RecyclerView cards, int position, int id) {
        cards.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    @Test
    public void theDrawerOpensTheSavedItemsInDayAndRowOrder() {
        saveOnTwoDays();
        MainActivity main = MainActivityTest.launch();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notes, 0);
        Intent started = shadowOf(main).getNextStartedActivity();

        // The list is built from the intent the drawer item recorded, which proves the drawer
        // opens this screen.
        CardNotesFragment notes = Robolectric.buildActivity(CardNotesFragment.class, started).setup().get();

        RecyclerView cards = DayActivityTest.rows(notes);
        assertEquals(3, cards.getAdapter().getItemCount());
        // Day 2 sorts before day 13, so ordering is numeric by day and then by paragraph. The
        // mark's card shows the paragraph's text, the note's card shows the note and the
        // bookmark's card shows its saved text.
        String[][] expected = {
                {"Leitura do dia 2", "Dia: 2 Parágrafo: 1", "Marcador", "Dia 2, parágrafo 1: texto de exemplo do plano de leitura."},
                {"Leitura do dia 13", "Dia: 13 Parágrafo: 2", "Anotações", "Minha nota sobre a graça"},
                {"Leitura do dia 13", "Dia: 13 Parágrafo: 3", "Amarelo", "Dia 13, parágrafo 3: texto de exemplo do plano de leitura."},
        };
        int[] views = {R.id.title, R.id.subtitle, R.id.tiponota, R.id.nota};
        for (int card = 0; card < 3; card++) {
            for (int v = 0; v < 4; v++) {
                assertEquals(expected[card][v], text(cards, card, views[v]));
            }
        }
        View colour = cards.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tiponotabtn);
        // The yellow mark is drawn as a solid background colour on the card's button, given here
        // as an opaque ARGB value.
        assertEquals(0xfffef566, ((ColorDrawable) colour.getBackground()).getColor());
    }

    @Test
    public void searchKeepsTheMatchingCardsAndClosingItBringsAllBack() {
        saveOnTwoDays();
        CardNotesFragment notes = open();
        // The search item is clicked through the window's view tree, so its action view expands as
        // it would on a tap.
        notes.getWindow().getDecorView().findViewById(R.id.action_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = DayActivityTest.rows(notes);

        SearchView search = findSearch(notes.getWindow().getDecorView());
        // The upper-case query still matches the lower-case note, so filtering ignores case.
        // Passing false filters on the changed text without submitting it.
        search.setQuery("GRAÇA", false);
        assertEquals(1, cards.getAdapter().getItemCount());
        // The rows are fetched again from the screen after filtering changed the list's contents.
        assertEquals("Minha nota sobre a graça", text(DayActivityTest.rows(notes), 0, R.id.nota));

        // Collapsing the action view ends the search, and all three cards come back.
        notes.getSupportActionBar().collapseActionView();
        assertEquals(3, cards.getAdapter().getItemCount());
    }

    /**
     * Walks the tree depth-first and returns the first SearchView it meets, or null when there is
     * none.
     */
    private static SearchView findSearch(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = findSearch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void editingANoteStoresTheNewText() {
        saveOnTwoDays();
        RecyclerView cards = DayActivityTest.rows(open());
        // Only the note's card shows the edit action and its word.
        assertEquals(View.INVISIBLE, ((View) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageEdit).getParent()).getVisibility());

        press(cards, 1, R.id.imageEdit);
        // The latest dialog is the one the edit button opened, and it is prefilled with the stored
        // note.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Minha nota sobre a graça", ((EditText) dialog.findViewById(R.id.txtanotacoes)).getText().toString());
        ((EditText) dialog.findViewById(R.id.txtanotacoes)).setText("Nota revista");
        dialog.findViewById(R.id.btnsave).performClick();

        assertEquals("Nota revista", app.getSharedPreferences("pref", 0).getString("anotacoes_013_001", null));
        // The rows are read again through the card's context, the hosting activity, so the check
        // sees the list after the save.
        assertEquals("Nota revista", text(DayActivityTest.rows((Activity) cards.getContext()), 1, R.id.nota));
    }

    @Test
    public void erasingABookmarkRemovesItsKeyAndCard() {
        saveOnTwoDays();
        RecyclerView cards = DayActivityTest.rows(open());

        press(cards, 0, R.id.imageErase);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(app.getSharedPreferences("pref", 0).contains("bookmark_002_000"));
        assertEquals(2, cards.getAdapter().getItemCount());
        // The note's card, which was second, moves up to position 0.
        assertEquals("Anotações", text(DayActivityTest.rows((Activity) cards.getContext()), 0, R.id.tiponota));
    }

    @Test
    public void withNothingSavedOrOnlyAKeyWithoutItsVerseOneCardSaysSo() {
        // The first pass runs on an empty file. The second adds only a note key with no paragraph,
        // which must still yield the same single placeholder card.
        for (int pass = 0; pass < 2; pass++) {
            RecyclerView cards = DayActivityTest.rows(open());

            assertEquals(1, cards.getAdapter().getItemCount());
            assertEquals(app.getString(R.string.resultado2), text(cards, 0, R.id.nota));
            assertEquals("", text(cards, 0, R.id.title));
            // A note saved with no verse chosen: its key ends after the day.
            app.getSharedPreferences("pref", 0).edit().putString("anotacoes_013_", "Nota").commit();
        }
    }
}
