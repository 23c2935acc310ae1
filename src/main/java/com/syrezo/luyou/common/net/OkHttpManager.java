/*
 * Builds one client eagerly when the class loads and hands out that same instance, so every caller
 * shares its connection pool and timeouts.
 */
package com.syrezo.luyou.common.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the app.
 */
public class OkHttpManager {

    private static final OkHttpManager sInstance = new OkHttpManager();

    /**
     * Allows 15 s to connect and 30 s per read or write; a call stalled past these limits fails.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpManager getInstance() {
        return sInstance;
    }

    public OkHttpClient getClient() {
        return mClient;
    }
}
