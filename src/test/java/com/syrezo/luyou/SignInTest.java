/*
 * Robolectric tests that drive the app through AppDriver against a LuyouServer started once for
 * the class. They cover entering as a visitor, WeChat sign-in (not installed, a new user, a user
 * who already has interests, an unknown code), a stored user skipping the sign-in screen, and
 * signing out. Every test begins with SplashTest.firstStart, which accepts the protocol and grants
 * the permissions, and then waits out the splash before acting. The signed-in user lives in the
 * UserManager singleton, which outlives a single test, so the @After hook clears it. Tests that
 * need a stored user sign in with a separate AppDriver before the launch.
 */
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
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.luyouim.activities.AddUserInfoActivity;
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

    /**
     * Kept so tests can register WeChat codes and read back the users the server created.
     */
    private static LuyouServer sServer;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once per class, so server data builds up across tests; the tests keep their
        // codes and openids apart.
        sServer = LuyouServer.start();
    }

    @After
    public void signOut() {
        // Without this, a user signed in by one test would send the next test's splash straight to
        // MainActivity instead of LoginActivity.
        UserManager.getInstance().setUserInfo(null);
    }

    @Test
    public void aVisitorReachesTheMainScreenAndIsAskedToSignInAtTheNextStart() {
        AppDriver driver = SplashTest.firstStart();
        // Six seconds covers the splash's ad time; a shorter wait would leave SplashActivity on
        // top.
        driver.waitFor(Duration.ofSeconds(6));
        assertTrue(driver.top() instanceof LoginActivity);

        // The visitor entry opens MainActivity and closes both the splash and the sign-in screen,
        // as the assertions below check.
        driver.click("先随便看看");
        assertTrue(driver.top() instanceof MainActivity);
        assertTrue(driver.describe(), driver.describe().contains("首页 | 发现 | 消息 | 我的"));
        assertFalse(driver.isOpen(SplashActivity.class));
        assertFalse(driver.isOpen(LoginActivity.class));

        // Visitor mode is not stored: with no user in UserManager, the next start again ends at
        // the sign-in screen.
        driver.launch(SplashActivity.class);
        driver.waitFor(Duration.ofSeconds(6));
        assertTrue(driver.top() instanceof LoginActivity);
    }

    @Test
    public void weChatSignsInThroughItsCodeAndTheServerOnceInstalled() {
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));
        driver.click("微信登录");
        // Before installWeChat, the WeChat button only shows this toast and starts no sign-in.
        assertEquals("您还未安装微信客户端", driver.newToast());

        driver.installWeChat();
        // Tells the server that code-1 belongs to this nickname; the server then files the user
        // under "openid-" plus the nickname, which the last assertion reads.
        sServer.weChat.code("code-1", "老司机");
        driver.click("微信登录");
        // Hands the code back to the app as WeChat's reply; the app exchanges it with the server.
        driver.answerWeChat("code-1");
        driver.waitFor(Duration.ofSeconds(1));
        // A new user completes the profile first.
        assertTrue(driver.describe(), driver.top() instanceof AddUserInfoActivity);
        assertEquals("老司机", UserManager.getInstance().getUserInfo().getNickname());
        // Matching the app's id with the server's record shows the sign-in went through the server
        // and not only the local state.
        assertEquals(UserManager.getInstance().getUserInfo().getId(), sServer.usersByOpenid.get("openid-老司机").get("id"));
    }

    @Test
    public void aUserWithFourInterestsGoesFromTheWeChatSignInToTheMainScreen() throws IOException {
        // The user is created on the server first, so its token and id can be used to upload
        // interest tags before the app starts.
        UserInfo user = new AppDriver().signIn("openid-山路老王", "山路老王");
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).uploadInterestTags(user.getLuyou_token(),
                Integer.parseInt(user.getId()), new String[]{"11", "12", "13", "14"}).execute();
        // signIn stored the user, and a stored user would skip the sign-in screen this test needs.
        UserManager.getInstance().setUserInfo(null);
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));
        driver.installWeChat();
        // The same nickname gives the same openid, so the server returns the existing user and its
        // four tags, and the profile step is skipped.
        sServer.weChat.code("code-2", "山路老王");
        driver.click("微信登录");
        driver.answerWeChat("code-2");
        driver.waitFor(Duration.ofSeconds(1));
        assertTrue(driver.describe(), driver.top() instanceof MainActivity);
        assertEquals(user.getId(), UserManager.getInstance().getUserInfo().getId());
    }

    @Test
    public void aCodeWeChatDoesNotKnowFailsTheSignIn() {
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));
        driver.installWeChat();
        driver.click("微信登录");
        // The server has no entry for this code, so the exchange fails, a toast appears and no
        // user is stored.
        driver.answerWeChat("code-unknown");
        driver.waitFor(Duration.ofSeconds(1));
        assertEquals("授权失败", driver.newToast());
        assertTrue(driver.top() instanceof LoginActivity);
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void aStoredUserGoesStraightToTheMainScreen() {
        // Storing a user before the first start is what makes the splash go straight to
        // MainActivity.
        new AppDriver().signIn("openid-driver", "老司机");
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));

        assertTrue(driver.top() instanceof MainActivity);
        assertFalse(driver.isOpen(SplashActivity.class));
        assertFalse(driver.isOpen(LoginActivity.class));
    }

    @Test
    public void signingOutForgetsTheUserAndShowsTheSignInScreen() {
        new AppDriver().signIn("openid-driver", "老司机");
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));
        // The confirmation dialog is opened directly rather than through the Me tab; the 12 is
        // passed as the call takes it.
        DialogActivity.navToDialog(driver.top(), 12, "是否退出登录");
        // Lets the dialog activity start before the screen is read.
        driver.settle();
        assertTrue(driver.describe(), driver.describe().contains("是否退出登录"));

        driver.click("确定");
        // After sign-out, UserManager still returns a UserInfo, but its id is null.
        assertNull(UserManager.getInstance().getUserInfo().getId());
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(driver.top() instanceof LoginActivity);
    }
}
