/*
 * Home screen with a station search form and a pager of lists. onCreate injects the services,
 * gives each of the three station fields an autocomplete adapter, wires the time button to
 * TimeWheelActivity for a result, and wires two buttons that resolve the fields and start
 * ConnectionsActivity or DeparturesActivity. The public create…View methods each inflate a list
 * for one page: favourites are filled at once, while advisories, news and nearby stations are
 * filled when a retrofit callback succeeds. A picked station is kept in its field's tag and
 * checked against the field text before a search. mFavouritesAdapter and mLocationProvider are
 * null until their pages are made, so onResume and onDestroy check them first.
 */
package de.soldato.android.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.soldato.R;
import de.soldato.android.SoldatoApplication;
import de.soldato.android.adapter.StationAutocompleteAdapter;
import de.soldato.android.model.DepartureTime;
import de.soldato.android.provider.LocationProvider;
import de.soldato.android.provider.StationDatabase;
import de.soldato.android.service.AutocompleteService;
import de.soldato.android.service.NearbyStationService;
import de.soldato.android.service.ServiceAdvisoryService;
import de.soldato.android.service.TwitterService;
import de.soldato.android.ui.ImageHintAutocompleteTextView;
import de.soldato.android.ui.PagerFragment;
import de.soldato.android.ui.UIConstants;
import de.soldato.android.util.AndroidUtils;
import de.soldato.android.util.LocationUtils;
import de.soldato.android.util.SoldatoUtils;
import de.soldato.web.model.place.Point;
import de.soldato.web.model.place.Station;
import de.soldato.web.model.result.NearbyStationResult;
import de.soldato.web.model.service.ServiceAdvisory;
import de.soldato.web.model.service.Tweet;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The launcher: the search form (from, via, to and the time) and a pager with the service
 * advisories, the news, the favourites and the nearby stations. A station is picked from the
 * autocomplete list, a favourite or a nearby station and kept in its field's tag.
 */
public class HomeActivity extends ActionBarActivity {

    /**
     * Request code that onActivityResult matches to recognise the answer of TimeWheelActivity.
     */
    private static final int REQUEST_DEPARTURE_TIME = 1;
    /**
     * Upper limit on stations passed to the nearby-station request.
     */
    private static final int MAX_NEARBY_STATIONS = 10;
    /**
     * Index into PAGE_TITLES of the page shown first.
     */
    private static final int FAVOURITES_PAGE = 2;
    /**
     * The order of these titles fixes the page order, and its length is the page count.
     */
    private static final int[] PAGE_TITLES = { R.string.page_service_advisories, R.string.page_news,
            R.string.page_favourites, R.string.page_nearby };

    // services
    @Inject AutocompleteService mAutocompleteService;
    /**
     * Injected fields stay null until inject runs in onCreate.
     */
    @Inject NearbyStationService mNearbyStationService;
    @Inject TwitterService mTwitterService;
    @Inject ServiceAdvisoryService mServiceAdvisoryService;

    private ImageHintAutocompleteTextView mFromView;
    private ImageHintAutocompleteTextView mViaView;
    private ImageHintAutocompleteTextView mToView;
    private Button mDepartureTimeButton;
    /**
     * Starts with the DepartureTime default and is replaced by the value TimeWheelActivity sends
     * back.
     */
    private DepartureTime mDepartureTime = new DepartureTime();
    /**
     * Kept so onResume can reload the favourites into the list that is already shown.
     */
    private ArrayAdapter<Station> mFavouritesAdapter;
    /**
     * Kept so its listener can be removed when the page is made again or the activity is
     * destroyed.
     */
    private LocationProvider mLocationProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, since window features can only be requested before the
        // content is set.
        AndroidUtils.requestFeatureCompat(this);
        setContentView(R.layout.activity_home);
        // enable field injection
        ((SoldatoApplication) getApplication()).inject(this);

        // Has to follow inject, because each field's adapter is built with mAutocompleteService.
        mFromView = initStationField(R.id.home_from);
        mViaView = initStationField(R.id.home_via);
        mToView = initStationField(R.id.home_to);

