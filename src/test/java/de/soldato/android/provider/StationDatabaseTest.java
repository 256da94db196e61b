/*
 * Tests StationDatabase in two ways. Through the singleton, it covers search counts, the
 * favourites order and lookup by name. Through a helper on an in-memory database, it covers what
 * onUpgrade keeps from an older schema.
 */
package de.soldato.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.soldato.web.model.place.Station;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StationDatabaseTest {

    @Test
    public void searchCountsMakeTheFavouritesMostSearchedFirst() {
        StationDatabase db = StationDatabase.getInstance();
        db.createOrUpdateStation(new Station(1, "Hauptbahnhof", "Dresden"));
        db.createOrUpdateStation(new Station(2, "Postplatz", "Dresden"));
        db.increaseStationSearchCount(2);
        // Saving station 2 again after it was counted must not reset its count.
        db.createOrUpdateStation(new Station(2, "Postplatz", "Dresden"));
        // Station 3 was never saved, so this increase has no effect on the favourites.
        db.increaseStationSearchCount(3);

        // 2 was counted twice (the update kept its count), 1 once, and the unknown 3 not at all
        assertEquals(Arrays.asList(new Station(2), new Station(1)), db.loadFavourites());
        // The lowercase query still finds Hauptbahnhof, so lookup by name ignores case. A name
        // that was never saved gives null.
        assertEquals("Hauptbahnhof", db.loadStation("hauptbahnhof").getName());
        assertNull(db.loadStation("Albertplatz"));
    }

    @Test
    public void upgradeKeepsFavouritesOnlyFromVersionsAbove13() {
        StationDatabase helper = new StationDatabase(RuntimeEnvironment.getApplication());
        for (int oldVersion : new int[]{ 14, 13 }) {
            // SQLiteDatabase.create(null) gives a fresh in-memory database. Each version therefore
            // starts from the same schema with the same two rows.
            SQLiteDatabase db = SQLiteDatabase.create(null);
            helper.onCreate(db);
            db.execSQL("INSERT INTO stations VALUES (1, 'Hauptbahnhof', 'Dresden', 3)");
            db.execSQL("INSERT INTO stations VALUES (2, 'Postplatz', 'Dresden', 0)");

            // From version 14, only station 1, with search count 3, survives, and its count is
            // kept. From version 13, the table ends empty.
            helper.onUpgrade(db, oldVersion, 22);

            Cursor rows = db.rawQuery("SELECT _id, search_count FROM stations", null);
            assertEquals(oldVersion > 13 ? 1 : 0, rows.getCount());
            if (rows.moveToFirst()) {
                assertEquals(1, rows.getInt(0));
                assertEquals(3, rows.getInt(1));
            }
            rows.close();
            db.close();
        }
    }
}
