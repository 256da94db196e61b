/*
 * Launches TimeWheelActivity under Robolectric with a DepartureTime moved far from now, calls
 * apply, and reads the DepartureTime back from the activity's result intent to check its year.
 */
package de.soldato.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.soldato.android.model.DepartureTime;
import de.soldato.android.ui.UIConstants;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeWheelActivityTest {

    @Test
    public void applyPutsADayRolledAcrossNewYearIntoTheRightYear() throws Exception {
        // Each pass moves the time 300 days forward and then 300 days back, so each direction is
        // checked across a year boundary.
        for (int days : new int[]{ 300, -300 }) {
            DepartureTime time = new DepartureTime();
            time.getCalendar().add(Calendar.DAY_OF_YEAR, days);
            int year = time.getCalendar().get(Calendar.YEAR);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeWheelActivity.class)
                    .putExtra(UIConstants.INTENT_DEPARTURE_TIME, time);
            TimeWheelActivity activity = Robolectric.buildActivity(TimeWheelActivity.class, intent).setup().get();

            // apply is called directly, with null as its argument, instead of through the user
            // interface.
            activity.apply(null);

            // shadowOf exposes the result intent that the activity set, and the DepartureTime is
            // read back from it as a Serializable extra.
            DepartureTime applied = (DepartureTime) shadowOf(activity).getResultIntent().getSerializableExtra(UIConstants.INTENT_DEPARTURE_TIME);
            // Integer.signum gives 1 for 300 and -1 for -300. So the expected year is one below
            // the moved time's year going forward, and one above it going back.
            assertEquals(year - Integer.signum(days), applied.getCalendar().get(Calendar.YEAR));
        }
    }
}
