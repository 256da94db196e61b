/*
 * Checks StationAutocompleteAdapter against a fixture server that answers every request with the
 * same two stations. A one-letter constraint makes the filter report -1 and sends no autocomplete
 * request, while two letters send one request and yield both stations. Each row must show exactly
 * the icons of its station's transports, or only the unknown icon when the station has none.
 */
package de.soldato.android.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AutoCompleteTextView;

import de.soldato.R;
import de.soldato.android.Api;
import de.soldato.android.ui.activity.HomeActivity;
import de.soldato.web.model.place.Station;
import de.soldato.web.model.result.StationResult;
import de.soldato.web.model.type.Transport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationAutocompleteAdapterTest {

    /**
     * Every icon a row can show; assertIcons checks each one, so a row showing an unlisted icon
     * fails.
     */
    private static final int[] ICONS = { R.id.autocomplete_icon_bus, R.id.autocomplete_icon_tram, R.id.autocomplete_icon_city_train,
            R.id.autocomplete_icon_ferry, R.id.autocomplete_icon_alita, R.id.autocomplete_icon_overhead_railway,
            R.id.autocomplete_icon_rope_way, R.id.autocomplete_icon_unknown };

    @Test
    public void fewerThanTwoCharactersAskNothingAndTheIconsShowTheTransports() throws Exception {
        Station ferryAndBus = new Station(1, "Fährstelle", "Dresden", EnumSet.of(Transport.FERRY, Transport.BUS));
        Station none = new Station(2, "Theaterplatz", "Dresden", new HashSet<Transport>());
        // Served before the activity is built, because the app keeps the first endpoint it reads.
        List<String> requests = Api.serve(200, new StationResult(StationResult.Status.OK, "Th", Arrays.asList(ferryAndBus, none)));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StationAutocompleteAdapter adapter = (StationAutocompleteAdapter) ((AutoCompleteTextView) home.findViewById(R.id.home_from)).getAdapter();

        List<Integer> counts = new ArrayList<>();
        for (String constraint : new String[]{ "T", "Th" }) {
            // counts gains one entry per finished filter, so this is the size to wait for after
            // this constraint.
            int filtered = counts.size() + 1;
            // The listener gets the count reported when filtering finishes.
            adapter.getFilter().filter(constraint, counts::add);
            Api.await(() -> counts.size() == filtered);
        }
        assertEquals(Arrays.asList(-1, 2), counts);
        // Only autocomplete paths are compared, because the pages built at start send their own
        // requests to the same server.
        assertEquals(Arrays.asList("/v1/autocomplete?constraint=Th"),
                requests.stream().filter(request -> request.startsWith("/v1/autocomplete")).collect(Collectors.toList()));

        // Icon order does not matter, because assertIcons only checks whether each icon is in the
        // list.
        assertIcons(adapter.getView(0, null, null), R.id.autocomplete_icon_bus, R.id.autocomplete_icon_ferry);
        assertIcons(adapter.getView(1, null, null), R.id.autocomplete_icon_unknown);
    }

    private static void assertIcons(View row, Integer... shown) {
        for (int icon : ICONS) {
            // Listed icons must be VISIBLE and every other icon GONE.
            assertEquals(Arrays.asList(shown).contains(icon) ? View.VISIBLE : View.GONE, row.findViewById(icon).getVisibility());
        }
    }
}
