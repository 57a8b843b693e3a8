/*
 * Robolectric tests of the main screen, plus static helpers that other test classes reuse. launch
 * builds MainActivity and drains the main looper. weekCards forces a layout on the first
 * fragment's list so that view holders exist, and checkOf and textOf then read one card's views by
 * adapter position. The tests seed or read the "pref" file to check language seeding on a first
 * launch, the stored language on later launches, and each day's check mark.
 */
package com.talmeno.ebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper after setup runs the tasks posted during creation, so callers see the
     * finished views.
     */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The cards of the week page shown first. */
    static RecyclerView weekCards(MainActivity activity) {
        // This assumes the first attached fragment's root view is the RecyclerView itself; the
        // cast fails otherwise.
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        // A list that was never laid out has no view holders, so findViewHolderForAdapterPosition
        // would return null. Measuring and laying it out at 1000 by 4000 pixels binds the rows the
        // tests read, up to position 4.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    static int checkOf(RecyclerView list, int position) {
        ImageView check = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_check);
        // The drawable is compared by the resource id that Robolectric's shadow recorded, not by
        // its pixels. A position that was not laid out gives a null holder and throws here.
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    static String textOf(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsWeekOneAndTheDrawer() {
        MainActivity activity = launch();

        assertEquals("Plano de leitura: Semana 1",
                ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsingToolbarLayout)).getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabanim_tabs);
        // There are eight tabs labelled by number, so the last one, at index 7, reads "8".
        assertEquals(8, tabs.getTabCount());
        assertEquals("8", tabs.getTabAt(7).getText().toString());
        RecyclerView cards = weekCards(activity);
        assertEquals(5, cards.getAdapter().getItemCount());
        assertEquals("Dia 5", textOf(cards, 4, R.id.card_title));
        assertEquals("Leitura do dia 5", textOf(cards, 4, R.id.card_subtitle));
        assertEquals(R.drawable.ic_circle, checkOf(cards, 0));
        assertEquals(4, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
        // On a device with the default locale, the first launch stores 0, which pairs with the
        // Portuguese texts asserted above. The -1 default proves that the value was written rather
        // than merely missing.
        assertEquals(0, app.getSharedPreferences("pref", 0).getInt("versaob", -1));
    }

    @Test
    public void aDayWithEveryItemSeenShowsTheCheck() {
        SharedPreferences.Editor pref = app.getSharedPreferences("pref", 0).edit();
        // Day 1 has three items (overview, daily video, text); day 2 has two, one of them seen.
        pref.putBoolean("startupDIA_1_0", true).putBoolean("startupDIA_1_1", true).putBoolean("startupDIA_1_2", true);
        pref.putBoolean("startupDIA_2_0", true).commit();

        RecyclerView cards = weekCards(launch());

        assertEquals(R.drawable.ic_check_circle, checkOf(cards, 0));
        assertEquals(R.drawable.ic_circle, checkOf(cards, 1));
    }

    @Test
    @Config(qualifiers = "es")
    public void aSpanishDeviceSeedsSpanishOnFirstLaunch() {
        RecyclerView cards = weekCards(launch());

        assertEquals(1, app.getSharedPreferences("pref", 0).getInt("versaob", -1));
        assertEquals("Lectura del día 1", textOf(cards, 0, R.id.card_subtitle));
        assertEquals("Día 1", textOf(cards, 0, R.id.card_title));
    }

    @Test
    public void aLaterLaunchKeepsTheChosenLanguage() {
        // With ftime false, the first launch counts as done, so the stored 1 is kept instead of
        // being seeded again from the device locale.
        app.getSharedPreferences("pref", 0).edit().putBoolean("ftime", false).putInt("versaob", 1).commit();

        RecyclerView cards = weekCards(launch());

        assertEquals(1, app.getSharedPreferences("pref", 0).getInt("versaob", -1));
        assertEquals("Lectura del día 1", textOf(cards, 0, R.id.card_subtitle));
    }

    @Test
    public void thePrivacyItemOpensThePrivacyPage() {
        MainActivity activity = launch();

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_privacy, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://privacy-policy.example/app/"), started.getData());
    }
}
