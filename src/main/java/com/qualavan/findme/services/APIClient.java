/*
 * Builds one Retrofit instance lazily on the first getClient call and hands that same one to every
 * caller. It converts JSON with Gson and delivers callbacks by posting to the main looper.
 */
package com.qualavan.findme.services;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * APIClient builds the Retrofit client for the app's server. The base URL is the system property
 * "findme.baseUrl", by default the server stand-in on this machine.
 */
public class APIClient {

    /**
     * Read once when the class loads, so the property must be set before APIClient is first used.
     */
    public static final String BASE_URL = System.getProperty("findme.baseUrl", "http://127.0.0.1:8080/");
    /**
     * Null until first use; when it is null again, getClient builds a fresh client.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // Callbacks run on the main thread, as Retrofit does by itself on a device.
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build();
        }
        return retrofit;
    }
}
