package de.soldato.android.util;

import android.os.Build;
import android.support.v7.app.ActionBarActivity;

import java.lang.reflect.Field;

/**
 * Some useful utils regarding Android.
 */
public class AndroidUtils {

    /**
     * Request the action bar window feature and hide the action bar title.
     *
     * @param activity the activity need to be enhanced
     */
    public static void requestFeatureCompat(ActionBarActivity activity) {
        // Below Honeycomb nothing is done, so the action bar feature is neither requested nor
        // changed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // mark the support library delegate as having an action bar
                Field mImplField = ActionBarActivity.class.getDeclaredField("mImpl");
                mImplField.setAccessible(true);
                Object mImpl = mImplField.get(activity);
                Field mHasActionBarField = Class.forName("android.support.v7.app.ActionBarActivityDelegate").getDeclaredField("mHasActionBar");
                mHasActionBarField.setAccessible(true);
                mHasActionBarField.setBoolean(mImpl, true);
            } catch (Exception ignored) {
            }
            // The window feature must be requested before the activity's content is set, or
            // Android throws.
            activity.getWindow().requestFeature(android.view.Window.FEATURE_ACTION_BAR);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

}
