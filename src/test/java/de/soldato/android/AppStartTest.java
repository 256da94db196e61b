/*
 * Robolectric tests that start HomeActivity after pointing the app at ApiServer and saving one
 * station, then check the form, the pages, and the screens the two search buttons open. The
 * searches go through the real intents: each test takes the next started intent from the
 * activity's shadow and builds ConnectionsActivity or DeparturesActivity from it. Results that
 * arrive asynchronously are awaited with Api.await. The expected titles, line names and ages come
 * from ApiServer's data.
 */
package de.soldato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static de.soldato.android.ui.activity.HomeActivityTest.page;
import static de.soldato.android.ui.activity.HomeActivityTest.pick;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.soldato.R;
import de.soldato.android.layout.FlowLayout;
import de.soldato.android.provider.StationDatabase;
import de.soldato.android.ui.activity.ConnectionsActivity;
import de.soldato.android.ui.activity.DeparturesActivity;
import de.soldato.android.ui.activity.HomeActivity;
import de.soldato.web.model.connection.Connection;
import de.soldato.web.model.connection.Departure;
import de.soldato.web.model.place.Station;
import de.soldato.web.model.service.ServiceAdvisory;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does, against the API stand-in: the home screen, its pages, and a
 * connections search and a departures board for stations of the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Compared by assertEquals with the stations read back from the adapters and from
     * StationDatabase.
     */
    private static final Station HAUPTBAHNHOF = new Station(1, "Hauptbahnhof", "Dresden");
    private static final Station PIRNA = new Station(12, "Bahnhof", "Pirna");

    private HomeActivity home;

    @Before
    public void startApp() throws Exception {
        // Runs before the activity is built, so the endpoint is set before the app reads it.
        Api.start();
        // Saving this station makes it the single entry on the favourites page.
        StationDatabase.getInstance().createOrUpdateStation(HAUPTBAHNHOF);
        // setup runs the activity through create, start and resume.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void appStartsOnTheSearchFormAndTheFavouritesPage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SoldatoApplication);
        for (int id : new int[]{ R.id.home_from, R.id.home_via, R.id.home_to, R.id.home_departure_time, R.id.home_connections, R.id.home_departures }) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_pager);
        // 2 is the favourites page HomeActivity opens on.
        assertEquals(2, pager.getCurrentItem());
        ListAdapter favourites = page(home, 2).getAdapter();
        assertEquals(1, favourites.getCount());
        assertEquals(HAUPTBAHNHOF, favourites.getItem(0));
    }

    @Test
    public void advisoryPageShowsTheServersAdvisories() throws Exception {
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_pager);
        // Page 0 is two pages away from the start page, so the pager builds it only after this
        // switch.
        pager.setCurrentItem(0);
        // The page itself may still be null until the pager has built it.
        Api.await(() -> page(home, 0) != null && page(home, 0).getAdapter() != null);
        ServiceAdvisory advisory = (ServiceAdvisory) page(home, 0).getAdapter().getItem(0);
        assertEquals("Theaterplatz gesperrt", advisory.getTitle());
    }

    @Test
    public void newsPageShowsTheServersNewsWithTheirAge() throws Exception {
        // Page 1 is next to the start page, so it already exists and only its list is awaited.
        Api.await(() -> page(home, 1).getAdapter() != null);
        assertEquals(3, page(home, 1).getAdapter().getCount());
        View row = page(home, 1).getAdapter().getView(0, null, page(home, 1));
        // The second line of a news row is the post's age as formatted by the app.
        assertEquals("vor 25 Minuten", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void connectionsSearchShowsComputedConnections() throws Exception {
        pick(home, R.id.home_from, HAUPTBAHNHOF);
        pick(home, R.id.home_to, PIRNA);
        home.findViewById(R.id.home_connections).performClick();
        // Takes the intent that searchConnections started, with the stations and the time in its
        // extras.
        Intent intent = shadowOf(home).getNextStartedActivity();

        ConnectionsActivity connections = Robolectric.buildActivity(ConnectionsActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) connections.findViewById(R.id.connections_connections);
        Api.await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertTrue(adapter.getGroupCount() > 0);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            Connection connection = (Connection) adapter.getGroup(i);
            assertEquals("S1", connection.getParts().get(0).getTripLine().getName());
            assertEquals(PIRNA, connection.getTo());
            // Each connection may not depart before the one above it, so the list is in
            // non-decreasing departure order.
            assertFalse(i > 0 && connection.getPlannedDepartureTime().before(((Connection) adapter.getGroup(i - 1)).getPlannedDepartureTime()));
        }
        // With a null convertView a fresh row is inflated, whose FlowLayout holds one child per
        // line.
        FlowLayout lines = (FlowLayout) adapter.getGroupView(0, false, null, list).findViewById(R.id.connection_line_layout);
        assertEquals("S1", ((TextView) lines.getChildAt(0).findViewById(R.id.connections_line)).getText().toString());
        // the start station was counted, and both are cached
        assertEquals(Arrays.asList(HAUPTBAHNHOF, PIRNA), StationDatabase.getInstance().loadFavourites());
    }

    @Test
    public void departuresBoardShowsComputedDepartures() throws Exception {
        pick(home, R.id.home_from, HAUPTBAHNHOF);
        home.findViewById(R.id.home_departures).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();

        DeparturesActivity departures = Robolectric.buildActivity(DeparturesActivity.class, intent).setup().get();
        ListView list = (ListView) departures.findViewById(R.id.departures_depatures);
        Api.await(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter().getCount() > 0);
        Departure first = (Departure) list.getAdapter().getItem(0);
        // The first departure may be at most one minute in the past.
        assertFalse(first.getPlannedTime().getTime() < System.currentTimeMillis() - 60000);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(first.getLine().getName(), ((TextView) row.findViewById(R.id.departures_departure_line)).getText().toString());
        // Accepts "jetzt", minutes such as "12 min", or hours and minutes such as "1 h 5 min".
        assertTrue(((TextView) row.findViewById(R.id.departures_departure_time)).getText().toString().matches("jetzt|(\\d+ h )?\\d+ min"));
    }
}
