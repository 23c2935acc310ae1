/*
 * Robolectric tests that reach AdActivity from two entries and check what it shows. One starts
 * from a link in the splash's dialog, the other from a tap on the splash's ad photo. Each checks
 * the text shown and the URL the WebView last loaded, then presses back and checks which activity
 * ends up on top. LuyouServer is started once, before either test runs.
 */
package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.syrezo.luyou.activities.LoginActivity;
import com.syrezo.luyou.activities.SplashActivity;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.luyouad.activities.AdActivity;
import com.syrezo.luyou.server.LuyouServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * The web page (AdActivity): its title by ager, the page it loads, and where back goes by from.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Runs once for the whole class, so both tests share the same started LuyouServer.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        LuyouServer.start();
    }

    private static String loadedUrl(AppDriver driver) {
        // Robolectric's WebView shadow records the last URL handed to the WebView. This reads it
        // from the webView of whichever activity is on top, so call it only while AdActivity is
        // the top.
        return shadowOf((WebView) driver.top().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void theAgreementLinkOpensTheAgreementAndBackReturnsToTheDialog() {
        AppDriver driver = new AppDriver();
        driver.launch(SplashActivity.class);
        driver.clickLink("用户协议");

        assertTrue(driver.top() instanceof AdActivity);
        assertTrue(driver.describe(), driver.describe().contains("《用户协议及隐私政策》"));
        // Back returns to DialogActivity because the dialog stays underneath while the agreement
        // page is shown.
        assertEquals("http://app-host.example/api/v1/getAgreement", loadedUrl(driver));

        driver.back();
        assertTrue(driver.top() instanceof DialogActivity);
    }

    @Test
    public void anAdWithALinkOpensItsPageAndBackGoesOnToLogin() {
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(java.time.Duration.ofSeconds(6));
        // Kept so the test can check, after the tap, that the splash was finished.
        Activity splash = driver.launch(SplashActivity.class);

        driver.click(R.id.riv_photo);
        assertTrue(driver.top() instanceof AdActivity);
        assertTrue(driver.describe(), driver.describe().contains("活动页面"));
        assertEquals("http://app-host.example/activity/spring-drive", loadedUrl(driver));
        // With the splash finishing, back from the ad cannot return to it, so the test expects
        // LoginActivity there instead.
        assertTrue(splash.isFinishing());

        driver.back();
        assertTrue(driver.top() instanceof LoginActivity);
    }
}
