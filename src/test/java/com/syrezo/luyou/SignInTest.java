package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syrezo.luyou.activities.LoginActivity;
import com.syrezo.luyou.activities.MainActivity;
import com.syrezo.luyou.activities.SplashActivity;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.server.LuyouServer;
import com.syrezo.luyou.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        LoginActivity login = (LoginActivity) driver.top();

        // WeChat starts WXEntryActivity with its answer; the SDK, having checked that the answer
        // comes from the WeChat app (which is not here), hands it to onResp.
        WXEntryActivity entry = (WXEntryActivity) driver.startFromTop(new Intent(driver.app, WXEntryActivity.class));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wechat-code";
        entry.onResp(resp);
        // The sign-in screen took the code and asks WeChat for the profile.
        assertTrue(login.getLoadingDialog().isShowing());
        assertTrue(ShadowToast.showedToast("授权成功"));

        driver.settle();
        assertTrue(driver.top() == login);
    }

    @Test
    public void aStoredUserGoesStraightToTheMainScreen() {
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
        DialogActivity.navToDialog(driver.top(), 12, "是否退出登录");
        driver.settle();
        assertTrue(driver.describe(), driver.describe().contains("是否退出登录"));

        driver.click("确定");
        assertNull(UserManager.getInstance().getUserInfo().getId());
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(driver.top() instanceof LoginActivity);
    }
}
