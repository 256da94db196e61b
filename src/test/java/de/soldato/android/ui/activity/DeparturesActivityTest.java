/*
 * Tests DeparturesActivity against the Api test helper. One test checks how the result status
 * decides the toast and what the station database keeps. The other checks that the reload item, a
 * pull-down gesture and each passing minute all send another departures request. open waits for
 * the list adapter as the sign that the result was handled. awaitRequests waits for a request
 * count and then checks that no extra request arrived.
 */
package de.soldato.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import de.soldato.R;
import de.soldato.android.Api;
import de.soldato.android.provider.StationDatabase;
import de.soldato.android.ui.UIConstants;
import de.soldato.web.model.connection.Departure;
import de.soldato.web.model.place.Station;
import de.soldato.web.model.result.DepartureResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeparturesActivityTest {

    private static final Station STATION = new Station(2, "Postplatz", "Dresden");

    @Test
    public void unknownStationIsDeletedEmptyResultToastedAndAKnownOneCached() throws Exception {
        StationDatabase db = StationDatabase.getInstance();
        db.createOrUpdateStation(STATION);
        // STATION_UNKNOWN deletes the station saved just before, and the result carries no
        // station.
        open(DepartureResult.Status.STATION_UNKNOWN, null);
        assertEquals("Die Haltestelle ist unbekannt.", ShadowToast.getTextOfLatestToast());
        assertNull(db.loadStation("Postplatz"));

        // EMPTY_RESULT only shows its toast. The station stays absent because it was already
        // deleted.
        open(DepartureResult.Status.EMPTY_RESULT, null);
        assertEquals("Keine Abfahrten gefunden.", ShadowToast.getTextOfLatestToast());
        assertNull(db.loadStation("Postplatz"));

        // An OK result carrying the station saves it, so afterwards it loads by name.
        open(DepartureResult.Status.OK, STATION);
        assertEquals(STATION, db.loadStation("Postplatz"));
    }

    @Test
    public void reloadItemPullDownAndEveryMinuteAskAgain() throws Exception {
        List<String> requests = Api.serve(200, new DepartureResult(DepartureResult.Status.OK, STATION, new ArrayList<Departure>()));
        DeparturesActivity activity = Robolectric.buildActivity(DeparturesActivity.class, intent()).setup().get();
        awaitRequests(requests, 1);
        // The first request asks for the departures of station id 2.
        assertEquals("/v1/departures?stationId=2", requests.get(0));

        RefreshActionItem reload = ConnectionsActivityTest.actionItems(activity).get(0);
        reload.getChildAt(0).performClick();
        awaitRequests(requests, 2);

        View pull = activity.findViewById(R.id.departures_pull_to_refresh);
        long now = SystemClock.uptimeMillis();
        // The gesture goes down at y 10, moves to 40, then moves to 10 plus half the view's
        // height. This pull is what sends the third request.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 40, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 10 + pull.getHeight() / 2, 0));
        awaitRequests(requests, 3);

        for (int minute = 1; minute <= 2; minute++) {
            // Each minute advanced on the main looper's clock adds exactly one request: 4 after
            // the first minute, 5 after the second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            awaitRequests(requests, 3 + minute);
        }
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), DeparturesActivity.class).putExtra(UIConstants.INTENT_FROM_STATION, STATION);
    }

    private static void open(DepartureResult.Status status, Station station) throws Exception {
        // Resetting the toasts makes the latest toast belong to this opening.
        ShadowToast.reset();
        Api.serve(200, new DepartureResult(status, station, new ArrayList<Departure>()));
        DeparturesActivity activity = Robolectric.buildActivity(DeparturesActivity.class, intent()).setup().get();
        Api.await(() -> ((ListView) activity.findViewById(R.id.departures_depatures)).getAdapter() != null);
    }

    private static void awaitRequests(List<String> requests, int count) throws Exception {
        // The test waits for at least count requests and then requires exactly count, so any extra
        // request fails it.
        Api.await(() -> requests.size() >= count);
        assertEquals(count, requests.size());
    }
}
