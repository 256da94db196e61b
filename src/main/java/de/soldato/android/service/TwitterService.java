/*
 * Declares the asynchronous fetch of the tweet list, which the callback receives as parsed Tweet
 * objects.
 */
package de.soldato.android.service;

import de.soldato.web.model.service.Tweet;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * Interface to twitter-related rest queries
 */
public interface TwitterService {

    @GET("/twitter")
    void getTweets(Callback<List<Tweet>> callback);
}
