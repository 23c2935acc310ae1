/*
 * Tests that ResultCallback routes each outcome of an AppService call to exactly one of onSuccess,
 * onResponseFailure or onRequestFailure, and that AdManager's splash ads always match the server's
 * ad list at the latest fetch. The server starts once for the class and stays in a field, so tests
 * can edit its ad list and reset it afterwards.
 */
package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;

import com.syrezo.luyou.common.mgr.AdManager;
import com.syrezo.luyou.common.model.luyouad.Ads;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.server.LuyouServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The net layer's dispatch, and which splash ads a fetch leaves for the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    private static LuyouServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LuyouServer.start();
    }

    /** Fetches the ads from baseUrl and tells which of ResultCallback's methods took the outcome. */
    private static String dispatch(String baseUrl) {
        // Filled by whichever callback method runs; the method's name and its detail are recorded
        // as one entry.
        List<String> outcome = new ArrayList<>();
        ServiceFactory.getService(AppService.class, baseUrl).getAd().enqueue(new ResultCallback<Ads>() {
            @Override
            protected void onSuccess(Ads result) {
                outcome.add("success " + result.getData().size());
            }

            @Override
            protected void onResponseFailure(Response<Ads> response) {
                outcome.add("response failure " + response.code());
            }

            @Override
            protected void onRequestFailure(Throwable t) {
                outcome.add("request failure");
            }
        });
        AppDriver driver = new AppDriver();
        // Settles at most 100 times, stopping as soon as a callback has fired; if none fires, the
        // joined result is the empty string.
        for (int i = 0; i < 100 && outcome.isEmpty(); i++) {
            driver.settle();
        }
        return String.join(",", outcome);
    }

    @Test
    public void resultCallbackSortsTheOutcomes() throws IOException {
        // The server's two ads give "success 2"; an unknown path gives "response failure 404".
        assertEquals("success 2", dispatch(server.address()));
        assertEquals("response failure 404", dispatch(server.address() + "nowhere/"));
        int closedPort;
        // The port is bound and then released, so nothing listens on it and the request itself
        // fails, never reaching a response.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("request failure", dispatch("http://127.0.0.1:" + closedPort + "/"));
    }

    @Test
    public void theSplashAdsAreThoseOfTheLastFetch() {
        AppDriver driver = new AppDriver();
        // Creating the driver starts the app, whose first fetch leaves both of the server's ads
        // for the splash.
        driver.settle();
        assertEquals(2, AdManager.getInstance().getSplashAds().size());

        // With the first ad removed on the server, the next fetch leaves only the remaining one,
        // whose url is the empty string.
        server.ads.remove(0);
        AdManager.getInstance().fetchSplashAds();
        driver.settle();
        List<Object> ads = AdManager.getInstance().getSplashAds();
        assertEquals(1, ads.size());
        assertEquals("", ((Ads.DataBean) ads.get(0)).getUrl());

        // An empty server list clears the splash ads completely rather than keeping the earlier
        // ones.
        server.ads.clear();
        AdManager.getInstance().fetchSplashAds();
        driver.settle();
        assertEquals(0, AdManager.getInstance().getSplashAds().size());
        // Restores the server's ad list for the other tests in the class.
        server.reset();
    }
}
