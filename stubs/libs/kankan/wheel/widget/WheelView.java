/*
 * Stand-in for the Android Wheel library, which no registry serves: only the members this app calls,
 * written for it.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Shows the adapter's item before, at and after the current one. A tap on the upper half steps
 * back, on the lower half forward; a vertical drag steps by one item per third of the height, a
 * drag downwards back. A cyclic wheel wraps around at its ends.
 */
public class WheelView extends LinearLayout {

    /**
     * Fixed at three in this stub, while the library's setVisibleItems lets a wheel show more or
     * fewer items.
     */
    private static final int VISIBLE_ITEMS = 3;

    private AbstractWheelTextAdapter mAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    private float mDownY;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        showItems();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        showItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void setCurrentItem(int index) {
        int count = mAdapter.getItemsCount();
        if (mCyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            showItems();
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dragged = event.getY() - mDownY;
            int steps;
            if (Math.abs(dragged) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                steps = -Math.round(dragged * VISIBLE_ITEMS / Math.max(1, getHeight()));
                steps = steps != 0 ? steps : (dragged > 0 ? -1 : 1);
            } else {
                steps = event.getY() < getHeight() / 2f ? -1 : 1;
            }
            // This stub jumps to the new item at once, while the library scrolls there with
            // animation and flings.
            setCurrentItem(mCurrentItem + steps);
        }
        return true;
    }

    private void showItems() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        for (int offset = -1; offset <= 1 && count > 0; offset++) {
            int index = mCyclic ? ((mCurrentItem + offset) % count + count) % count : mCurrentItem + offset;
            View item = index >= 0 && index < count ? mAdapter.getItem(index, null, this) : new View(getContext());
            item.setAlpha(offset == 0 ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
        }
    }
}
