/*
 * Builds one Retrofit RestAdapter and turns it into a proxy for each REST interface, which Dagger
 * injects into the listed activities and the autocomplete adapter. Every service provider takes
 * the adapter as a parameter, so Dagger builds the adapter first. The singleton scope means one
 * adapter and one proxy per interface serve the whole graph. The adapter parses JSON with a Gson
 * that reads dates as epoch milliseconds, and picks its endpoint from a system property or from a
 * scheme chosen by device.
 */
package de.soldato.android.service;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import dagger.Provides;

import de.soldato.android.adapter.StationAutocompleteAdapter;
import de.soldato.android.ui.activity.ConnectionsActivity;
import de.soldato.android.ui.activity.DeparturesActivity;
import de.soldato.android.ui.activity.HomeActivity;

import java.lang.reflect.Type;
import java.util.Date;

import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Provides the rest service classes to the activities and the station autocomplete adapter
 */

@dagger.Module(injects = { HomeActivity.class, DeparturesActivity.class, ConnectionsActivity.class,
                    StationAutocompleteAdapter.class }, library = true)
public class ServiceModule {

    public final static String BASE_API_DOMAIN_NAME = "api.railinfo.example";

    private final Context context;

    public ServiceModule(final Context context) {
        this.context = context;
    }

    // Each service provider only asks the shared adapter for a proxy of its interface, which turns
    // method calls into HTTP requests.
    @Provides
    @Singleton
    public TwitterService provideTwitterService(final RestAdapter restAdapter) {
        return restAdapter.create(TwitterService.class);
    }

    @Provides
    @Singleton
    public ServiceAdvisoryService provideServiceAdvisoryService(final RestAdapter restAdapter) {
        return restAdapter.create(ServiceAdvisoryService.class);
    }

    @Provides
    @Singleton
    public DepartureService provideDepartureService(final RestAdapter restAdapter) {
        return restAdapter.create(DepartureService.class);
    }

    @Provides
    @Singleton
    public ConnectionService provideConnectionService(final RestAdapter restAdapter) {
        return restAdapter.create(ConnectionService.class);
    }

    @Provides
    @Singleton
    public AutocompleteService provideAutocompleteService(final RestAdapter restAdapter) {
        return restAdapter.create(AutocompleteService.class);
    }

    @Provides
    @Singleton
    public NearbyStationService provideNearbyStationService(final RestAdapter restAdapter) {
        return restAdapter.create(NearbyStationService.class);
    }

    // Runs once per graph because of @Singleton, so the Gson and the endpoint are fixed at that
    // moment, and later changes to the system properties have no effect.
    @Provides
    @Singleton
    public RestAdapter provideRestAdapter() {
        final GsonBuilder builder = new GsonBuilder();

        // dates are sent as epoch milliseconds
        JsonDeserializer<Date> deser = new JsonDeserializer<Date>() {

            @Override
            public Date deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
                // A JSON object or array makes getAsJsonPrimitive throw and fails the whole
                // response; for example, 1500 gives a Date 1.5 seconds after the epoch.
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        };
        // Registered for exactly Date.class, so only fields declared as java.util.Date use this
        // deserializer.
        builder.registerTypeAdapter(Date.class, deser);

        Gson gson = builder.create();

        // plain http on pre-Honeycomb devices and on BlackBerry (QNX)
        final boolean blackBerryDevice = StringUtils.equals(System.getProperty("os.name"), "qnx");
        final String scheme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !blackBerryDevice ? "https://" : "http://";

        // the system property soldato.endpoint points the app at another server, such as the API stand-in
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty("soldato.endpoint", scheme + BASE_API_DOMAIN_NAME))
                .setConverter(new GsonConverter(gson))
                .build();
    }
}
