/*
 * Stand-in for the ActionBar-PullToRefresh library, which no registry serves: only the members this
 * app calls, written for it.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * A layout around a scrolling view. A downward drag that starts while that view is at its top and
 * covers scrollDistance of the layout's height starts refreshing: a progress bar shows at the top
 * and the listener is told, until setRefreshComplete() is called.
 */
public class PullToRefreshLayout extends FrameLayout {

    private OnRefreshListener mListener;
    private float mScrollDistance;
    private boolean mPullable;
    private boolean mRefreshing;
    private float mDownY = -1;
    private ProgressBar mProgress;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(OnRefreshListener listener, float scrollDistance, boolean pullable) {
        mListener = listener;
        mScrollDistance = scrollDistance;
        mPullable = pullable;
        // The progress bar is a child of this layout in this stub, while the library shows its
        // progress header over the activity's action bar.
        mProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshComplete() {
        mRefreshing = false;
        if (mProgress != null) {
            mProgress.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean atTop = content != null && !content.canScrollVertically(-1);
                mDownY = mPullable && !mRefreshing && atTop ? event.getY() : -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                // take the gesture over once it is clearly a downward drag
                return mDownY >= 0 && event.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDownY < 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - mDownY >= mScrollDistance * getHeight()) {
            mDownY = -1;
            mRefreshing = true;
            mProgress.setVisibility(VISIBLE);
            mListener.onRefreshStarted(getChildAt(0));
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mDownY = -1;
        }
        return true;
    }
}
