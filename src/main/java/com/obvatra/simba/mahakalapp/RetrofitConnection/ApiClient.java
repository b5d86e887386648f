/*
 * Builds one shared Retrofit the first time it is asked for and returns that same instance after
 * that, so every ApiInterface proxy shares its base URL and Gson conversion.
 */
package com.obvatra.simba.mahakalapp.RetrofitConnection;

import com.obvatra.simba.mahakalapp.util.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the app's backend at Constants.baseUrl, reading replies with Gson.
 */
public class ApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
