package com.talmeno.ebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A Portuguese device: the first copy of the database takes its language from the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt")
public class FullTextActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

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
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlaybackService.class),
                Robolectric.buildService(AudioPlaybackService.class).create().get().onBind(null));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FullTextActivity reading = Robolectric.buildActivity(FullTextActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return reading;
    }

    static String texts(FullTextActivity reading) {
        LinearLayout rows = reading.findViewById(R.id.linearLayout1);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            all.append(((TextView) rows.getChildAt(i)).getText()).append('\n');
        }
        return all.toString();
    }

    @Test
    public void showsTheDaysParagraphsWithTheirHeadings() {
        FullTextActivity reading = open(day(2, 3));

        assertEquals("Dia 13", reading.getTitle().toString());
        assertEquals("Leitura do dia 13\n"
                + "Dia 13, parágrafo 1: texto de exemplo do plano de leitura.\n"
                + "Dia 13, parágrafo 2: texto de exemplo do plano de leitura.\n"
                + "Reflexão\n"
                + "Dia 13, parágrafo 3: texto de exemplo do plano de leitura.\n"
                + "Dia 13, parágrafo 4: texto de exemplo do plano de leitura.\n", texts(reading));
    }
}
