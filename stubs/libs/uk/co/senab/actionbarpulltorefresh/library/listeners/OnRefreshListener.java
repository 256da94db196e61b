/*
 * Stand-in for the ActionBar-PullToRefresh library, which no registry serves: only the members this
 * app calls, written for it.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * Told when a pull starts refreshing.
 */
public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
