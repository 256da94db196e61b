/*
 * Exercises LocationProvider against Robolectric's shadow location manager. Which providers are
 * enabled decides whether getLocation starts at all. Simulated fixes reach the shared
 * LocationResult callback only when they improve on the current fix. The last-known-location
 * fallback chooses between the GPS and network fixes. After each fix is delivered, the main looper
 * is idled so the queued listener callbacks run before the next fix arrives.
 */
package de.soldato.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager locationManager = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    private final List<Location> reported = new ArrayList<>();
    /**
     * Every reported location is appended to reported, so the assertions check both how many
     * callbacks came and in which order.
     */
    private final LocationProvider.LocationResult result = new LocationProvider.LocationResult() {
        @Override
        public void gotLocation(Location location) {
            reported.add(location);
        }
    };

    @Test
    public void onlyANewerAndMoreAccurateFixReplacesTheCurrentOne() {
        enable(true, false);
        assertTrue(new LocationProvider().getLocation(context, result));
        Location first = fix(LocationManager.GPS_PROVIDER, 1000, 50);
        Location lessAccurate = fix(LocationManager.GPS_PROVIDER, 2000, 60);
        Location older = fix(LocationManager.GPS_PROVIDER, 500, 10);
        Location better = fix(LocationManager.GPS_PROVIDER, 3000, 10);
        // First (time 1000, 50 m) is reported. lessAccurate is newer, but 60 m is worse. older is
        // sharper, but 500 comes before 1000. better (3000, 10 m) beats both, so exactly first and
        // better are reported.
        for (Location location : new Location[]{ first, lessAccurate, older, better }) {
            locationManager.simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, reported.size());
        assertEquals(first, reported.get(0));
        assertEquals(better, reported.get(1));
    }

    @Test
    public void withoutAProviderThereIsNoLocation() {
        enable(false, false);
        // With both providers disabled, getLocation returns false.
        assertFalse(new LocationProvider().getLocation(context, result));
    }

    @Test
    public void theFallbackPrefersTheNewerMoreAccurateLastKnownLocation() throws Exception {
        enable(true, true);
        Location gps = fix(LocationManager.GPS_PROVIDER, 1000, 20);
        Location network = fix(LocationManager.NETWORK_PROVIDER, 2000, 10);
        for (boolean networkIsBetter : new boolean[]{ true, false }) {
            locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
            // In the first pass, network (2000, 10 m) is newer and more accurate than gps (1000,
            // 20 m) and wins. In the second pass, network at 500 is older, so gps wins even though
            // 10 m is sharper.
            locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, networkIsBetter ? network : fix(LocationManager.NETWORK_PROVIDER, 500, 10));
            LocationProvider provider = new LocationProvider();
            provider.getLocation(context, result);
            // what the 30 s timer runs
            Constructor<?> fallback = Class.forName(LocationProvider.class.getName() + "$GetLastLocation").getDeclaredConstructor(LocationProvider.class);
            fallback.setAccessible(true);
            ((TimerTask) fallback.newInstance(provider)).run();
            assertEquals(networkIsBetter ? network : gps, reported.get(reported.size() - 1));
        }
    }

    private void enable(boolean gps, boolean network) {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    /**
     * Every fix uses the same coordinates, so only the provider, time and accuracy differ between
     * fixes.
     */
    private static Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(51.05);
        location.setLongitude(13.74);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }
}
