/*
 * Declares the asynchronous departures request for one station id; Retrofit hands the parsed
 * result or the failure to the callback.
 */
package de.soldato.android.service;

import de.soldato.web.model.result.DepartureResult;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Interface to departure-related rest queries
 */
public interface DepartureService {

    @GET("/v1/departures")
    void getDepartures(@Query("stationId") Integer stationId,
                       Callback<DepartureResult> callback);
}