        mDepartureTimeButton = (Button) findViewById(R.id.home_departure_time);
        // Shows the default time before the user has picked one.
        showDepartureTime();
        mDepartureTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, TimeWheelActivity.class);
                // The current choice goes along so the wheel starts from it.
                intent.putExtra(UIConstants.INTENT_DEPARTURE_TIME, mDepartureTime);
                startActivityForResult(intent, REQUEST_DEPARTURE_TIME);
            }
        });
        findViewById(R.id.home_connections).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchConnections();
            }
        });
        findViewById(R.id.home_departures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchDepartures();
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.home_pager);
        // A FragmentPagerAdapter calls getItem only for positions that have no fragment yet, and
        // keeps the fragments it made.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new PagerFragment(position);
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }
        });
        // Opens on the favourites page; by default the pager also builds the pages on either side
        // of it.
        pager.setCurrentItem(FAVOURITES_PAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // stations searched meanwhile become favourites
        if (mFavouritesAdapter != null) {
            // Clearing first keeps the list from repeating entries when it is reloaded on every
            // resume.
            mFavouritesAdapter.clear();
            for (Station station : StationDatabase.getInstance().loadFavourites()) {
                mFavouritesAdapter.add(station);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates if the nearby page started any.
        if (mLocationProvider != null) {
            mLocationProvider.removeLocationListener();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK keeps the time that was set before.
        if (requestCode == REQUEST_DEPARTURE_TIME && resultCode == RESULT_OK) {
            mDepartureTime = (DepartureTime) data.getSerializableExtra(UIConstants.INTENT_DEPARTURE_TIME);
            showDepartureTime();
        }
    }

    private ImageHintAutocompleteTextView initStationField(int viewId) {
        final ImageHintAutocompleteTextView field = (ImageHintAutocompleteTextView) findViewById(viewId);
        final StationAutocompleteAdapter adapter = new StationAutocompleteAdapter(this, mAutocompleteService);
        field.setAdapter(adapter);
        field.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked Station is stored in the tag, and getStation checks it against the
                // text later.
                field.setTag(adapter.getStation(position));
            }
        });
        return field;
    }

    /**
     * The station picked in the field while its name is still shown, else the known station whose
     * name was typed, else null.
     */
    private Station getStation(TextView field) {
        Station station = (Station) field.getTag();
        String name = field.getText().toString().trim();
        // If the user picks "Hauptbahnhof" and then edits the text, the names no longer match, so
        // the typed name is looked up instead; blank text gives null without a lookup.
        if (station == null || !station.displayName().equals(name)) {
            station = name.isEmpty() ? null : StationDatabase.getInstance().loadStation(name);
        }
        return station;
    }

    private void showDepartureTime() {
        String type = getString(mDepartureTime.getType() == DepartureTime.DepartureType.DEPARTURE ? R.string.dep : R.string.arr);
        // Shows the short weekday, day and month, and the 24-hour time in the German locale, after
        // the dep or arr label.
        mDepartureTimeButton.setText(type + " " + new SimpleDateFormat("EE dd.MM. HH:mm", Locale.GERMANY)
                .format(mDepartureTime.getCalendar().getTime()));
    }

    private void searchConnections() {
        Station from = getStation(mFromView);
        Station to = getStation(mToView);
        // Only from and to are required; an empty via field is passed on as null.
        if (from == null || to == null) {
            Toast.makeText(this, R.string.toast_missing_from_to, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ConnectionsActivity.class);
        intent.putExtra(UIConstants.INTENT_FROM_STATION, from);
        intent.putExtra(UIConstants.INTENT_VIA_STATION, getStation(mViaView));
        intent.putExtra(UIConstants.INTENT_TO_STATION, to);
        // Connections get the chosen time, while the departures search below sends only the start
        // station.
        intent.putExtra(UIConstants.INTENT_DEPARTURE_TIME, mDepartureTime);
        startActivity(intent);
    }

    private void searchDepartures() {
        Station from = getStation(mFromView);
        if (from == null) {
            Toast.makeText(this, R.string.toast_missing_from, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, DeparturesActivity.class);
        intent.putExtra(UIConstants.INTENT_FROM_STATION, from);
        startActivity(intent);
    }

    // =====================================
    //  Pager pages, made by PagerFragment
    // =====================================

    public View createServiceAdvisoryView(int position, LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching, because the page's caller adds the returned view itself.
        ListView listView = (ListView) inflater.inflate(R.layout.page_list, container, false);
        // The request runs asynchronously, so the list is returned with no adapter and gets one
        // only when the request succeeds.
        mServiceAdvisoryService.getServiceAdvisories(new PageCallback<List<ServiceAdvisory>>(listView) {
            @Override
            ListAdapter createAdapter(List<ServiceAdvisory> advisories) {
                return new TwoLineAdapter<ServiceAdvisory>(advisories) {
                    @Override
                    String[] lines(ServiceAdvisory advisory) {
                        // The title is the first line and the body text the second.
                        return new String[]{ advisory.getTitle(), advisory.getText() };
                    }
                };
            }
        });
        return listView;
    }

    public View createTwitterView(int position, LayoutInflater inflater, ViewGroup container) {
        ListView listView = (ListView) inflater.inflate(R.layout.page_list, container, false);
        mTwitterService.getTweets(new PageCallback<List<Tweet>>(listView) {
            @Override
            ListAdapter createAdapter(List<Tweet> tweets) {
                return new TwoLineAdapter<Tweet>(tweets) {
                    @Override
                    String[] lines(Tweet tweet) {
                        // The news text is the first line and its formatted date the second.
                        return new String[]{ tweet.getText(), SoldatoUtils.formatTwitterDate(tweet.getDate()) };
                    }
                };
            }
        });
        return listView;
    }

    public View createFavoritesView(int position, LayoutInflater inflater, ViewGroup container) {
        ListView listView = (ListView) inflater.inflate(R.layout.page_list, container, false);
        // Each build of this page replaces the adapter that onResume refills.
        mFavouritesAdapter = new TwoLineAdapter<Station>(StationDatabase.getInstance().loadFavourites()) {
            @Override
            String[] lines(Station station) {
                return new String[]{ station.getName(), station.getCity() };
            }
        };
        listView.setAdapter(mFavouritesAdapter);
        // Tapping a favourite makes it the start station.
        makeStartStationOnClick(listView);
        return listView;
    }

    public View createNearStationsView(int position, LayoutInflater inflater, ViewGroup container) {
        final ListView listView = (ListView) inflater.inflate(R.layout.page_list, container, false);
        makeStartStationOnClick(listView);
        // a page made again replaces the provider of the page before
        if (mLocationProvider != null) {
            // Only one provider listens at a time; the old one stops before a new one is made.
            mLocationProvider.removeLocationListener();
        }
        mLocationProvider = new LocationProvider();
        // getLocation's false result leads to the toast below, while a true result means the
        // location arrives later in gotLocation.
        boolean located = mLocationProvider.getLocation(this, new LocationProvider.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                // The position is kept so that each row can show its distance from here.
                final Point here = SoldatoUtils.createPointFromLocation(location);
                mNearbyStationService.getStations(here.getLat(), here.getLon(), MAX_NEARBY_STATIONS,
                        new PageCallback<NearbyStationResult>(listView) {
                    @Override
                    ListAdapter createAdapter(NearbyStationResult result) {
                        return new TwoLineAdapter<Station>(result.getStations()) {
                            @Override
                            String[] lines(Station station) {
                                // Computed each time a row is drawn, then rounded to a whole
                                // number before it is formatted.
                                float distance = LocationUtils.computeDistance(here.getLat(), here.getLon(),
                                        station.getPoint().getLat(), station.getPoint().getLon());
                                return new String[]{ station.displayName(), SoldatoUtils.formatDistance(Math.round(distance)) };
                            }
                        };
                    }
                });
            }
        });
        if (!located) {
            Toast.makeText(this, R.string.toast_no_location, Toast.LENGTH_SHORT).show();
        }
        return listView;
    }

    /**
     * A tap on a station of the list makes it the start station.
     */
    private void makeStartStationOnClick(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the favourites and nearby lists use this, and both hold Station items.
                Station station = (Station) parent.getItemAtPosition(position);
                // Passing false as the filter flag stops the autocomplete list from opening for
                // this text.
                mFromView.setText(station.displayName(), false);
                // The tag matches the text just set, so getStation uses this station directly.
                mFromView.setTag(station);
            }
        });
    }

    /**
     * Shows what a page's request answers in the page's list.
     */
    private abstract class PageCallback<T> implements Callback<T> {
        private final ListView mListView;

        PageCallback(ListView listView) {
            mListView = listView;
        }

        abstract ListAdapter createAdapter(T result);

        @Override
        public void success(T result, Response response) {
            // The adapter is built from the answer and replaces any earlier one.
            mListView.setAdapter(createAdapter(result));
        }

        @Override
        public void failure(RetrofitError error) {
            // A failed request only shows a toast, and the list keeps whatever adapter it had.
            Toast.makeText(getApplicationContext(), R.string.toast_no_server_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * List rows of two lines of text.
     */
    private abstract class TwoLineAdapter<T> extends ArrayAdapter<T> {

        TwoLineAdapter(List<T> items) {
            // ArrayAdapter fills text1 with the item's toString, and getView then overwrites it.
            super(HomeActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1, items);
        }

        abstract String[] lines(T item);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // lines must return at least two entries, because index 0 goes to text1 and index 1 to
            // text2.
            String[] lines = lines(getItem(position));
            ((TextView) view.findViewById(android.R.id.text1)).setText(lines[0]);
            ((TextView) view.findViewById(android.R.id.text2)).setText(lines[1]);
            return view;
        }
    }
}
