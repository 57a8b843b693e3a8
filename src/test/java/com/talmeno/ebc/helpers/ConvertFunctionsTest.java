/*
 * Checks ConvertFunctions' day tables across weeks 1 to 8: each ImagensDia list must end with
 * leitura1, and LinksDia must give one link per other picture in languages 0 and 1.
 */
package com.talmeno.ebc.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talmeno.ebc.R;

import org.junit.Test;

import java.util.List;

/** The day tables that the day screen pairs row by row. */
public class ConvertFunctionsTest {
    private final ConvertFunctions tables = new ConvertFunctions();

    @Test
    public void everyDayHasOneVideoPerPictureBeforeTheReadingPicture() {
        int days = 0;
        for (int week = 1; week <= 8; week++) {
            for (int day = 0; day < 5; day++) {
                List<Integer> pictures = tables.ImagensDia(day, week);
                // Day index 4 of week 8 has no pictures and no links, so it is skipped and not
                // counted.
                if (week == 8 && day == 4) {
                    assertTrue(pictures.isEmpty());
                    assertTrue(tables.LinksDia(day, week, 0).isEmpty());
                    continue;
                }
                days++;
                assertEquals(R.drawable.leitura1, (int) pictures.get(pictures.size() - 1));
                assertEquals(pictures.size() - 1, tables.LinksDia(day, week, 0).size());
                assertEquals(pictures.size() - 1, tables.LinksDia(day, week, 1).size());
            }
        }
        // Eight weeks of five days give 40, less the one empty day, so 39.
        assertEquals(39, days);
        assertEquals(3, tables.ImagensDia(0, 1).size());
        assertEquals(2, tables.ImagensDia(1, 1).size());
        // Week 9 is outside the table and gives an empty list.
        assertTrue(tables.ImagensDia(0, 9).isEmpty());
    }

    @Test
    public void languageZeroTakesThePortugueseVideosAndAnyOtherTheSpanish() {
        assertEquals("Y2hmtsTwfak", tables.LinksDia(0, 1, 0).get(0));
        assertEquals("knXbxqhoJgY", tables.LinksDia(0, 1, 1).get(0));
        // Language 7 gives the same first link as language 1, so it falls back to that list.
        assertEquals("knXbxqhoJgY", tables.LinksDia(0, 1, 7).get(0));
    }
}
