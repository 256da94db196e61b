/*
 * Stand-in for the ActionBar-PullToRefresh library, which no registry serves: only the members this
 * app calls, written for it.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Sets a PullToRefreshLayout up.
 */
public class ActionBarPullToRefresh {

    /**
     * This stub ignores the activity, while the library keeps it to place its header over that
     * activity's action bar.
     */
    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private boolean mAllChildrenArePullable;
        private OnRefreshListener mListener;
        private Options mOptions = new Options();

        public SetupWizard allChildrenArePullable() {
            mAllChildrenArePullable = true;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            mListener = listener;
            return this;
        }

        public SetupWizard options(Options options) {
            mOptions = options;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setup(mListener, mOptions.scrollDistance, mAllChildrenArePullable);
        }
    }
}
