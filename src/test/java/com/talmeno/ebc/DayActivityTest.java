/*
 * Checks the day screen: reaching it from a week card, marking its rows seen with their switches,
 * and where each row leads. A video row opens the full-screen player and the text row opens the
 * reading screen. Static helpers open a day by index and week, lay out its list so view holders
 * exist, and tap a row to return the intent it started.
 */
package com.talmeno.ebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmeno.ebc.helpers.ContactAdapter;
import com.talmeno.ebc.helpers.DayAdapter;
import com.talmeno.ebc.youtube.FullscreenDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static RecyclerView rows(Activity activity) {
        // Runs pending main-looper work so the adapter is in place before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.cardList);
        // RecyclerView creates view holders only on layout; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    static DayActivity open(int dayIndex, int week) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayActivity.class)
                .putExtra(ContactAdapter.EXTRA_MESSAGE_DIA, dayIndex)
                .putExtra(ContactAdapter.EXTRA_MESSAGE_SEMANA, week);
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(DayActivity.class, intent).setup().get();
    }

    /** Taps a row of the day screen and returns what it started. */
    static Intent tap(DayActivity day, int row) {
        rows(day).findViewHolderForAdapterPosition(row).itemView.performClick();
        // Returns the intent the click started, or null when it started nothing.
        return shadowOf(day).getNextStartedActivity();
    }

    @Test
    public void aDayCardOpensTheDayWhoseSwitchesMarkItSeen() {
        MainActivity main = MainActivityTest.launch();
        RecyclerView cards = MainActivityTest.weekCards(main);
        // Card 0 is the first day of the first week, titled "Dia 1".
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DayActivity.class.getName(), started.getComponent().getClassName());

        DayActivity day = Robolectric.buildActivity(DayActivity.class, started).setup().get();

        assertEquals("Dia 1", day.getTitle().toString());
        RecyclerView list = rows(day);
        assertEquals(3, list.getAdapter().getItemCount());
        String[] titles = {"Vídeo da semana", "Vídeo do dia", "Texto de hoje"};
        for (int row = 0; row < 3; row++) {
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            assertEquals(titles[row], ((TextView) item.findViewById(R.id.title)).getText().toString());
            ((Switch) item.findViewById(R.id.switch1)).setChecked(true);
            // Each switch saves startupDIA_<day>_<row>, here day 1, rows 0 to 2.
            assertTrue(app.getSharedPreferences("pref", 0).getBoolean("startupDIA_1_" + row, false));
        }
        // Day index 1 of week 1 has only two rows.
        assertEquals(2, rows(open(1, 1)).getAdapter().getItemCount());
        // Once all three rows are seen, a freshly launched main screen shows the check icon on the
        // first card.
        assertEquals(R.drawable.ic_check_circle, MainActivityTest.checkOf(MainActivityTest.weekCards(MainActivityTest.launch()), 0));
    }

    @Test
    public void aVideoRowPlaysThatDaysVideoInTheChosenLanguage() {
        // Index 4 of week 2 is day (2 − 1) × 5 + 4 + 1 = 10, which is why tapping its row 0 sets
        // startupDIA_10_0.
        Intent video = tap(open(4, 2), 0);

        assertEquals(FullscreenDemoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("qedvzupSdsk", video.getStringExtra(DayAdapter.EXTRA_MESSAGE_LINK));
        assertTrue(app.getSharedPreferences("pref", 0).getBoolean("startupDIA_10_0", false));
        FullscreenDemoActivity player = Robolectric.buildActivity(FullscreenDemoActivity.class, video).setup().get();
        ViewGroup content = player.findViewById(android.R.id.content);
        // Under the test, the player's first content child is a TextView holding the id.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("qedvzupSdsk"));

        // versaob 1 selects another language, and with it another video for the same row.
        app.getSharedPreferences("pref", 0).edit().putInt("versaob", 1).commit();
        assertEquals("sSElDrcmHfo", tap(open(4, 2), 0).getStringExtra(DayAdapter.EXTRA_MESSAGE_LINK));
    }

    @Test
    @Config(qualifiers = "pt")
    public void theTextRowOpensTheReadingScreenOnThatDay() {
        // On this day the text is row 1.
        Intent text = tap(open(2, 3), 1);

        assertEquals(FullTextActivity.class.getName(), text.getComponent().getClassName());
        FullTextActivity reading = FullTextActivityTest.open(text);
        assertEquals("Dia 13", reading.getTitle().toString());
        assertTrue(FullTextActivityTest.texts(reading).contains("Dia 13, parágrafo 1"));
    }
}
