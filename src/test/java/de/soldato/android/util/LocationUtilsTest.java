/*
 * Checks LocationUtils.computeDistance against a known distance between two southern-hemisphere
 * points, given in degrees, minutes and seconds and turned into decimal degrees, and checks that a
 * point is zero metres from itself.
 */
package de.soldato.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocationUtilsTest {

    @Test
    public void computeDistanceOnTheEllipsoid() {
        // Vincenty's own example: Flinders Peak to Buninyong, 54972.271 m
        double lat1 = -(37 + 57 / 60.0 + 3.72030 / 3600);
        double lon1 = 144 + 25 / 60.0 + 29.52440 / 3600;
        double lat2 = -(37 + 39 / 60.0 + 10.15610 / 3600);
        double lon2 = 143 + 55 / 60.0 + 35.38390 / 3600;
        assertEquals(54972.271, LocationUtils.computeDistance(lat1, lon1, lat2, lon2), 0.05);
        assertEquals(0, LocationUtils.computeDistance(lat1, lon1, lat1, lon1), 0);
    }
}
