/*
 * Tests HomeActivity through Robolectric. It covers station fields with autocomplete and a clear
 * drawable, the time picked in TimeWheelActivity, the validation toasts before DeparturesActivity
 * or a connection search starts, and the pager pages for favourites, nearby stations and tweets.
 * startApp runs before every test: it starts Api, grants location permissions, enables GPS, saves
 * two stations with Postplatz searched once, and builds a resumed activity. The controller is kept
 * so tests can pause, resume or recreate that same activity.
 */
package de.soldato.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.soldato.R;
import de.soldato.android.Api;
import de.soldato.android.adapter.StationAutocompleteAdapter;
import de.soldato.android.model.DepartureTime;
import de.soldato.android.provider.StationDatabase;
import de.soldato.android.ui.ImageHintAutocompleteTextView;
import de.soldato.android.ui.UIConstants;
import de.soldato.web.model.place.Station;
import de.soldato.web.model.service.Tweet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static final Station HAUPTBAHNHOF = new Station(1, "Hauptbahnhof", "Dresden");
    private static final Station POSTPLATZ = new Station(2, "Postplatz", "Dresden");

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void startApp() throws Exception {
        Api.start();
        // Both location permissions are granted and GPS is enabled, so the nearby test can feed a
        // fix through the shadow location manager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StationDatabase.getInstance().createOrUpdateStation(HAUPTBAHNHOF);
        StationDatabase.getInstance().createOrUpdateStation(POSTPLATZ);
        // One search puts Postplatz ahead of Hauptbahnhof, which has none, in the favourites.
        StationDatabase.getInstance().increaseStationSearchCount(POSTPLATZ.getId());
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    @Test
    public void typedLettersSuggestStationsAndThePickedOneIsKeptUntilReset() throws Exception {
        ImageHintAutocompleteTextView from = (ImageHintAutocompleteTextView) home.findViewById(R.id.home_from);
        from.requestFocus();
        from.setText("Haupt");
        // Suggestions arrive asynchronously, so the test waits until the adapter holds at least
        // one.
        Api.await(() -> from.getAdapter().getCount() > 0);
        View row = from.getAdapter().getView(0, null, null);
        assertEquals("Hauptbahnhof", ((TextView) row.findViewById(R.id.autocomplete_text)).getText().toString());
        // For this station the row shows the city-train icon and hides the ferry icon.
        assertEquals(View.VISIBLE, row.findViewById(R.id.autocomplete_icon_city_train).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.autocomplete_icon_ferry).getVisibility());

        from.showDropDown();
        // Idling lets the dropdown show, and it is then the latest ListPopupWindow.
        shadowOf(Looper.getMainLooper()).idle();
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        // Picking stores the Station in the field's tag, writes its name and shows a drawable at
        // the end, which is index 2 of the compound drawables.
        assertEquals(HAUPTBAHNHOF, from.getTag());
        assertEquals("Hauptbahnhof", from.getText().toString());
        assertTrue(from.getCompoundDrawables()[2] != null);

        long now = SystemClock.uptimeMillis();
        // An ACTION_UP one pixel inside the right padding lands on that drawable. The touch clears
        // the text, the tag and the drawable.
        from.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, from.getWidth() - from.getPaddingRight() - 1, 10, 0));
        assertEquals("", from.getText().toString());
        assertNull(from.getTag());
        assertNull(from.getCompoundDrawables()[2]);
    }

    @Test
    public void theTimeFromTheWheelsIsShownAndSentWithTheSearch() throws Exception {
        home.findViewById(R.id.home_departure_time).performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        // The request intent goes through a parcel, as a real started activity would receive it.
        TimeWheelActivity wheels = Robolectric.buildActivity(TimeWheelActivity.class, parcelled(request)).setup().get();
        ((WheelView) wheels.findViewById(R.id.time_wheel_dep_arr)).setCurrentItem(1);
        ((WheelView) wheels.findViewById(R.id.time_wheel_day)).setCurrentItem(1);
        ((WheelView) wheels.findViewById(R.id.time_wheel_hour)).setCurrentItem(7);
        ((WheelView) wheels.findViewById(R.id.time_wheel_min)).setCurrentItem(45);
        // With dep_arr at item 1, day at item 1, hour at 7 and minute at 45, the result is an
        // arrival tomorrow at 07:45. apply(null) sets the result intent, which is then parcelled
        // back to home.
        wheels.apply(null);
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, parcelled(shadowOf(wheels).getResultIntent()));

        Calendar expected = Calendar.getInstance();
        // Expected is built from now plus one day, so the day and year checks also hold at the end
        // of a month or year.
        expected.add(Calendar.DAY_OF_YEAR, 1);
        expected.set(Calendar.HOUR_OF_DAY, 7);
        expected.set(Calendar.MINUTE, 45);
        // The field shows "An " followed by the German short weekday, the date and the time.
        assertEquals("An " + new SimpleDateFormat("EE dd.MM. HH:mm", Locale.GERMANY).format(expected.getTime()),
                ((TextView) home.findViewById(R.id.home_departure_time)).getText().toString());

        // pick sets the text and the tag directly instead of going through the suggestions.
        pick(home, R.id.home_from, HAUPTBAHNHOF);
        pick(home, R.id.home_to, POSTPLATZ);
        home.findViewById(R.id.home_connections).performClick();
        DepartureTime sent = (DepartureTime) shadowOf(home).getNextStartedActivity().getSerializableExtra(UIConstants.INTENT_DEPARTURE_TIME);
        assertEquals(DepartureTime.DepartureType.ARRIVAL, sent.getType());
        // Only the date, hour and minute are compared, not the seconds.
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), sent.getCalendar().get(Calendar.DAY_OF_YEAR));
        assertEquals(expected.get(Calendar.YEAR), sent.getCalendar().get(Calendar.YEAR));
        assertEquals(7, sent.getCalendar().get(Calendar.HOUR_OF_DAY));
        assertEquals(45, sent.getCalendar().get(Calendar.MINUTE));
    }

    @Test
    public void missingStationsToastAndATypedKnownNameResolves() {
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.home_departures).performClick();
        // With no station given, departures is refused with a toast.
        assertEquals("Bitte eine Haltestelle angeben.", ShadowToast.getTextOfLatestToast());
        ((TextView) home.findViewById(R.id.home_from)).setText("Hauptbahnhof");
        home.findViewById(R.id.home_connections).performClick();
        // A from station alone is not enough for connections, and neither click starts an
        // activity.
        assertEquals("Bitte Start und Ziel angeben.", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // The typed name has no tag, yet departures resolves it to the saved Hauptbahnhof.
        home.findViewById(R.id.home_departures).performClick();
        Intent departures = shadow.getNextStartedActivity();
        assertEquals(DeparturesActivity.class.getName(), departures.getComponent().getClassName());
        assertEquals(HAUPTBAHNHOF, departures.getSerializableExtra(UIConstants.INTENT_FROM_STATION));
    }

    @Test
    public void favouritesAreMostSearchedFirstAndATapMakesTheStartStation() {
        // Page 2 lists the favourites: Postplatz with one search first, then Hauptbahnhof.
        ListView favourites = page(home, 2);
        assertEquals(POSTPLATZ, favourites.getAdapter().getItem(0));
        assertEquals(HAUPTBAHNHOF, favourites.getAdapter().getItem(1));

        // Two searches are added while the activity is paused, taking Hauptbahnhof to 2 against
        // Postplatz's 1. After resume, the same ListView shows the new order.
        controller.pause();
        StationDatabase.getInstance().increaseStationSearchCount(HAUPTBAHNHOF.getId());
        StationDatabase.getInstance().increaseStationSearchCount(HAUPTBAHNHOF.getId());
        controller.resume();
        assertEquals(HAUPTBAHNHOF, favourites.getAdapter().getItem(0));

        // After the reorder, position 1 is Postplatz, and clicking it fills the from field.
        favourites.performItemClick(null, 1, 1);
        TextView from = (TextView) home.findViewById(R.id.home_from);
        assertEquals("Postplatz", from.getText().toString());
        assertEquals(POSTPLATZ, from.getTag());
    }

    @Test
    public void nearbyStationsOfTheFixShowTheirDistanceAndATapMakesTheStartStation() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.0506);
        here.setLongitude(13.7338);
        here.setTime(System.currentTimeMillis());
        // The fix lies 24 m from Postplatz. Page 3 fills asynchronously, so the test waits for its
        // adapter.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ListView nearby = page(home, 3);
        Api.await(() -> nearby.getAdapter() != null);
        assertEquals(POSTPLATZ, nearby.getAdapter().getItem(0));
        View row = nearby.getAdapter().getView(0, null, nearby);
        assertEquals("24 m", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        nearby.performItemClick(null, 0, 0);
        assertEquals(POSTPLATZ, home.findViewById(R.id.home_from).getTag());
    }

    @Test
    public void pagesKeepTheirContentWhenTheActivityIsRecreated() throws Exception {
        // recreate destroys and rebuilds the activity, and page 1 must again show Tweet items.
        home = controller.recreate().get();
        Api.await(() -> page(home, 1).getAdapter() != null);
        assertTrue(page(home, 1).getAdapter().getItem(0) instanceof Tweet);
    }

    /** Puts the station into the field as picking it from the suggestions does. */
    public static void pick(HomeActivity home, int fieldId, Station station) {
        TextView field = (TextView) home.findViewById(fieldId);
        // The field shows the station's displayName, as a pick from the suggestions does.
        field.setText(station.displayName());
        field.setTag(station);
    }

    /** The list of a pager page, found by the tag that FragmentPagerAdapter gives its fragment. */
    public static ListView page(HomeActivity home, int position) {
        // The tag has the form "android:switcher:<pager id>:<position>". The result is null when
        // that page's fragment does not exist.
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_pager + ":" + position);
        return fragment == null ? null : (ListView) fragment.getView();
    }

    /** The intent as another activity gets it: written to a parcel and read back. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel is rewound to the start before reading. Otherwise createFromParcel would read
        // from the end of the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy is complete before the parcel is recycled.
        parcel.recycle();
        return copy;
    }
}
