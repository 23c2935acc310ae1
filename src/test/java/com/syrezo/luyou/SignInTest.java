package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrezo.luyou.activities.LoginActivity;
import com.syrezo.luyou.activities.MainActivity;
import com.syrezo.luyou.activities.SplashActivity;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.WeChatUtilManager;
import com.syrezo.luyou.server.LuyouServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

/**
 * Signing in, entering as a visitor, the main screen, and signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void startServer() throws IOException {
        LuyouServer.start();
    }

    @After
    public void signOut() {
        UserManager.getInstance().setUserInfo(null);
    }

    /** Stores a user the way the sign-in screen does. */
    static void storeSignedInUser() {
        UserInfo user = new UserInfo();
        user.setId("10001");
        user.setLuyou_token("token-10001");
        UserManager.getInstance().setUserInfo(user);
        SharedPreferencesUtils.putBoolean("sp_visitor_mode", false);
    }

    @Test
    public void aVisitorReachesTheMainScreenAndIsAskedToSignInAtTheNextStart() {
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));
        assertTrue(driver.top() instanceof LoginActivity);

        driver.click("先随便看看");
        assertTrue(driver.top() instanceof MainActivity);
        assertTrue(driver.describe(), driver.describe().contains("首页 | 发现 | 消息 | 我的"));
        assertFalse(driver.isOpen(SplashActivity.class));
        assertFalse(driver.isOpen(LoginActivity.class));

        driver.launch(SplashActivity.class);
        driver.waitFor(Duration.ofSeconds(6));
        assertTrue(driver.top() instanceof LoginActivity);
    }

    @Test
    public void weChatSignInSaysWhenWeChatIsMissingAndTakesTheCodeWeChatGives() {
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));
        driver.click("微信登录");
        assertEquals("您还未安装微信客户端", driver.newToast());
        assertTrue(driver.top() instanceof LoginActivity);
        assertEquals(driver.top(), WeChatUtilManager.getInstance().getCallback());
    }

    @Test
    public void aStoredUserGoesStraightToTheMainScreen() {
        storeSignedInUser();
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));

        assertTrue(driver.top() instanceof MainActivity);
        assertFalse(driver.isOpen(SplashActivity.class));
        assertFalse(driver.isOpen(LoginActivity.class));
    }

    @Test
    public void signingOutForgetsTheUserAndShowsTheSignInScreen() {
        storeSignedInUser();
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));
        DialogActivity.navToDialog(driver.top(), 12, "是否退出登录");
        driver.settle();
        assertTrue(driver.describe(), driver.describe().contains("是否退出登录"));

        driver.click("确定");
        assertNull(UserManager.getInstance().getUserInfo());
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(driver.top() instanceof LoginActivity);
    }
}
