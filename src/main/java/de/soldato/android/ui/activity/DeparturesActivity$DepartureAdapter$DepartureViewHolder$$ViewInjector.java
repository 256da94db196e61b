/*
 * Fills a departure row's view holder with the line, destination and time TextViews and the
 * destination TableLayout found in that row's view, and nulls them in reset. DepartureViewHolder's
 * constructor calls it through ButterKnife.inject(this, view), so each row view is searched only
 * when its holder is created. A missing id makes findRequiredView fail rather than leave a field
 * null.
 */
package de.soldato.android.ui.activity;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.soldato.R;

public class DeparturesActivity$DepartureAdapter$DepartureViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.soldato.android.ui.activity.DeparturesActivity.DepartureAdapter.DepartureViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.departures_departure_line, "field 'line'");
    target.line = (TextView) view;
    view = finder.findRequiredView(source, R.id.departures_departure_destination, "field 'destination'");
    target.destination = (TextView) view;
    view = finder.findRequiredView(source, R.id.departures_departure_time, "field 'time'");
    target.time = (TextView) view;
    view = finder.findRequiredView(source, R.id.departures_destination_time_table, "field 'destinationTimeTable'");
    target.destinationTimeTable = (TableLayout) view;
  }

  public static void reset(de.soldato.android.ui.activity.DeparturesActivity.DepartureAdapter.DepartureViewHolder target) {
    target.line = null;
    target.destination = null;
    target.time = null;
    target.destinationTimeTable = null;
  }
}
