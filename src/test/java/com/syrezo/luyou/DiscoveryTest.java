package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.activities.RegisterTipActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.ResultBean;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.server.LuyouServer;
import com.syrezo.luyou.users.activities.VipPurchaseActivity;
import com.tencent.imsdk.ImServiceStandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The Discovery tab: recommended users, the sex filter, finding and joining groups, group search,
 * and the matching game.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    private static LuyouServer sServer;
    private final AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
    private final ImServiceStandIn im = ImServiceStandIn.get();

    @BeforeClass
    public static void startServer() throws IOException {
        sServer = LuyouServer.start();
    }

    @After
    public void signOut() throws IOException {
        UserManager.getInstance().setUserInfo(null);
        LuyouServer.start();
    }

    /** Another user of this sex (1 male, 2 female), signed in on the server and IM (on another phone). */
    private UserInfo other(String nickname, int sex) throws IOException {
        UserInfo user = service.getUserSignInInfo(sex, "", "", "", "", "", "", nickname, "wechat", "openid-" + nickname, "", "")
                .execute().body().getData();
        im.issueUserSig(user.getId());
        im.setProfile(user.getId(), nickname, "", sex, null);
        return user;
    }

    private static String me() {
        return UserManager.getInstance().getUserInfo().getId();
    }

    /** The app started signed in as 老司机, on the Discovery tab. */
    private static AppDriver discovery() {
        AppDriver driver = UsersTest.start(false);
        driver.click("发现");
        driver.waitFor(Duration.ofSeconds(1));
        return driver;
    }

    /** The cards' users, the top one first. */
    private static List<String> cards(AppDriver driver) {
        RecyclerView list = driver.top().findViewById(R.id.luyou_rv);
        List<String> names = new ArrayList<>();
        for (com.syrezo.luyou.common.model.luyouim.Luyou.DataBean card
                : ((com.syrezo.luyou.luyouim.adapters.LuyouFriendAdapter) list.getAdapter()).getData()) {
            names.add(card.getNickname());
        }
        return names;
    }

    /** Taps the top card's button (like: luyou_left_ll, pass: luyou_right_ll) and lets the card go. */
    private static void tapTopCard(AppDriver driver, int button) {
        RecyclerView list = driver.top().findViewById(R.id.luyou_rv);
        driver.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(button));
        driver.waitFor(Duration.ofSeconds(1));
    }

    @Test
    public void recommendedUsersAreLikedOrPassedAndANormalUsersFourthRequestIsRefusedWithTheCover() throws IOException {
        List<UserInfo> others = new ArrayList<>();
        for (String name : new String[]{"小王", "小李", "小张", "小赵", "小陈"}) {
            others.add(other(name, 1));
        }
        AppDriver driver = discovery();
        // The first visit shows the cover once.
        assertTrue(driver.top().findViewById(R.id.main_cover).isShown());
        assertEquals(List.of("小王", "小李", "小张", "小赵", "小陈"), cards(driver));

        tapTopCard(driver, R.id.luyou_left_ll);
        tapTopCard(driver, R.id.luyou_right_ll);
        RecyclerView list = driver.top().findViewById(R.id.luyou_rv);
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        driver.touch(list, top, -top.getWidth(), 0, false);
        tapTopCard(driver, R.id.luyou_left_ll);
        assertEquals(List.of("小陈"), cards(driver));
        assertEquals(1, im.getFriendRequests(others.get(0).getId()).size());
        assertEquals(0, im.getFriendRequests(others.get(1).getId()).size());
        assertEquals(1, im.getFriendRequests(others.get(2).getId()).size());
        assertEquals(1, im.getFriendRequests(others.get(3).getId()).size());

        tapTopCard(driver, R.id.luyou_left_ll);
        assertEquals("普通用户每日只可添加三个好友", driver.newToast());
        assertTrue(driver.top().findViewById(R.id.luyou_cover).isShown());
        assertEquals(0, im.getFriendRequests(others.get(4).getId()).size());
    }
}
