/*
 * Declares the asynchronous fetch of all service advisories as a list; unlike the station
 * requests, its path carries no /v1 prefix.
 */
package de.soldato.android.service;

import de.soldato.web.model.service.ServiceAdvisory;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * Interface to service-advisory-related rest queries
 */
public interface ServiceAdvisoryService {

    @GET("/serviceAdvisory")
    void getServiceAdvisories(Callback<List<ServiceAdvisory>> callback);
}
