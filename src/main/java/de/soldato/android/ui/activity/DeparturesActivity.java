/*
 * Shows the live departures of one station passed in by intent and keeps them fresh. onCreate
 * binds the views, reads the Station and schedules a one-minute auto refresh on a Handler;
 * onCreateOptionsMenu sets up the reload action item and starts the first load. Every load,
 * whether from the timer, the reload button, a resume or a pull gesture, goes through
 * searchDepartures. Its Retrofit callback swaps in a new DepartureAdapter, updates the local
 * StationDatabase according to the result status and stops both progress indicators.
 * DepartureAdapter draws each row with a colored line badge and a relative departure time.
 */
package de.soldato.android.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.manuelpeinado.refreshactionitem.ProgressIndicatorType;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import de.soldato.R;
import de.soldato.android.SoldatoApplication;
import de.soldato.android.provider.StationDatabase;
import de.soldato.android.service.DepartureService;
import de.soldato.android.ui.UIConstants;
import de.soldato.android.util.SoldatoUtils;
import de.soldato.web.model.connection.Departure;
import de.soldato.web.model.place.Station;
import de.soldato.web.model.result.DepartureResult;
import de.soldato.web.model.type.Transport;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class DeparturesActivity extends ActionBarActivity implements RefreshActionItem.RefreshActionListener {

    /**
     * Delay between automatic reloads in milliseconds, so 60000 is one minute.
     */
    private static final int AUTO_REFRESH_INTERVALL = 60000;

    private Station mStation;

    @InjectView(R.id.departures_pull_to_refresh)
    PullToRefreshLayout mPullToRefresh;

    @InjectView(R.id.departures_depatures)
    ListView mListView;

    @InjectView(R.id.departures_station_name)
    TextView mStationNameView;

    private RefreshActionItem mRefreshActionItem;

    private Handler mAutoRefreshHandler;
    /**
     * Reloads with the spinner and then posts itself again, so once posted it repeats every minute
     * until onPause removes it from the handler.
     */
    private final Runnable mAutoRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            DeparturesActivity.this.searchDepartures(true);
            mAutoRefreshHandler.postDelayed(mAutoRefreshRunnable, AUTO_REFRESH_INTERVALL);
        }
    };

    /**
     * Filled by Dagger through the application's inject call in onCreate, before any load reads
     * it.
     */
    @Inject
    DepartureService mDepartureService;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departures);
        ((SoldatoApplication) getApplication()).inject(this);

        // Must follow setContentView, since the view fields are looked up in the layout it
        // inflated.
        ButterKnife.inject(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.departures_list_activity_label));

        // The intent must carry a Station under this key; without it the next line throws a
        // NullPointerException.
        mStation = (Station) getIntent().getSerializableExtra(UIConstants.INTENT_FROM_STATION);
        mStationNameView.setText(mStation.displayName());

        // A recreated activity counted the station already.
        if (savedInstanceState == null) {
            StationDatabase.getInstance().increaseStationSearchCount(mStation.getId());
        }

        initPullToRefresh();

        mAutoRefreshHandler = new Handler();
        // The first auto refresh comes one minute after creation; the immediate first load is
        // started in onCreateOptionsMenu instead.
        mAutoRefreshHandler.postDelayed(mAutoRefreshRunnable, AUTO_REFRESH_INTERVALL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the menu is not built yet, so mRefreshActionItem is null and the
        // load and the timer are left to onCreateOptionsMenu and onCreate. Later resumes reload at
        // once and restart the timer that onPause stopped.
        if (mRefreshActionItem != null) {
            searchDepartures(true);
            mAutoRefreshHandler.postDelayed(mAutoRefreshRunnable, AUTO_REFRESH_INTERVALL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the self-posting runnable, so no reload runs while the activity is paused.
        mAutoRefreshHandler.removeCallbacks(mAutoRefreshRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initPullToRefresh() {
        // Any child view can start the pull; the gesture reloads without the action-item spinner,
        // and complete() ends the pull state when the request returns.
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        DeparturesActivity.this.searchDepartures(false);
                    }
                })
                .options(Options.create().scrollDistance(.3f).build())
                .setup(mPullToRefresh);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.actions_departures, menu);

        final MenuItem item = menu.findItem(R.id.action_departures_reload);
        // The reload item's action view must be a RefreshActionItem; this activity registers
        // itself to receive its button clicks.
        mRefreshActionItem = (RefreshActionItem) MenuItemCompat.getActionView(item);
        mRefreshActionItem.setMenuItem(item);
        mRefreshActionItem.setRefreshActionListener(this);
        mRefreshActionItem.setProgressIndicatorType(ProgressIndicatorType.INDETERMINATE);

        // The initial load is placed here because searchDepartures(true) needs mRefreshActionItem.
        searchDepartures(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRefreshButtonClick(final RefreshActionItem refreshActionItem) {
        searchDepartures(true);
    }

    /**
     * indicator true turns on the action-item spinner and so needs mRefreshActionItem to be set;
     * the pull gesture passes false. Each call starts its own request, so overlapping calls each
     * replace the list adapter when they return.
     */
    private void searchDepartures(final boolean indicator) {
        if (indicator) {
            mRefreshActionItem.showProgress(true);
        }
        mDepartureService.getDepartures(mStation.getId(), new Callback<DepartureResult>() {
            @Override
            public void success(final DepartureResult result, final Response response) {
                // The adapter is replaced on every success, before the status check, so an unknown
                // or empty result still shows whatever list getDepartures returned.
                mListView.setAdapter(new DepartureAdapter(getApplicationContext(), R.layout.list_item_departures, result.getDepartures()));

                if (result.getStatus() == DepartureResult.Status.STATION_UNKNOWN) {
                    // The station is dropped from the local database when the server does not know
                    // it.
                    StationDatabase.getInstance().deleteStation(mStation.getId());
                    Toast.makeText(getApplicationContext(), R.string.toast_station_uknown, Toast.LENGTH_LONG).show();
                } else if (result.getStatus() == DepartureResult.Status.EMPTY_RESULT) {
                    Toast.makeText(getApplicationContext(), R.string.toast_no_departures, Toast.LENGTH_SHORT).show();
                } else {
                    // Only a result that is neither unknown nor empty stores or updates the
                    // station the server returned.
                    StationDatabase.getInstance().createOrUpdateStation(result.getStation());
                }

                complete();
            }

            @Override
            public void failure(final RetrofitError error) {
                Toast.makeText(getApplicationContext(), R.string.toast_no_server_connection, Toast.LENGTH_SHORT).show();
                // A failed request leaves the previous list in place.
                complete();
            }

            // Ends both indicators, whichever one started the load.
            private void complete() {
                mRefreshActionItem.showProgress(false);
                mPullToRefresh.setRefreshComplete();
            }
        });
    }

    /**
     * Binds Departure objects to list_item_departures rows, reusing each row's DepartureViewHolder
     * through the view tag.
     */
    public class DepartureAdapter extends ArrayAdapter<Departure> {
        private List<Departure> departures = new ArrayList<>();

        public DepartureAdapter(final Context context, final int textViewResourceId, final List<Departure> objects) {
            super(context, textViewResourceId, objects);
            // Kept so getView reads the same list the ArrayAdapter was built with.
            this.departures = objects;
        }

        class DepartureViewHolder {
            @InjectView(R.id.departures_departure_line)
            TextView line;
            @InjectView(R.id.departures_departure_destination)
            TextView destination;
            @InjectView(R.id.departures_departure_time)
            TextView time;
            @InjectView(R.id.departures_destination_time_table)
            TableLayout destinationTimeTable;

            public DepartureViewHolder(final View view) {
                ButterKnife.inject(this, view);
            }
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            DepartureViewHolder viewHolder;

            if (convertView != null) {
                // A recycled row was tagged with its holder when it was first inflated, so its
                // child views are found only once.
                viewHolder = (DepartureViewHolder) convertView.getTag();
            } else {
                // Inflated without a parent; the new holder is attached as the tag for later
                // reuse.
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.list_item_departures, null);
                viewHolder = new DepartureViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            final Departure departure = departures.get(position);
            // A null entry returns the row without rebinding it.
            if (departure != null) {
                viewHolder.line.setText(departure.getLine().getName());

                final ShapeDrawable shape = new ShapeDrawable();
                // RoundRectShape takes an x and a y radius for each of the four corners, so all
                // eight get the same dimension and every corner is rounded evenly.
                final float[] radii = new float[8];
                for (int i = 0; i < 8; i++) {
                    radii[i] = getResources().getDimension(R.dimen.line_background_corner_radius);
                }
                // colors[0] fills the badge background and colors[1] is the text color for the
                // line's transport type.
                final int[] colors = SoldatoUtils.getColorsForTransport(departure.getLine().getTransport());
                shape.setShape(new RoundRectShape(radii, null, null));
                shape.getPaint().setColor(colors[0]);
                viewHolder.line.setBackgroundDrawable(shape);
                viewHolder.line.setTextColor(colors[1]);
                // Text shadow of radius 1, offset one pixel right and down, or radius 0 (no
                // shadow) for Transport.ALITA.
                viewHolder.line.setShadowLayer((departure.getLine().getTransport() != Transport.ALITA) ? 1 : 0, 1, 1, Color.BLACK);

                viewHolder.destination.setText(departure.getDestination());

                // Line names longer than three characters push the destination further to the right
                int correctDestinationPadding = viewHolder.line.getText().length() > 3 ? viewHolder.line.getText().length() - 3 : 0;
                // Copy of the table's current margins; their top, right and bottom values are
                // reused below as padding.
                final TableLayout.LayoutParams destinationLayoutParams = new TableLayout.LayoutParams((ViewGroup.MarginLayoutParams) viewHolder.destinationTimeTable.getLayoutParams());
                float paddingLeft = getResources().getDimension(R.dimen.destination_padding_left);
                float paddingExtra = getResources().getDimension(R.dimen.destination_padding_extra);
                // Left padding grows by one extra step per surplus character: with padding left L
                // and extra E, a name of length 5 gets L + 2E, truncated to int.
                viewHolder.destinationTimeTable.setPadding(Float.valueOf(paddingLeft + paddingExtra * correctDestinationPadding).intValue(),
                        destinationLayoutParams.topMargin,
                        destinationLayoutParams.rightMargin,
                        destinationLayoutParams.bottomMargin);

                // The time text is computed when the row is bound, so it stays as shown until the
                // next reload replaces the adapter or the row is rebound.
                viewHolder.time.setText(SoldatoUtils.formatTimeDuration(SoldatoUtils.now(), departure.getPredictedTime(), getString(R.string.now), true));
            }
            return convertView;
        }
    }
}
