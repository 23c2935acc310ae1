package com.syrezo.luyou;

import static org.junit.Assert.assertTrue;

import com.syrezo.luyou.activities.LoginActivity;
import com.syrezo.luyou.activities.SplashActivity;
import com.syrezo.luyou.server.LuyouServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * With no ads on the server, the splash goes straight on.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashNoAdsTest {

    @BeforeClass
    public static void startServerWithoutAds() throws IOException {
        LuyouServer.start().ads.clear();
    }

    @Test
    public void aLaterStartGoesStraightToLogin() {
        AppDriver driver = SplashTest.firstStart();
        driver.launch(SplashActivity.class);
        // No time passes: there is no ad to wait for.
        assertTrue(driver.top() instanceof LoginActivity);
    }
}
