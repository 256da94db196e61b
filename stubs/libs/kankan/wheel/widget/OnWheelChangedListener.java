/*
 * Stand-in for the Android Wheel library, which no registry serves: only the members this app calls,
 * written for it.
 */
package kankan.wheel.widget;

/**
 * Told when a wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
