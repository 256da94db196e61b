/*
 * Declares the asynchronous lookup of stations near a latitude and longitude, with maxStations
 * capping how many the request asks for.
 */
package de.soldato.android.service;

import de.soldato.web.model.result.NearbyStationResult;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Interface to nearby station queries
 */
public interface NearbyStationService {

    @GET("/v1/nearbyStation")
    void getStations(@Query("lat") Double latitude,
                     @Query("lon") Double longitude,
                     @Query("maxStations") Integer maxStations,
                     Callback<NearbyStationResult> callback);

}
