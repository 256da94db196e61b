/*
 * Checks that FlowLayout places children left to right and starts a new row once the next child no
 * longer fits the exact width, so the measured height is the sum of the rows.
 */
package de.soldato.android.layout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void childrenWrapIntoANewRowWhenTheWidthIsUsedUp() {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 3; i++) {
            layout.addView(new View(RuntimeEnvironment.getApplication()), new ViewGroup.LayoutParams(40, 20));
        }
        // The width is exactly 100 and the height is unspecified. Two 40-wide children fill 80,
        // and a third would reach 120, so it wraps to x 0, y 20 and the layout measures 40 high.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // The layout pass has to follow measure, because getLeft and getTop are only set by
        // layout.
        layout.layout(0, 0, 100, layout.getMeasuredHeight());

        assertEquals(40, layout.getMeasuredHeight());
        int[][] places = { { 0, 0 }, { 40, 0 }, { 0, 20 } };
        for (int i = 0; i < 3; i++) {
            assertEquals(places[i][0], layout.getChildAt(i).getLeft());
            assertEquals(places[i][1], layout.getChildAt(i).getTop());
        }
    }
}
