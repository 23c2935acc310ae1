/*
 * fetchSplashAds writes the server's list as JSON under a single preference key, and getSplashAds
 * parses that key again on every call. The two methods share only that stored string, so a read
 * shows the result of the last successful fetch, even one from an earlier start.
 */
package com.syrezo.luyou.common.mgr;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrezo.luyou.common.model.luyouad.Ads;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The splash ads. The application fetches them at its start and keeps them in the preferences,
 * so they are in hand when a splash shows them.
 */
public class AdManager {

    private static final String SP_SPLASH_ADS = "sp_splash_ads";

    /**
     * Created eagerly, so getInstance needs no lock.
     */
    private static final AdManager sInstance = new AdManager();

    /**
     * 聊天页的广告图，没有时为null
     */
    public String chatAdUrl;

    public static AdManager getInstance() {
        return sInstance;
    }

    /**
     * The ads from the last fetch, as Ads.DataBean elements.
     */
    public List<Object> getSplashAds() {
        String json = SharedPreferencesUtils.getString(SP_SPLASH_ADS, "");
        // A missing or empty string skips the parse; a stored "[]" parses to an empty list.
        List<Ads.DataBean> saved = TextUtils.isEmpty(json) ? null
                : new Gson().<List<Ads.DataBean>>fromJson(json, new TypeToken<List<Ads.DataBean>>() {
        }.getType());
        // A null result becomes an empty list, so callers never receive null.
        return saved == null ? new ArrayList<>() : new ArrayList<>(saved);
    }

    public void fetchSplashAds() {
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .getAd()
                .enqueue(new ResultCallback<Ads>() {
                    @Override
                    protected void onSuccess(Ads ads) {
                        super.onSuccess(ads);
                        // Only a "200" answer replaces the stored list, so a failed fetch keeps
                        // the last good one; a 200 answer with no data stores an empty list and
                        // clears the ads.
                        if ("200".equals(ads.getCode())) {
                            SharedPreferencesUtils.putString(SP_SPLASH_ADS,
                                    new Gson().toJson(ads.getData() == null ? new ArrayList<>() : ads.getData()));
                        }
                    }
                });
    }
}
