/*
 * Binds the three views that DeparturesActivity uses from its inflated layout into its
 * package-visible fields, and clears them again. inject looks each id up in source through the
 * ButterKnife Finder and casts the result to the field's type; reset nulls the same fields.
 */
package de.soldato.android.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.soldato.R;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class DeparturesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.soldato.android.ui.activity.DeparturesActivity target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the quoted field name goes into that error.
    view = finder.findRequiredView(source, R.id.departures_pull_to_refresh, "field 'mPullToRefresh'");
    target.mPullToRefresh = (PullToRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.departures_depatures, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.departures_station_name, "field 'mStationNameView'");
    target.mStationNameView = (TextView) view;
  }

  public static void reset(de.soldato.android.ui.activity.DeparturesActivity target) {
    target.mPullToRefresh = null;
    target.mListView = null;
    target.mStationNameView = null;
  }
}
