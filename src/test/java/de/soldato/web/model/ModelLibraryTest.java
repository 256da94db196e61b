/*
 * Each test feeds fixed inputs to one model-library call and compares the outcome with literal
 * values, so any change in the library's phonetic codes, transport order or equality fails here.
 */
package de.soldato.web.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.soldato.web.model.connection.Line;
import de.soldato.web.model.type.Transport;
import de.soldato.web.model.type.TransportComparator;
import de.soldato.web.model.util.ColognePhonetics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * The model library's calls that the API uses: Cologne phonetics and the transport order; and the
 * equality of its objects.
 */
public class ModelLibraryTest {

    @Test
    public void colognePhoneticsGivesTheAlgorithmsCodes() {
        assertEquals("657", ColognePhonetics.encode("MULLER"));
        // The umlaut is coded like a plain U, so "Müller" gets the same code as "MULLER".
        assertEquals("657", ColognePhonetics.encode("Müller"));
        // The C's 4 and the X's 48 meet as adjacent equal digits, which collapse and leave "48".
        assertEquals("48", ColognePhonetics.encode("CX"));
        // The hyphen adds no digit, so the two words' codes simply run on.
        assertEquals("65752682", ColognePhonetics.encode("Müller-Lüdenscheidt"));
        assertEquals("3412", ColognePhonetics.encode("Wikipedia"));
        // H gives no digit. The leading E's 0 is kept because a vowel's 0 survives only at the
        // start.
        assertEquals("068", ColognePhonetics.encode("Heinz"));
        assertEquals("", ColognePhonetics.encode(""));
        // Null input gives null rather than an empty code.
        assertNull(ColognePhonetics.encode(null));
    }

    @Test
    public void transportsSortNullFirstThenByName() {
        List<Transport> transports = Arrays.asList(Transport.TRAM, null, Transport.BUS, Transport.ALITA);
        // Arrays.asList gives a fixed-size list backed by the array, which Collections.sort
        // reorders in place.
        Collections.sort(transports, new TransportComparator());
        assertEquals(Arrays.asList(null, Transport.ALITA, Transport.BUS, Transport.TRAM), transports);
    }

    @Test
    public void modelObjectsEqualFieldByFieldAreOneInAHashSetAfterEitherWasHashed() {
        Line hashed = new Line("S1", Transport.CITY_TRAIN);
        Line other = new Line("S1", Transport.CITY_TRAIN);
        // One object is hashed before the comparison, so equality and the set check must also hold
        // between a hashed and a not-yet-hashed object.
        hashed.hashCode();
        assertEquals(hashed, other);
        // Two field-by-field equal lines collapse to one set entry.
        assertEquals(1, new HashSet<>(Arrays.asList(hashed, other)).size());
    }
}
