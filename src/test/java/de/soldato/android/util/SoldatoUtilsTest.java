/*
 * Checks the German-language display helpers in SoldatoUtils with fixed inputs: durations between
 * two dates, distances, hex colours and the age of a date shown relative to now.
 */
package de.soldato.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class SoldatoUtilsTest {

    /**
     * One minute in milliseconds, used to build dates measured from the epoch.
     */
    private static final long MINUTE = 60000;

    @Test
    public void formatTimeDurationGivesTheZeroLabelMinutesAndHoursAndNothingWhenNegative() {
        Date from = new Date(0);
        assertEquals("0 min", SoldatoUtils.formatTimeDuration(from, from));
        // In the four-argument form, a 30-second gap with a label and the flag set yields the
        // label. With a null label and the flag clear, a zero gap yields an empty string instead
        // of "0 min".
        assertEquals("jetzt", SoldatoUtils.formatTimeDuration(from, new Date(30000), "jetzt", true));
        assertEquals("", SoldatoUtils.formatTimeDuration(from, from, null, false));
        assertEquals("59 min", SoldatoUtils.formatTimeDuration(from, new Date(59 * MINUTE)));
        // 65 minutes splits into whole hours and remaining minutes: 1 h and 5 min.
        assertEquals("1 h 5 min", SoldatoUtils.formatTimeDuration(from, new Date(65 * MINUTE)));
        // An end before the start gives an empty string, not a negative duration.
        assertEquals("", SoldatoUtils.formatTimeDuration(from, new Date(-5 * MINUTE)));
    }

    @Test
    public void formatDistanceInMetresBelowAKilometre() {
        assertEquals("999 m", SoldatoUtils.formatDistance(999));
        // The pattern accepts either '.' or ',' as the decimal separator, so the check holds
        // whichever one the formatter uses; 1234 m rounds to 1.2 km.
        assertTrue(SoldatoUtils.formatDistance(1234).matches("1[.,]2 km"));
    }

    @Test
    public void parseColorForcesFullAlphaAndWantsAHash() {
        assertEquals(0xFFCC0000, SoldatoUtils.parseColor("#CC0000"));
        // An eight-digit value has its leading 00 alpha replaced by FF, so it equals the six-digit
        // colour.
        assertEquals(0xFFCC0000, SoldatoUtils.parseColor("#00CC0000"));
        assertThrows(IllegalArgumentException.class, () -> SoldatoUtils.parseColor("CC0000"));
    }

    @Test
    public void formatTwitterDateInMinutesHoursOrAsDate() {
        long now = System.currentTimeMillis();
        // The extra second puts the age between five and six minutes rather than on the boundary.
        assertEquals("vor 5 Minuten", SoldatoUtils.formatTwitterDate(new Date(now - 5 * MINUTE - 1000)));
        // 150 minutes is 2.5 hours, and the expected "2 Stunden" shows the hours are rounded down.
        assertEquals("vor 2 Stunden", SoldatoUtils.formatTwitterDate(new Date(now - 150 * MINUTE)));
        Date old = new Date(now - 3 * 24 * 60 * MINUTE);
        // Three days back is past the relative forms, so the full date in the default time zone is
        // expected.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(old), SoldatoUtils.formatTwitterDate(old));
    }
}
