/*
 * Shows the connections between a start station, an optional via station and a destination, all
 * passed as intent extras. It loads them from ConnectionService once the action bar menu exists,
 * and lists them in an expandable list with one group per connection and one child row per part.
 * Two refresh action items request earlier or later pages using the result id stored from the
 * initial search. Each reply goes through ConnectionResultCallback, which filters, sorts and
 * replaces the shown list and stops the spinners. mConnections and mSelectedConnection are shared
 * between the list, the long-press context menu and the share and calendar actions.
 */
package de.soldato.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.manuelpeinado.refreshactionitem.ProgressIndicatorType;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import de.soldato.R;
import de.soldato.android.SoldatoApplication;
import de.soldato.android.layout.FlowLayout;
import de.soldato.android.model.DepartureTime;
import de.soldato.android.provider.StationDatabase;
import de.soldato.android.service.ConnectionService;
import de.soldato.android.ui.UIConstants;
import de.soldato.android.util.SoldatoUtils;
import de.soldato.web.model.connection.Connection;
import de.soldato.web.model.connection.Part;
import de.soldato.web.model.place.Station;
import de.soldato.web.model.result.ConnectionResult;
import de.soldato.web.model.type.PartType;
import de.soldato.web.model.type.Transport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.time.DateUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConnectionsActivity extends ActionBarActivity implements RefreshActionItem.RefreshActionListener {
    // data needed for search
	private Station mFromStation;
	/**
	 * May be null, since the via station is optional, unlike start and destination whose names are
	 * read unconditionally in onCreate.
	 */
	private Station mViaStation;
	private Station mToStation;
	private DepartureTime mDepartureTime;
	/**
	 * Server id of the result from the last successful initial search (TimeChange.NO); earlier and
	 * later requests page relative to it and leave it unchanged.
	 */
	private Integer mConnectionResultId;
	/**
	 * Connection under the last long press, set in onCreateContextMenu and read by shareConnection
	 * and createCalendarEntry.
	 */
	private Connection mSelectedConnection;
	/**
	 * Same list the current adapter shows, so a group position from the context menu indexes the
	 * matching connection.
	 */
	private List<Connection> mConnections = new ArrayList<Connection>();

    // Action bar items
    private RefreshActionItem earlierActionBarItem;
    private RefreshActionItem laterActionBarItem;
    /**
     * Kept so the earlier item can stay hidden until the first reply arrives and then be shown in
     * complete().
     */
    private MenuItem earlierActionBarMenuItem;

    /**
     * Kind of request: the initial search or a page before or after it; it also decides which
     * action item spins and whether results are filtered.
     */
    enum TimeChange {
        NO, EARLIER, LATER
    }

    // views
	@InjectView(R.id.connections_from) TextView mFromStationNameView;
	@InjectView(R.id.connections_to)   TextView mToStationNameView;

    // services
	@Inject ConnectionService mConnectionService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connections);
		// enable field injection
		((SoldatoApplication) getApplication()).inject(this);
		ButterKnife.inject(this);
		
		// activate back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // change title
        getSupportActionBar().setTitle(getString(R.string.connections_list_activity_label));

        // initialize data for search
	    mFromStation = (Station) getIntent().getSerializableExtra(UIConstants.INTENT_FROM_STATION);
	    mFromStationNameView.setText(mFromStation.displayName());
	    mViaStation = (Station) getIntent().getSerializableExtra(UIConstants.INTENT_VIA_STATION);
	    mToStation = (Station) getIntent().getSerializableExtra(UIConstants.INTENT_TO_STATION);
	    mToStationNameView.setText(mToStation.displayName());
	    // Carries the requested calendar time and whether it is a departure or an arrival search.
	    mDepartureTime = (DepartureTime) getIntent().getSerializableExtra(UIConstants.INTENT_DEPARTURE_TIME);

        // Only the start and destination stations count as searched, not the via station; a
        // recreated activity counted them already.
        if (savedInstanceState == null) {
            StationDatabase.getInstance().increaseStationSearchCount(mFromStation.getId());
            StationDatabase.getInstance().increaseStationSearchCount(mToStation.getId());
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * Starts the spinner on the item matching the request, using the later item for the initial
     * search, then sends one asynchronous request whose callback stops all spinners.
     */
    private void loadConnections(TimeChange timeChange) {
        if (timeChange == TimeChange.NO || timeChange == TimeChange.LATER) {
            laterActionBarItem.showProgress(true);
        } else {
            earlierActionBarItem.showProgress(true);
        }

        switch (timeChange) {
            case NO:
                // A null id is sent when no via station was chosen.
                Integer viaStationId = null;
                if (mViaStation != null) {
                    viaStationId = mViaStation.getId();
                }

                // The requested time goes as epoch milliseconds; the boolean is true for departure
                // searches and false for arrival searches.
                mConnectionService.getConnections(
                    mFromStation.getId(),
                    viaStationId,
                    mToStation.getId(),
                    mDepartureTime.getCalendar().getTime().getTime(),
                    mDepartureTime.getType() == DepartureTime.DepartureType.DEPARTURE,
                    new ConnectionResultCallback(timeChange)
                );

                break;
            // Paging uses mConnectionResultId, which only a successful initial search sets.
            case EARLIER:
                mConnectionService.getEarlierConnections(
                    mConnectionResultId,
                    new ConnectionResultCallback(timeChange)
                );

                break;
            case LATER:
                mConnectionService.getLaterConnections(
                    mConnectionResultId,
                    new ConnectionResultCallback(timeChange)
                );

                break;
        }
    }

    @Override
    public void onRefreshButtonClick(RefreshActionItem refreshActionItem) {
        // Any item other than the earlier one is treated as the later one.
        if (earlierActionBarItem.equals(refreshActionItem)) {
            loadConnections(TimeChange.EARLIER);
        } else {
            loadConnections(TimeChange.LATER);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions_connections, menu);

        // get the refresh-item for the earlier-item
        MenuItem item = menu.findItem(R.id.action_connections_earlier);
        // The earlier item starts hidden; complete() shows it after the first reply.
        earlierActionBarMenuItem = item;
        earlierActionBarMenuItem.setVisible(false);
        earlierActionBarItem = (RefreshActionItem) MenuItemCompat.getActionView(item);
        earlierActionBarItem.setMenuItem(item);
        earlierActionBarItem.setRefreshActionListener(this);
        earlierActionBarItem.setProgressIndicatorType(ProgressIndicatorType.INDETERMINATE);

        // get the refresh-item for the later-item
        item = menu.findItem(R.id.action_connections_later);
        laterActionBarItem = (RefreshActionItem) MenuItemCompat.getActionView(item);
        laterActionBarItem.setMenuItem(item);
        laterActionBarItem.setRefreshActionListener(this);
        laterActionBarItem.setProgressIndicatorType(ProgressIndicatorType.INDETERMINATE);

        // The first search starts here rather than in onCreate because loadConnections drives the
        // spinners of the action items set up just above.
        loadConnections(TimeChange.NO);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only long presses on the connections list get a menu; the packed position yields the
		// group, so a pressed child row also selects its whole connection.
		if (v.getId() == R.id.connections_connections) {
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
            int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			mSelectedConnection = mConnections.get(groupPosition);
			menu.setHeaderTitle(R.string.context_menu_title);
			// Item id 0 shares and id 1 adds a calendar entry; the calendar item is offered only
			// from ICE_CREAM_SANDWICH (API level 14) on.
			menu.add(Menu.NONE, 0, Menu.NONE, R.string.context_menu_share);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                menu.add(Menu.NONE, 1, Menu.NONE, R.string.context_menu_calendar_entry);
            }
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Both actions use mSelectedConnection from when the menu opened; any other id is consumed
		// without action.
		if (item.getItemId() == 0) {
			shareConnection();
		}
        if (item.getItemId() == 1)  {
            createCalendarEntry();
        }
		return true;
	}

	/**
	 * Adds one inflated line badge per part to the flow layout in part order, giving each badge
	 * the departure place's id as its view id.
	 */
	private void addLineView(FlowLayout lineLayout, List<Part> parts) {
		for (Part part: parts) {
			LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout v = (LinearLayout) vi.inflate(R.layout.list_item_connections_line_template, null);
			v.setId(part.getDeparture().getId());
			TextView lineView = (TextView) v.findViewById(R.id.connections_line);

			createLineViewForPart(lineView, part);

			lineLayout.addView(v);
		}
	}

	/**
	 * Sets the badge text and rounded background: footways get a fixed blue background with white
	 * text, other parts their transport's two colors, index 0 for the background and 1 for the
	 * text.
	 */
	private void createLineViewForPart(TextView lineView, Part part) {
		if (part.getType() == PartType.FOOTWAY) {
			lineView.setText(getString(R.string.footway));
		} else {
			lineView.setText(part.getTripLine().getName());
		}

		ShapeDrawable rectShapeDrawable = new ShapeDrawable();
		// RoundRectShape takes an x and a y radius for each of the four corners, so all eight
		// values get the same dimension.
		float[] radius = new float[8];
		for (int i = 0; i < 8; i++) {
			radius[i] = getResources().getDimension(R.dimen.line_background_corner_radius);
		}
		rectShapeDrawable.setShape(new RoundRectShape(radius, null, null));

		int shadowRadius = 1;

		if (part.getType() == PartType.FOOTWAY) {
			rectShapeDrawable.getPaint().setColor(SoldatoUtils.parseColor("#0068b4"));
			lineView.setTextColor(SoldatoUtils.parseColor("#FFFFFF"));
		} else {
			rectShapeDrawable.getPaint().setColor(SoldatoUtils.getColorsForTransport(part.getTripLine().getTransport())[0]);
			lineView.setTextColor(SoldatoUtils.getColorsForTransport(part.getTripLine().getTransport())[1]);

			// A shadow radius of 0 removes the text shadow for this transport; all other badges
			// keep a black shadow of radius 1 offset by one pixel.
			if (part.getTripLine().getTransport() == Transport.ALITA) {
				shadowRadius = 0;
			}
		}

		lineView.setBackgroundDrawable(rectShapeDrawable);
		lineView.setShadowLayer(shadowRadius, 1, 1, Color.BLACK);
	}

    /**
     * Sends the selected connection as plain text, including the summary, through the system
     * chooser.
     */
    public void shareConnection() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject_connection));
		share.putExtra(Intent.EXTRA_TEXT, createShareMessage(mSelectedConnection, true));
		
		startActivity(Intent.createChooser(share, getString(R.string.share_connection)));
    }

    /**
     * Opens a calendar event editor prefilled with the route as title, the start place as
     * location, the parts without summary as description and the planned times in milliseconds.
     */
    public void createCalendarEntry() {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");

        intent.putExtra("title", mSelectedConnection.getFrom().getName()
                + "→" + mSelectedConnection.getTo().getName());
        intent.putExtra("eventLocation", mSelectedConnection.getFrom().getName());
        intent.putExtra("description", createShareMessage(mSelectedConnection, false));

        intent.putExtra("beginTime", mSelectedConnection.getPlannedDepartureTime().getTime());
        intent.putExtra("endTime", mSelectedConnection.getPlannedArrivalTime().getTime());

        startActivity(intent);
    }

    /**
     * Builds the text used for sharing and for calendar descriptions. With a summary it starts
     * like "A→B 10:05-10:47" for a departure today, with a dd.MM.yy date put before the departure
     * time on other days; the arrival is always HH:mm. A details header line follows, then one
     * line per part such as "S1→B 10:05-10:20", with newlines between parts but none after the
     * last.
     */
    private String createShareMessage(Connection connection, boolean includeSummary) {
        StringBuilder sb = new StringBuilder();

        if (includeSummary) {
            sb.append(connection.getFrom().getName()).append("→")
                    .append(connection.getTo().getName()).append(" ");
            // include the date for connections that do not depart today
            String formatString = DateUtils.isSameDay(new Date(), connection.getPlannedDepartureTime())
                    ? "HH:mm" : "dd.MM.yy HH:mm";

            sb.append(new SimpleDateFormat(formatString, Locale.GERMANY).format(
                connection.getPlannedDepartureTime().getTime()
            ));

                    sb.append("-")
                .append(new SimpleDateFormat("HH:mm", Locale.GERMANY).format(
                    connection.getPlannedArrivalTime()
                ));

            sb.append("\n" + getString(R.string.details) + ":\n");
        }

        for (int i = 0; i < connection.getParts().size(); i++) {
            Part part = connection.getParts().get(i);
            if (part.getType() == PartType.FOOTWAY) {
                sb.append(getString(R.string.footway));
            } else {
                sb.append(part.getTripLine().getName());
            }
            sb.append("→");
            sb.append(part.getArrival().getName());

            sb.append(" ")
                    .append(new SimpleDateFormat("HH:mm", Locale.GERMANY).format(
                            part.getPlannedDepartureTime().getTime()
                    ));
            sb.append("-");
            sb.append(new SimpleDateFormat("HH:mm", Locale.GERMANY).format(
                    part.getPlannedArrivalTime().getTime()
            ));

            if (i != connection.getParts().size() - 1) {
                sb.append("\n");
            }
        }

        return sb.toString();
    }

	/**
	 * Handles the reply to one request; its TimeChange decides whether the result id is stored,
	 * whether results are filtered and whether a failure is reported.
	 */
	private class ConnectionResultCallback implements retrofit.Callback<ConnectionResult> {
		private TimeChange timeChange;

		public ConnectionResultCallback(TimeChange timeChange) {
			super();
			this.timeChange = timeChange;
		}

		@Override
		public void success(ConnectionResult result, Response response) {
			List<Connection> connections = new ArrayList<Connection>();

            // Each unknown-station status removes that station from the local database and warns;
            // such a status is not OK, so the no-connection toast below appears as well.
            if (result.getStatus() == ConnectionResult.Status.FROM_STATION_UNKNOWN) {
                StationDatabase.getInstance().deleteStation(mFromStation.getId());
                Toast.makeText(getApplicationContext(),
                        R.string.toast_from_station_uknown, Toast.LENGTH_LONG).show();
            }

            if (result.getStatus() == ConnectionResult.Status.VIA_STATION_UNKNOWN) {
                StationDatabase.getInstance().deleteStation(mViaStation.getId());
                Toast.makeText(getApplicationContext(),
                        R.string.toast_via_station_uknown, Toast.LENGTH_LONG).show();
            }

            if (result.getStatus() == ConnectionResult.Status.TO_STATION_UNKNOWN) {
                StationDatabase.getInstance().deleteStation(mToStation.getId());
                Toast.makeText(getApplicationContext(),
                        R.string.toast_to_station_uknown, Toast.LENGTH_LONG).show();
            }

            if (result.getStatus() == ConnectionResult.Status.OK) {
                // Only the initial search stores the result id, so later paging stays relative to
                // it.
                if (this.timeChange == TimeChange.NO) {
                    mConnectionResultId = result.getId();
                }

                // Earlier pages skip the validity check because their connections lie before the
                // requested time by nature; other results are filtered, then all are sorted
                // ascending by planned departure.
                for (Connection connection : result.getConnections()) {
                    // connections loaded as earlier ones are not filtered
                    if (isValidConnection(connection) || timeChange == TimeChange.EARLIER) {
                        connections.add(connection);
                    }
                }

                // sort connections by departure time
                Collections.sort(connections, new Comparator<Connection>() {
                    @Override
                    public int compare(Connection c1, Connection c2) {
                        return c1.getPlannedDepartureTime().compareTo(c2.getPlannedDepartureTime());
                    }
                });

                // A new adapter replaces the shown list instead of extending it, so after paging
                // only that page's connections are listed.
                ExpandableListView expListView = (ExpandableListView) findViewById(R.id.connections_connections);
                expListView.setAdapter(new ConnectionAdapter(connections));

                // register list for context menu
                registerForContextMenu(expListView);

                // Kept in step with the adapter so the context menu lookup matches the visible
                // groups.
                mConnections = connections;

                // cache stations
                StationDatabase.getInstance().createOrUpdateStation(result.getFrom());
                StationDatabase.getInstance().createOrUpdateStation(result.getTo());
            } else {
                Toast.makeText(getApplicationContext(),
                        R.string.toast_no_connection_found, Toast.LENGTH_SHORT).show();
            }

			complete();
		}

		@Override
		public void failure(RetrofitError error) {
			// Failures of earlier or later requests stay silent; only the initial search reports a
			// missing server connection, and complete() runs after both outcomes so the spinners
			// stop.
			if (this.timeChange == TimeChange.NO) {
				Toast.makeText(getApplicationContext(),
						R.string.toast_no_server_connection, Toast.LENGTH_SHORT).show();
			}

            complete();
		}

		/**
		 * Stops both spinners, whichever one started, and reveals the earlier item that was hidden
		 * until the first reply.
		 */
		public void complete() {
			laterActionBarItem.showProgress(false);
			earlierActionBarItem.showProgress(false);
			earlierActionBarMenuItem.setVisible(true);
		}

		/**
		 * Keeps a connection only if its planned departure is not before a reference time, or, when
		 * it starts with a footway, at most three minutes before it. For
		 * DEPARTURE searches the reference is the requested time: with 10:00 requested, 10:00 is
		 * kept and 09:59 dropped. For ARRIVAL searches it is the current time cut to the full
		 * minute, so 09:41:37 becomes 09:41:00.
		 */
		private boolean isValidConnection(Connection connection) {
			Date departureDate = mDepartureTime.getCalendar().getTime();

			// for arrival searches compare against the current time (full minute)
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// 180 * 1000 is 180000 ms, three minutes, so a 09:58 departure gives 10:01.
			Date threeMinutesAfterDeparture = new Date(connection.getPlannedDepartureTime().getTime() + 180 * 1000);

			boolean footwayBeforeDeparture = false;
			// a connection starting with a footway stays valid if its departure
			// plus three minutes is not before the reference date
			boolean footwayWithinThreeMinutes = true;

			Date date = null;
			switch (mDepartureTime.getType()) {
				case DEPARTURE:
					date = departureDate;
					break;
				case ARRIVAL:
					date = calendar.getTime();
					break;
			}

			boolean validDate = !connection.getPlannedDepartureTime().before(date);

			// The footway exemption needs at least two parts with a footway first. With reference
			// 10:00, a 09:58 footway start gives 10:01, which is not before 10:00, so it is kept;
			// a 09:56 start gives 09:59 and is dropped.
			if (connection.getParts().size() > 1 && connection.getParts().get(0).getType() == PartType.FOOTWAY) {
				footwayBeforeDeparture = true;
                if (threeMinutesAfterDeparture.before(date)) {
                    footwayWithinThreeMinutes = false;
                }
            }

			return validDate ||
					(footwayBeforeDeparture && footwayWithinThreeMinutes);
		}
	}

	/**
	 * Groups are connections and children their parts, and group and child ids are simply their
	 * positions.
	 */
	public class ConnectionAdapter extends BaseExpandableListAdapter {
		private List<Connection> connections = new ArrayList<Connection>();
		
		public ConnectionAdapter(List<Connection> connections) {
			super();
			this.connections = connections;
		}
		
		@Override
		public int getGroupCount() {
			return connections.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return connections.get(groupPosition).getParts().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return connections.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return connections.get(groupPosition).getParts().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	         View v = convertView;
	         // Rows are recycled, so a given view is reused and a new one is inflated only when
	         // none is passed.
	         if (v == null) {
	             LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	             v = vi.inflate(R.layout.list_item_connections, null);
	         }

	         Connection connection = connections.get(groupPosition);
	         if (connection != null) {
	        	 TextView departureTimeView = (TextView) v.findViewById(R.id.connections_departureTime);
	        	 String departureTime = new SimpleDateFormat("HH:mm", Locale.GERMANY)
                         .format(connection.getPlannedDepartureTime().getTime());
	        	 departureTimeView.setText(departureTime);
	        	 
	        	 TextView arrivalTimeView = (TextView) v.findViewById(R.id.connections_arrivalTime);
	        	 String arrivalTime = new SimpleDateFormat("HH:mm", Locale.GERMANY)
                         .format(connection.getPlannedArrivalTime().getTime());
	        	 arrivalTimeView.setText(arrivalTime);
	        	 
	        	 TextView durationView = (TextView) v.findViewById(R.id.connections_duration);
	        	 durationView.setText(getString(R.string.duration) + ": "
	        			 + SoldatoUtils.formatTimeDuration(connection.getPlannedDepartureTime(), connection.getPlannedArrivalTime()));

	        	 FlowLayout lineLayout = (FlowLayout) v.findViewById(R.id.connection_line_layout);
	        	 // A recycled row still holds the previous connection's badges, so they are
	        	 // cleared before this connection's are added.
	        	 lineLayout.removeAllViews();
	        	 addLineView(lineLayout, connection.getParts());
	         }

	         return v;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Each child row is inflated anew, so the visibility changes below do not carry over
			// from another row.
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.list_item_connections_details, null);
			List<Part> parts = connections.get(groupPosition).getParts();
			Part part = connections.get(groupPosition).getParts().get(childPosition);
			TextView lineView = (TextView) v.findViewById(R.id.connections_details_line);

			createLineViewForPart(lineView, part);

			// set the other information
			TextView departureLocationView = (TextView) v.findViewById(R.id.connections_details_departureLocation);
			TextView arrivalLocationView = (TextView) v.findViewById(R.id.connections_details_arrivalLocation);
			TextView departureTimeView = (TextView) v.findViewById(R.id.connections_details_departureTime);
			TextView arrivalTimeView = (TextView) v.findViewById(R.id.connections_details_arrivalTime);

			departureLocationView.setText(part.getDeparture().getName());
			arrivalLocationView.setText(part.getArrival().getName());
			departureTimeView.setText(new SimpleDateFormat("HH:mm", Locale.GERMANY)
                    .format(part.getPlannedDepartureTime().getTime()));
			arrivalTimeView.setText(new SimpleDateFormat("HH:mm", Locale.GERMANY)
                    .format(part.getPlannedArrivalTime().getTime()));

			TextView directionView = (TextView) v.findViewById(R.id.connections_details_direction);
			// Only trips show a direction; other part types hide the field.
			if (part.getType() == PartType.TRIP) {
				directionView.setText(part.getTripDestination());
			} else {
				directionView.setVisibility(View.GONE);
			}

            // show the change time between two consecutive non-footway parts
            // or for a footway between two trips
			if ((childPosition > 0 && part.getType() != PartType.FOOTWAY &&
                            parts.get(childPosition - 1).getType() != PartType.FOOTWAY) ||
                    (childPosition > 0 && part.getType() == PartType.FOOTWAY &&
                            parts.get(childPosition - 1).getType() == PartType.TRIP &&
                            childPosition < parts.size() - 1 &&
                            parts.get(childPosition + 1).getType() == PartType.TRIP)) {
                ImageView changeIconView = (ImageView) v.findViewById(R.id.connections_details_changeIcon);
                TextView changeTimeView = (TextView) v.findViewById(R.id.connections_details_changeTime);

                changeIconView.setVisibility(View.VISIBLE);
                changeTimeView.setVisibility(View.VISIBLE);

                // Change time runs from the previous part's planned arrival to this part's planned
                // departure. A secure exchange turns green; otherwise a gap of at most 180000 ms
                // turns red, e.g. arrival 10:20 and departure 10:23 give exactly 180000 and show
                // red, while 10:24 keeps the layout's color. For trip, footway, trip the footway
                // row shows the change, and the last trip shows none because its predecessor is a
                // footway.
                Date previousArrivalTime = parts.get(childPosition - 1).getPlannedArrivalTime();
                Date departureTime = part.getPlannedDepartureTime();

                if (BooleanUtils.isTrue(part.getSecureExchange())) {
                    changeTimeView.setTextColor(getResources().getColor(R.color.green));
                } else if(departureTime.getTime() - previousArrivalTime.getTime() <= 180 * 1000) {
                    changeTimeView.setTextColor(Color.RED);
                }

                changeTimeView.setText(SoldatoUtils.formatTimeDuration(previousArrivalTime, departureTime));
            }

			// The info label and text are made visible only when the part carries info.
			if (part.getInfo() != null) {
				TextView infoLabelView = (TextView) v.findViewById(R.id.connections_details_info_label);
				infoLabelView.setVisibility(View.VISIBLE);
				TextView infoView = (TextView) v.findViewById(R.id.connections_details_info);
				infoView.setText(part.getInfo());
				infoView.setVisibility(View.VISIBLE);
			}
				
			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
}
