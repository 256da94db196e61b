/*
 * Checks how a Station builds its display name from name and city, and that stations compare equal
 * by id alone while sorting by name in German order.
 */
package de.soldato.web.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import de.soldato.web.model.place.Station;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StationTest {

    @Test
    public void displayNameAppendsTheCityUnlessTheNameHoldsItOrItIsDresden() {
        assertEquals("Hauptbahnhof (Pirna)", new Station(1, "Hauptbahnhof", "Pirna").displayName());
        // The name already contains "Pirna", so the city is not appended a second time.
        assertEquals("Pirna Bahnhof", new Station(1, "Pirna Bahnhof", "Pirna").displayName());
        // Dresden is never appended, even when the name does not contain it.
        assertEquals("Hauptbahnhof", new Station(1, "Hauptbahnhof", "Dresden").displayName());
        // With the two-argument constructor no city is given, and the plain name is shown.
        assertEquals("Hauptbahnhof", new Station(1, "Hauptbahnhof").displayName());
    }

    @Test
    public void stationsAreEqualByIdAndSortWithGermanCollation() {
        // Equality and hash code look only at the id, so different names with the same id are
        // equal.
        assertEquals(new Station(1, "Postplatz"), new Station(1, "Theaterplatz"));
        assertEquals(new Station(1, "Postplatz").hashCode(), new Station(1, "Theaterplatz").hashCode());
        assertNotEquals(new Station(1, "Postplatz"), new Station(2, "Postplatz"));
        // A String with the station's name is never equal to a Station.
        assertNotEquals(new Station(1, "Postplatz"), "Postplatz");

        List<Station> stations = Arrays.asList(new Station(1, "Zwinger"), new Station(2, "Ärztehaus"), new Station(3, "Bahnhof"));
        Collections.sort(stations);
        // "Ärztehaus" sorting before "Bahnhof" shows Ä ordered like A, not after Z as plain char
        // order would put it. The expected list uses id-only stations, which match because
        // equality is by id.
        assertEquals(Arrays.asList(new Station(2), new Station(3), new Station(1)), stations);
    }
}
