/*
 * Robolectric tests of the info screen. They check the route from the main screen's drawer, the
 * title and the up arrow, the link a row opens for the stored language, and the mail button's
 * chooser. They also check the snackbar shown when no app can take the message. The language is
 * read from the "versaob" int in the "pref" file, so a test that changes it must open a new
 * activity to see the effect.
 */
package com.talmeno.ebc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds and sets up a new InfoActivity with no intent, so preferences written
     * between calls are read afresh.
     */
    private static InfoActivity open() {
        return Robolectric.buildActivity(InfoActivity.class).setup().get();
    }

    @Test
    public void theDrawerOpensInfoWhichGoesUpToTheMainScreen() {
        MainActivity main = MainActivityTest.launch();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_info, 0);

        // The drawer click only records the intent on the main activity's shadow. Building
        // InfoActivity from that same intent checks the screen the item really targets.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("Informações", ((CollapsingToolbarLayout) info.findViewById(R.id.toolbar_layout)).getTitle().toString());
        assertTrue((info.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The parent intent must name MainActivity, or the up arrow would not lead back to the
        // main screen.
        assertEquals(MainActivity.class.getName(), info.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void aRowOpensItsLinkInTheChosenLanguage() {
        InfoActivity info = open();
        info.findViewById(R.id.youtube).performClick();
        // The first click's intent is kept before the language changes, so the link for the
        // default language can be compared after the second activity opens.
        Intent portuguese = shadowOf(info).getNextStartedActivity();

        // commit writes the value before the next activity reads it. With 1 stored, the same row
        // opens the Spanish link asserted below.
        app.getSharedPreferences("pref", 0).edit().putInt("versaob", 1).commit();
        info = open();
        info.findViewById(R.id.youtube).performClick();

        assertEquals(Intent.ACTION_VIEW, portuguese.getAction());
        assertEquals(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"), portuguese.getData());
        assertEquals(Uri.parse("https://www.youtube.com/examplechannel-es"), shadowOf(info).getNextStartedActivity().getData());
    }

    @Test
    public void theMailButtonOffersAMessageToTheContactAddress() {
        InfoActivity info = open();

        info.findViewById(R.id.fab).performClick();

        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"contato@support-br.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("EBC - Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void withNoAppToSendItASnackbarSaysSo() {
        InfoActivity info = open();
        // With activity checking on, starting an intent that nothing resolves throws, so the click
        // reaches the screen's handling of a missing mail app.
        shadowOf(app).checkActivities(true);

        info.findViewById(R.id.fab).performClick();
        // The snackbar is shown through the main looper, so pending tasks must run before its text
        // view exists to be found.
        shadowOf(Looper.getMainLooper()).idle();

        TextView snackbar = info.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(app.getString(R.string.send_email_fail), snackbar.getText().toString());
    }
}
