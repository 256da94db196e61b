/*
 * Stand-in for the RefreshActionItem library, which no registry serves: only the members this app
 * calls, written for it.
 */
package com.manuelpeinado.refreshactionitem;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * An action view that shows its menu item's title as a button, and a spinner in its place while
 * progress is shown. A click on the button reports to the RefreshActionListener.
 */
public class RefreshActionItem extends FrameLayout {

    public interface RefreshActionListener {
        void onRefreshButtonClick(RefreshActionItem sender);
    }

    private final Button mButton;
    private final ProgressBar mProgress;
    private RefreshActionListener mListener;

    public RefreshActionItem(Context context) {
        super(context);
        mButton = new Button(context);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onRefreshButtonClick(RefreshActionItem.this);
                }
            }
        });
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMenuItem(MenuItem menuItem) {
        mButton.setText(menuItem.getTitle());
    }

    public void setRefreshActionListener(RefreshActionListener listener) {
        mListener = listener;
    }

    public void setProgressIndicatorType(ProgressIndicatorType type) {
        mProgress.setIndeterminate(type == ProgressIndicatorType.INDETERMINATE);
    }

    public void showProgress(boolean show) {
        mProgress.setVisibility(show ? VISIBLE : GONE);
        mButton.setVisibility(show ? GONE : VISIBLE);
    }
}
