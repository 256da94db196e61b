/*
 * Stores known stations in a local SQLite table and counts how often each one was searched;
 * stations with a positive count are the favourites. createInstance must run before getInstance or
 * any query method, because those methods go through the static mDb opened there. Stations enter
 * through createOrUpdateStation, gain counts through increaseStationSearchCount, and leave through
 * deleteStation.
 */
package de.soldato.android.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.soldato.web.model.place.Station;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationDatabase extends SQLiteOpenHelper {

    /**
     * Shared writable handle opened by createInstance; it is replaced if createInstance runs
     * again.
     */
    private static SQLiteDatabase mDb;
    private static StationDatabase mInstance;

    public final static String DATABASE_NAME = "station.db";
    public final static String STATION_TABLE = "stations";

    public final static String STATION_ID = "_id";
    public final static String STATION_NAME = "name";
    public final static String STATION_CITY = "city";
    public final static String STATION_SEARCH_COUNT = "search_count";

    /**
     * Replaces any earlier instance. The application context is used so the helper does not hold
     * on to a caller's context.
     */
    public synchronized static StationDatabase createInstance(Context context) {
        mInstance = new StationDatabase( context.getApplicationContext() );
        mDb = mInstance.getWritableDatabase();
        return mInstance;
    }

    public synchronized static StationDatabase getInstance() {
        return mInstance;
    }

    public StationDatabase( Context context ) {
        // 22 is the schema version; raising it makes SQLiteOpenHelper call onUpgrade on existing
        // databases.
        super( context, DATABASE_NAME, null, 22 );
    }

    /**
     * Returns favourites with the most searched first; stations whose count is 0 or NULL are left
     * out.
     */
    public List<Station> loadFavourites() {
        List<Station> result = new ArrayList<Station>();

        Cursor query = mDb.rawQuery("SELECT _id, name, city FROM " + STATION_TABLE + " WHERE " + STATION_SEARCH_COUNT + " > 0 ORDER BY " + STATION_SEARCH_COUNT + " DESC", new String[]{});
        query.moveToFirst();
        while( !query.isAfterLast() ) {
            result.add( new Station( query.getInt(0), query.getString(1), query.getString(2) ) );
            query.moveToNext();
        }
        query.close();

        return result;
    }

    public Station loadStation( String name ) {
        Station result = null;

        // Name matching is case-insensitive through the column's NOCASE collation. Returns null if
        // no row matches, and the first row if several do.
        Cursor query = mDb.rawQuery("SELECT _id, name, city FROM " + STATION_TABLE + " WHERE " + STATION_NAME + " = ?", new String[]{ name });

        query.moveToFirst();
        if( !query.isAfterLast() ) {
            result = new Station( query.getInt(0), query.getString(1), query.getString(2) );
        }
        query.close();

        return result;
    }

    /**
     * An existing id keeps its search count and only gets its name and city refreshed; a new id is
     * inserted with count 1, so it appears among the favourites at once.
     */
    public void createOrUpdateStation( Station station ) {

        Cursor query = mDb.rawQuery("SELECT _id FROM " + STATION_TABLE + " WHERE " + STATION_ID + " = " + station.getId(), new String[]{});
        if( query.getCount() == 1 ) {
            query.moveToFirst();
            ContentValues updateValues = new ContentValues();
            updateValues.put( STATION_NAME, station.getName() );
            updateValues.put( STATION_CITY, station.getCity() );

            mDb.update( STATION_TABLE, updateValues, STATION_ID+"="+station.getId(), null );
        } else {
            ContentValues values = new ContentValues();
            values.put( STATION_ID, station.getId() );
            values.put( STATION_NAME, station.getName() );
            values.put( STATION_CITY, station.getCity() );
            values.put( STATION_SEARCH_COUNT, 1 );

            mDb.insert( STATION_TABLE, null, values);
        }

        query.close();
    }

    /**
     * Reads the count and then writes it back, so a missing id does nothing; a NULL count reads as
     * 0 and becomes 1.
     */
    public void increaseStationSearchCount( int stationId ) {
        Cursor query = mDb.rawQuery("SELECT search_count FROM " + STATION_TABLE + " WHERE " + STATION_ID + " = " + stationId, new String[]{});
        if( query.getCount()==1 ) {
            query.moveToFirst();
            int searchCount = query.getInt( 0 );

            ContentValues updateValues = new ContentValues();
            updateValues.put( STATION_SEARCH_COUNT, (searchCount + 1));

            mDb.update( STATION_TABLE, updateValues, STATION_ID+"="+stationId, null );
        }
        query.close();
    }

    public void deleteStation( int stationId ) {
        mDb.execSQL( "DELETE FROM " + STATION_TABLE + " WHERE " + STATION_ID + " = " + stationId, new String[]{} );
    }

    @Override
    public void onCreate( SQLiteDatabase db ) {
        // Station ids form the INTEGER PRIMARY KEY, so they double as SQLite row ids; name and
        // city compare case-insensitively.
        db.execSQL( "CREATE TABLE IF NOT EXISTS " + STATION_TABLE + " (" +
                            STATION_ID + " INTEGER PRIMARY KEY, " +
                            STATION_NAME + " VARCHAR(250) COLLATE NOCASE, " +
                            STATION_CITY + " VARCHAR(250) COLLATE NOCASE, " +
                            STATION_SEARCH_COUNT + " INTEGER)");
    }

    /**
     * Rebuilds the table on every version change. When the old version is above 13, favourites are
     * saved first and reinserted afterwards; from 13 or below, every row is lost. Restored rows
     * keep their id, name and count but no city, and stations that are not favourites are dropped
     * in both cases.
     */
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion) {

        Map<Station,Integer> upgBackup = new HashMap<Station, Integer>();
        if( oldVersion>13 ) {
            // backup favourites:
            Cursor query = db.rawQuery("SELECT _id, name, search_count FROM " + STATION_TABLE + " WHERE " + STATION_SEARCH_COUNT + " > 0", new String[]{});
            query.moveToFirst();
            while( !query.isAfterLast() ) {
                upgBackup.put( new Station( query.getInt(0), query.getString(1) ), query.getInt(2) );
                query.moveToNext();
            }
            query.close();
        }

        db.execSQL( "DROP TABLE " + STATION_TABLE );
        onCreate( db );

        if( oldVersion>13 ) {
            // restore favourites:
            for( Station station : upgBackup.keySet() ) {
                ContentValues values = new ContentValues();
                values.put( STATION_ID, station.getId() );
                values.put( STATION_NAME, station.getName() );
                values.put( STATION_SEARCH_COUNT, upgBackup.get(station) );

                db.insert( STATION_TABLE, null, values);
            }
        }
    }
}
