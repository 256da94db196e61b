/*
 * Stand-in for the Android Wheel library, which no registry serves: only the members this app calls,
 * written for it.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel items from an array.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // An index out of range throws here, while the library returns null.
        return items[index].toString();
    }
}
