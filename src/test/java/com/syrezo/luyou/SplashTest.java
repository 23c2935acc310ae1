/*
 * Tests for starting the app: the service-protocol dialog on a first start, the permission request
 * that follows it, a denied permission, a refused protocol, and the server's ads on a later start.
 * firstStart is the common entry point that the other test classes reuse. It leaves SplashActivity
 * on top with the protocol accepted and the permissions answered, before any splash time has
 * passed. Accepting stores a flag in SharedPreferences, which is why a later launch with the same
 * driver skips the dialog.
 */
package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;

import com.syrezo.luyou.activities.LoginActivity;
import com.syrezo.luyou.activities.SplashActivity;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.server.LuyouServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

/**
 * The start: the service-protocol dialog, the permissions, the splash ads and the way on.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // Started so the splash has a server to fetch ads from; the returned instance is not
        // needed here.
        LuyouServer.start();
    }

    /** A first start, agreed to and with every permission granted. */
    static AppDriver firstStart() {
        // A new driver for each call, so each test begins with a fresh start.
        AppDriver driver = new AppDriver();
        driver.launch(SplashActivity.class);
        driver.click("同意");
        // Called with no permission names, so every requested permission is granted, unlike the
        // single denial in oneDeniedPermissionClosesTheSplash.
        driver.answerPermissions();
        return driver;
    }

    @Test
    public void firstStartAsksForTheProtocolThenThePermissions() {
        AppDriver driver = new AppDriver();
        driver.launch(SplashActivity.class);

        assertTrue(driver.top() instanceof DialogActivity);
        String screen = driver.describe();
        assertTrue(screen, screen.contains("服务协议和隐私政策"));
        assertTrue(screen, screen.contains("《用户协议及隐私政策》"));
        // Nothing is requested until the protocol is accepted, so null means no request was made
        // yet.
        assertNull(driver.askedPermissions());

        driver.click("同意");
        // The flag is set only when the user agrees; refusingTheProtocolClosesTheApp checks that
        // it stays false.
        assertTrue(SharedPreferencesUtils.getBoolean("sp_server_protocal_ever_show", false));
        assertTrue(driver.top() instanceof SplashActivity);
        assertNotNull(driver.askedPermissions());

        driver.answerPermissions();
        assertTrue(driver.top() instanceof SplashActivity);
        // The splash stays open while its ads run; it moves on only after time passes.
        assertFalse(driver.top().isFinishing());
        // Not signed in: the presenter sends the splash on to the sign-in screen once the ads end.
        driver.waitFor(Duration.ofSeconds(6));
        assertTrue(driver.top() instanceof LoginActivity);
    }

    @Test
    public void oneDeniedPermissionClosesTheSplash() {
        AppDriver driver = new AppDriver();
        driver.launch(SplashActivity.class);
        driver.click("同意");
        // Names CAMERA as the one denied permission; one denial is enough for the toast and for
        // the app to close.
        driver.answerPermissions(Manifest.permission.CAMERA);

        assertEquals(driver.app.getString(R.string.need_permission), driver.newToast());
        assertTrue(driver.isClosed());
    }

    @Test
    public void refusingTheProtocolClosesTheApp() {
        AppDriver driver = new AppDriver();
        driver.launch(SplashActivity.class);
        driver.click("暂不使用");

        assertTrue(driver.isClosed());
        assertFalse(SharedPreferencesUtils.getBoolean("sp_server_protocal_ever_show", false));
    }

    @Test
    public void aLaterStartShowsTheServersAdsThenSkipGoesToLogin() {
        AppDriver driver = firstStart();
        driver.waitFor(Duration.ofSeconds(6));

        // The second launch reuses the stored agreement flag, so the splash shows ads instead of
        // the dialog.
        driver.launch(SplashActivity.class);
        assertTrue("no dialog on a later start", driver.top() instanceof SplashActivity);
        View ads = driver.top().findViewById(R.id.luyou_guide_line_view);
        assertEquals(View.VISIBLE, ads.getVisibility());

        // Skip ends the ads at once, so the sign-in screen appears without waiting.
        driver.click("跳过");
        assertTrue(driver.top() instanceof LoginActivity);
    }
}
