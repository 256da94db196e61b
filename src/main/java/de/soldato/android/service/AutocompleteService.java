/*
 * Declares the blocking autocomplete request, which returns the stations that match the typed
 * constraint.
 */
package de.soldato.android.service;

import de.soldato.web.model.result.StationResult;

import retrofit.http.GET;
import retrofit.http.Query;

public interface AutocompleteService {

    @GET("/v1/autocomplete")
    StationResult getStations(@Query("constraint") String constraint);
}
