/*
 * Stand-in for the Android Wheel library, which no registry serves: only the members this app calls,
 * written for it.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel items for the numbers from minValue to maxValue, each written with the format when one is
 * given.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // This stub has no range check, while the library gives null for an index past the
        // numbers.
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
