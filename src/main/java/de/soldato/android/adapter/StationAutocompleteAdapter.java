/*
 * Feeds an autocomplete field with stations fetched from AutocompleteService as the user types.
 * The Filter runs the lookup and passes the station list to publishResults, which replaces
 * mStations and refreshes the view. getCount, getItem and getView all read that list, so the rows
 * shown follow the last non-empty lookup. Each row shows the station name plus one icon per
 * transport the station offers.
 */
package de.soldato.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import de.soldato.R;
import de.soldato.android.service.AutocompleteService;
import de.soldato.web.model.place.Station;
import de.soldato.web.model.result.StationResult;
import de.soldato.web.model.type.Transport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StationAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * Current suggestions, replaced as a whole by publishResults and not edited in place.
     */
    private List<Station> mStations = new ArrayList<Station>();
    private AutocompleteService mAutocompleteService;

    public StationAutocompleteAdapter( Context context, AutocompleteService autocompleteService) {
        super(context, R.layout.autocomplete_item_station);
        mAutocompleteService = autocompleteService;
    }

    @Override
    public int getCount() {
        return mStations.size();
    }

    @Override
    public String getItem( int index ) {
        // Returns the display name rather than the Station; getStation gives the object for the
        // same index.
        return getStation( index ).displayName();
    }

    public Station getStation( int index ) {
        return mStations.get( index );
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        // Both branches bind, so a recycled view also gets the new position's station data.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.autocomplete_item_station, parent, false);
            bindView(position, convertView);
        } else {
            bindView(position, convertView);
        }
        return convertView;
    }

    private void bindView( int position, View convertView ) {
        Station station = getStation( position );
        TextView autocompleteText = (TextView) convertView.findViewById( R.id.autocomplete_text );
        // The Station is stored as the tag so it can be read back from the text view.
        autocompleteText.setTag(station);
        autocompleteText.setText(station.displayName());

        // Maps each icon view id to whether the station offers that transport.
        Map<Integer, Boolean> iconIds = new HashMap<Integer, Boolean>();
        iconIds.put( R.id.autocomplete_icon_bus, station.hasTransport(Transport.BUS) );
        iconIds.put( R.id.autocomplete_icon_tram, station.hasTransport(Transport.TRAM) );
        iconIds.put( R.id.autocomplete_icon_city_train, station.hasTransport(Transport.CITY_TRAIN) );
        iconIds.put( R.id.autocomplete_icon_ferry, station.hasTransport(Transport.FERRY) );
        iconIds.put( R.id.autocomplete_icon_alita, station.hasTransport(Transport.ALITA) );
        iconIds.put( R.id.autocomplete_icon_overhead_railway, station.hasTransport(Transport.OVERHEAD_RAILWAY) );
        iconIds.put( R.id.autocomplete_icon_rope_way, station.hasTransport(Transport.ROPE_WAY) );

        // Icons for missing transports use GONE rather than INVISIBLE, so the remaining icons
        // close up without gaps.
        for( Map.Entry<Integer, Boolean> transportEntry : iconIds.entrySet() ) {
            convertView.findViewById( transportEntry.getKey() ).setVisibility(transportEntry.getValue() ? View.VISIBLE : View.GONE );
        }

        // The unknown icon shows only when the station has no transport information at all,
        // meaning a null or empty set.
        convertView.findViewById( R.id.autocomplete_icon_unknown ).setVisibility(
                station.getTransports()==null || station.getTransports().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Runs off the UI thread. A null constraint yields an empty result with count 0, and
            // an exception from the lookup is caught, so publishResults invalidates the list
            // instead of the filter failing.
            @Override
            protected FilterResults performFiltering( CharSequence constraint ) {
                FilterResults filterResults = new FilterResults();
                try {
                    if (constraint != null) {
                        // Fewer than two characters returns null without a lookup; publishResults
                        // then invalidates, and mStations keeps its old contents.
                        if( constraint.length()<2 ) {
                            return null;
                        }
                        StationResult stationResult = mAutocompleteService.getStations(String.valueOf(constraint));
                        filterResults.values = stationResult.getStations();
                        filterResults.count = stationResult.getStations().size();
                    }
                } catch( Exception e ) {

                }

                return filterResults;
            }

            @Override
            protected void publishResults( CharSequence constraint, FilterResults results ) {
                // Only a non-empty result replaces the list; a null or empty one keeps mStations
                // and signals invalidation.
                if( results != null && results.count > 0 ) {
                    mStations = (List<Station>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Reads rows laid out as id and name, then seven 0/1 flags in columns 2 to 8, one per
     * transport in the order of availableTransports.
     */
    private List<Station> cursorToList( Cursor cursor ) {
        List<Station> stations = new ArrayList<Station>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Set<Transport> transports = new HashSet<Transport>();
            Transport[] availableTransports = new Transport[]{ Transport.BUS, Transport.TRAM, Transport.CITY_TRAIN, Transport.FERRY, Transport.ALITA, Transport.OVERHEAD_RAILWAY, Transport.ROPE_WAY};

            for( int i=0; i<availableTransports.length; i++) {
                // Column i + 2 holds the flag for availableTransports[i]; for example, a 1 in
                // column 4 (i = 2) adds CITY_TRAIN, and any value other than 1 counts as absent.
                if( cursor.getInt( i + 2) == 1 ) // add transport id to transport list
                    transports.add( availableTransports[ i ] );
            }
            stations.add( new Station( cursor.getInt( 0 ), cursor.getString( 1 ), transports) );
            cursor.moveToNext();
        }
        return stations;
    }
}
