/*
 * Drives ConnectionsActivity through Robolectric with the Api test helper. Most tests serve a
 * canned ConnectionResult, then open the activity with from, via and to stations and a
 * DepartureTime in the intent. Each test waits for the expandable list's adapter before reading
 * connections from its groups. The tests cover paging with the earlier and later action items, the
 * filter on departure time, unknown-station and server-error handling, the share and calendar
 * context-menu actions, and change-time colouring between parts. The helpers find views by walking
 * the window's view tree or by building adapter rows directly.
 */
package de.soldato.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import de.soldato.R;
import de.soldato.android.Api;
import de.soldato.android.model.DepartureTime;
import de.soldato.android.provider.StationDatabase;
import de.soldato.android.ui.UIConstants;
import de.soldato.web.model.connection.Connection;
import de.soldato.web.model.connection.Line;
import de.soldato.web.model.connection.Part;
import de.soldato.web.model.place.Station;
import de.soldato.web.model.result.ConnectionResult;
import de.soldato.web.model.type.Transport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectionsActivityTest {

    private static final Station FROM = new Station(1, "Hauptbahnhof", "Dresden");
    private static final Station VIA = new Station(4, "Albertplatz", "Dresden");
    private static final Station TO = new Station(12, "Bahnhof", "Pirna");
    private static final Line S1 = new Line("S1", Transport.CITY_TRAIN);
    /**
     * Milliseconds in one minute, used to offset departures from the requested time.
     */
    private static final long MINUTE = 60000;

    @Test
    public void earlierAndLaterItemsPageFromTheFirstSearch() throws Exception {
        // No result is served in this test, so its three searches are answered through Api after
        // Api.start.
        Api.start();
        DepartureTime time = new DepartureTime();
        ConnectionsActivity activity = open(time, null);
        List<Connection> first = shown(activity);
        // actionItems returns the items in menu order, so index 0 is the earlier item and index 1
        // the later item.
        RefreshActionItem earlier = actionItems(activity).get(0);
        RefreshActionItem later = actionItems(activity).get(1);

        // Clicking an item's first child starts its search. The second child is visible while the
        // request runs and gone once the new adapter is set.
        later.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, later.getChildAt(1).getVisibility());
        ExpandableListAdapter firstAdapter = list(activity).getExpandableListAdapter();
        // A new adapter object marks that the later page has arrived, so the old reference is kept
        // to compare against.
        Api.await(() -> list(activity).getExpandableListAdapter() != firstAdapter);
        assertEquals(View.GONE, later.getChildAt(1).getVisibility());
        // Every connection on the later page must depart after the last one of the first page.
        Date lastOfFirst = first.get(first.size() - 1).getPlannedDepartureTime();
        for (Connection connection : shown(activity)) {
            assertTrue(connection.getPlannedDepartureTime().after(lastOfFirst));
        }

        ExpandableListAdapter laterAdapter = list(activity).getExpandableListAdapter();
        earlier.getChildAt(0).performClick();
        Api.await(() -> list(activity).getExpandableListAdapter() != laterAdapter);
        // earlier pages are not filtered by the requested time
        List<Connection> earlierOnes = shown(activity);
        assertFalse(earlierOnes.isEmpty());
        // The earlier page ends before the first page begins.
        assertTrue(earlierOnes.get(earlierOnes.size() - 1).getPlannedDepartureTime().before(first.get(0).getPlannedDepartureTime()));
        assertTrue(earlierOnes.get(0).getPlannedDepartureTime().before(time.getCalendar().getTime()));
    }

    @Test
    public void departureFilterDropsEarlierConnectionsButKeepsALeadingFootwayWithinThreeMinutes() throws Exception {
        DepartureTime time = new DepartureTime();
        // t is the requested departure in milliseconds. Every trip lasts 19 minutes.
        long t = time.getCalendar().getTimeInMillis();
        Connection later = trip(t + 10 * MINUTE);
        Connection earlier = trip(t - MINUTE);
        Connection footwayWithin = footwayFirst(t - 3 * MINUTE);
        Connection footwayBefore = footwayFirst(t - 4 * MINUTE);
        Connection onTime = trip(t);
        // The connections are served out of order. Earlier (t−1 min) is dropped. footwayBefore,
        // whose footway starts 4 minutes before t, is dropped, while footwayWithin, starting 3
        // minutes before t, is kept. The rest come back ordered by departure: footwayWithin,
        // onTime at t, later at t+10.
        Api.serve(200, new ConnectionResult(ConnectionResult.Status.OK, 7, FROM, null, TO,
                Arrays.asList(later, earlier, footwayWithin, footwayBefore, onTime)));

        assertEquals(Arrays.asList(footwayWithin, onTime, later), shown(open(time, null)));
    }

    @Test
    public void unknownStationsAreDeletedAndToasted() throws Exception {
        // The three arrays are matched by index: each status, the station it should delete and the
        // toast it should show.
        ConnectionResult.Status[] statuses = { ConnectionResult.Status.FROM_STATION_UNKNOWN,
                ConnectionResult.Status.VIA_STATION_UNKNOWN, ConnectionResult.Status.TO_STATION_UNKNOWN };
        Station[] stations = { FROM, VIA, TO };
        String[] toasts = { "Die Starthaltestelle ist unbekannt.", "Die Zwischenhaltestelle ist unbekannt.", "Die Zielhaltestelle ist unbekannt." };
        for (int i = 0; i < statuses.length; i++) {
            for (Station station : stations) {
                // All three stations are saved at the start of each round, because the previous
                // round deleted one of them.
                StationDatabase.getInstance().createOrUpdateStation(station);
            }
            // The toasts are reset so the wait for two counts only this round's toasts: the
            // unknown-station message, then the no-connection message.
            ShadowToast.reset();
            Api.serve(200, new ConnectionResult(statuses[i]));
            // VIA is passed so that the via status has a saved station to delete.
            open(new DepartureTime(), VIA);
            Api.await(() -> ShadowToast.shownToastCount() == 2);
            assertTrue(ShadowToast.showedToast(toasts[i]));
            assertEquals("Keine Verbindung gefunden.", ShadowToast.getTextOfLatestToast());
            for (Station station : stations) {
                // Only the station matching the status is gone. The other two still load by name.
                assertEquals(station == stations[i], StationDatabase.getInstance().loadStation(station.getName()) == null);
            }
        }
    }

    @Test
    public void aFailedSearchToastsOnlyTheFirstTime() throws Exception {
        // Every request gets a 500. The returned list collects the request paths so they can be
        // checked later.
        List<String> requests = Api.serve(500, "down");
        ConnectionsActivity activity = open(new DepartureTime(), null);
        Api.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Keine Verbindung zum Server.", ShadowToast.getTextOfLatestToast());

        // The test waits until both action items exist before clicking the later one.
        Api.await(() -> actionItems(activity).size() == 2);
        actionItems(activity).get(1).getChildAt(0).performClick();
        // The wait covers both the second request and the later item's button being visible again,
        // which means the failed request has finished.
        Api.await(() -> requests.size() == 2 && actionItems(activity).get(1).getChildAt(0).getVisibility() == View.VISIBLE);
        assertTrue(requests.get(1).startsWith("/v1/laterConnections"));
        // The second failure adds no toast, so the count stays at one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareSendsTheSummaryWithTheDateOnlyForAnotherDay() throws Exception {
        Calendar midnight = Calendar.getInstance();
        // Only hour and minute are reset, so midnight keeps the current seconds. It becomes the
        // requested departure time.
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        DepartureTime time = new DepartureTime();
        time.setCalendar(midnight);
        // today is 00:01, one minute after the requested time, so it passes the filter. Its part
        // runs 00:01–00:20.
        long today = midnight.getTimeInMillis() + MINUTE;
        Calendar inTwoDays = (Calendar) midnight.clone();
        inTwoDays.add(Calendar.DAY_OF_YEAR, 2);
        inTwoDays.set(Calendar.HOUR_OF_DAY, 10);
        Api.serve(200, new ConnectionResult(ConnectionResult.Status.OK, 7, FROM, null, TO, Arrays.asList(trip(today), trip(inTwoDays.getTimeInMillis()))));
        ConnectionsActivity activity = open(time, null);
        shown(activity);

        Intent share = contextMenuAction(activity, 0, "Teilen");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The same-day connection gives a summary line without a date, then "Details:" and one
        // line per part.
        assertEquals("Hauptbahnhof→Bahnhof 00:01-00:20\nDetails:\nS1→Bahnhof 00:01-00:20", send.getStringExtra(Intent.EXTRA_TEXT));

        send = contextMenuAction(activity, 1, "Teilen").getParcelableExtra(Intent.EXTRA_INTENT);
        String date = new java.text.SimpleDateFormat("dd.MM.yy").format(inTwoDays.getTime());
        // For a connection two days ahead, the summary carries the date in dd.MM.yy form before
        // 10:00-10:19.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hauptbahnhof→Bahnhof " + date + " 10:00-10:19\n"));
    }

    @Test
    public void calendarEntryCarriesTheConnection() throws Exception {
        DepartureTime time = new DepartureTime();
        Connection connection = trip(time.getCalendar().getTimeInMillis() + 5 * MINUTE);
        Api.serve(200, new ConnectionResult(ConnectionResult.Status.OK, 7, FROM, null, TO, Arrays.asList(connection)));
        ConnectionsActivity activity = open(time, null);
        shown(activity);

        Intent event = contextMenuAction(activity, 0, "Kalendereintrag");
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Hauptbahnhof→Bahnhof", event.getStringExtra("title"));
        assertEquals("Hauptbahnhof", event.getStringExtra("eventLocation"));
        assertTrue(event.getStringExtra("description").startsWith("S1→Bahnhof "));
        // The event begins at the connection's planned departure and ends at its planned arrival.
        assertEquals(connection.getPlannedDepartureTime().getTime(), event.getLongExtra("beginTime", 0));
        assertEquals(connection.getPlannedArrivalTime().getTime(), event.getLongExtra("endTime", 0));
    }

    @Test
    public void changeTimeIsRedAtThreeMinutesOrLessAndGreenForASecureExchange() throws Exception {
        DepartureTime time = new DepartureTime();
        // Every part starts at least one minute after the requested time, so the connection passes
        // the departure filter.
        long t = time.getCalendar().getTimeInMillis() + MINUTE;
        List<Part> parts = new ArrayList<>();
        // The changes work out as follows. Part 1 arrives at t+5 and part 2 leaves at t+8, a
        // 3-minute change shown in red. Part 2 arrives at t+10 and part 3 leaves at t+12, only 2
        // minutes, yet part 3 passes true and is shown green. Part 3 arrives at t+14 and part 4
        // leaves at t+18, 4 minutes, shown in neither colour.
        parts.add(new Part(FROM, VIA, new Date(t), new Date(t + 5 * MINUTE), S1, "Pirna", null, null));
        parts.add(new Part(VIA, FROM, new Date(t + 8 * MINUTE), new Date(t + 10 * MINUTE), S1, "Pirna", false, null));
        parts.add(new Part(FROM, VIA, new Date(t + 12 * MINUTE), new Date(t + 14 * MINUTE), S1, "Pirna", true, null));
        parts.add(new Part(VIA, TO, new Date(t + 18 * MINUTE), new Date(t + 20 * MINUTE), S1, "Pirna", false, "Ersatzverkehr"));
        Api.serve(200, new ConnectionResult(ConnectionResult.Status.OK, 7, FROM, null, TO,
                Arrays.asList(new Connection(FROM, TO, parts))));
        ConnectionsActivity activity = open(time, null);
        shown(activity);

        // Nothing comes before the first part, so its change time is hidden.
        assertEquals(View.GONE, changeTime(activity, 0).getVisibility());
        assertEquals("3 min", changeTime(activity, 1).getText().toString());
        assertEquals(Color.RED, changeTime(activity, 1).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.green), changeTime(activity, 2).getCurrentTextColor());
        int plain = changeTime(activity, 3).getCurrentTextColor();
        assertTrue(plain != Color.RED && plain != activity.getResources().getColor(R.color.green));
    }

    private static Connection trip(long departure) {
        // A single 19-minute S1 part from FROM to TO that departs at the given time.
        return new Connection(FROM, TO, Arrays.asList(new Part(FROM, TO, new Date(departure), new Date(departure + 19 * MINUTE), S1, "Pirna", null, null)));
    }

    private static Connection footwayFirst(long departure) {
        // A four-minute part built with the constructor that takes a number instead of a line,
        // then a two-minute gap before the train. The connection's departure is the first part's
        // start.
        return new Connection(FROM, TO, Arrays.asList(new Part(FROM, VIA, new Date(departure), new Date(departure + 4 * MINUTE), 4),
                new Part(VIA, TO, new Date(departure + 6 * MINUTE), new Date(departure + 25 * MINUTE), S1, "Pirna", null, null)));
    }

    private static ConnectionsActivity open(DepartureTime time, Station via) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectionsActivity.class)
                .putExtra(UIConstants.INTENT_FROM_STATION, FROM)
                .putExtra(UIConstants.INTENT_VIA_STATION, via)
                .putExtra(UIConstants.INTENT_TO_STATION, TO)
                .putExtra(UIConstants.INTENT_DEPARTURE_TIME, time);
        // setup() brings the activity up to resumed and visible, and the tests then see its first
        // search.
        return Robolectric.buildActivity(ConnectionsActivity.class, intent).setup().get();
    }

    private static ExpandableListView list(Activity activity) {
        return (ExpandableListView) activity.findViewById(R.id.connections_connections);
    }

    /** The connections on the screen once the list is filled. */
    private static List<Connection> shown(Activity activity) throws Exception {
        // The list has no adapter until a search result is shown, so this wait marks that the
        // result has arrived.
        Api.await(() -> list(activity).getExpandableListAdapter() != null);
        List<Connection> connections = new ArrayList<>();
        ExpandableListAdapter adapter = list(activity).getExpandableListAdapter();
        // Each adapter group is one connection. The children of a group are its parts, as
        // changeTime relies on.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            connections.add((Connection) adapter.getGroup(i));
        }
        return connections;
    }

    private static TextView changeTime(Activity activity, int part) {
        ExpandableListView list = list(activity);
        // Builds the part's row of the first connection directly from the adapter, so it does not
        // depend on the group being expanded on screen.
        View row = list.getExpandableListAdapter().getChildView(0, part, false, null, list);
        return (TextView) row.findViewById(R.id.connections_details_changeTime);
    }

    /** The RefreshActionItems in the action bar, in menu order. */
    static List<RefreshActionItem> actionItems(Activity activity) {
        List<RefreshActionItem> items = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), items);
        return items;
    }

    private static void collect(View view, List<RefreshActionItem> items) {
        // The walk is depth first, so the items come out in view order, and it does not descend
        // into a RefreshActionItem.
        if (view instanceof RefreshActionItem) {
            items.add((RefreshActionItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    /** Long-presses the connection and picks the context menu item; returns the started intent. */
    private static Intent contextMenuAction(Activity activity, int group, String item) {
        ExpandableListView list = list(activity);
        // The row is found by its on-screen child index, so the group has to be among the visible
        // rows.
        assertTrue(list.showContextMenuForChild(list.getChildAt(group)));
        // Idling the main looper lets the context-menu dialog appear.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Every item whose label matches is clicked. The result is null when no activity was
            // started.
            if (item.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }
}
