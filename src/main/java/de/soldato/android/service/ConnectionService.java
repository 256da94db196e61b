/*
 * Declares the asynchronous connection searches: a first search by from, via and to stations and a
 * time, then paging to earlier or later results from a given connection id.
 */
package de.soldato.android.service;

import de.soldato.web.model.result.ConnectionResult;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Interface to connection-related rest queries
 */
public interface ConnectionService {

    /**
     * Retrofit omits query parameters whose value is null, so a null viaStationId or time leaves
     * that parameter out of the URL.
     */
    @GET("/v1/connections")
    void getConnections(
            @Query("fromStationId") Integer fromStationId,
            @Query("viaStationId") Integer viaStationId,
            @Query("toStationId") Integer toStationId,
            @Query("time") Long time, @Query("departure") Boolean departure,
            Callback<ConnectionResult> callback);

    /**
     * Like every method here, the result reaches the callback instead of being returned, so the
     * call does not block.
     */
    @GET("/v1/earlierConnections")
    void getEarlierConnections(@Query("connectionId") Integer connectionId,
                               Callback<ConnectionResult> callback);

    @GET("/v1/laterConnections")
    void getLaterConnections(@Query("connectionId") Integer connectionId,
                             Callback<ConnectionResult> callback);
}
