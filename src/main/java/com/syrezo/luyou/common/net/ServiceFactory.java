package com.syrezo.luyou.common.net;

import com.syrezo.luyou.common.net.api.AppService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit services on the app's HTTP client. Strings come back as they are, the rest through Gson.
 */
public class ServiceFactory {

    public static <T> T getService(Class<T> service) {
        return getService(service, AppService.BASE_URL);
    }

    public static <T> T getService(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpManager.getInstance().getClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
