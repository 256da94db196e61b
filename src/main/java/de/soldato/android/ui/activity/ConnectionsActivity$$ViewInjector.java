/*
 * Binds the two station name text views of ConnectionsActivity to their layout ids through
 * ButterKnife's finder, failing if either view is absent, and clears both references again.
 */
package de.soldato.android.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.soldato.R;

public class ConnectionsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.soldato.android.ui.activity.ConnectionsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.connections_from, "field 'mFromStationNameView'");
    target.mFromStationNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.connections_to, "field 'mToStationNameView'");
    target.mToStationNameView = (TextView) view;
  }

  /**
   * Drops both view references so the activity no longer holds the bound views.
   */
  public static void reset(de.soldato.android.ui.activity.ConnectionsActivity target) {
    target.mFromStationNameView = null;
    target.mToStationNameView = null;
  }
}
