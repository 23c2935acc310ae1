package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.activities.MainActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.FriendshipInfo;
import com.syrezo.luyou.common.presentation.presenter.FriendshipManagerPresenter;
import com.syrezo.luyou.common.presentation.viewfeatures.FriendshipManageView;
import com.syrezo.luyou.luyouim.activities.ChatActivity;
import com.syrezo.luyou.server.LuyouServer;
import com.tencent.imsdk.ImServiceStandIn;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friends: a request each way, the requests screen, the contacts and their order.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private final ImServiceStandIn im = ImServiceStandIn.get();
    /**
     * The signed-in user's id; valid only after start() has run in the current test.
     */
    private String me;

    @BeforeClass
    public static void startServer() throws IOException {
        LuyouServer.start();
    }

    /**
     * Clears the signed-in user and calls LuyouServer.start() again, so the next test's start()
     * does not find this test's user still signed in.
     */
    @After
    public void signOut() throws IOException {
        UserManager.getInstance().setUserInfo(null);
        LuyouServer.start();
    }

    /** Signs a user in and makes the other IM users; friends() befriend the user before the start. */
    private AppDriver start(String[][] users, String... friends) {
        me = new AppDriver().signIn("openid-me", "老司机").getId();
        im.issueUserSig(me);
        for (String[] user : users) {
            Map<String, byte[]> custom = new HashMap<>();
            String[] keys = {UserManager.CUSTOM_VIP, UserManager.CUSTOM_CAR, UserManager.CUSTOM_GID};
            // Columns after id and nickname fill VIP, car and GID in that order, so {"20004",
            // "Dan", "1", "Audi"} gives VIP "1" and car "Audi" with no GID; a row with more than
            // five columns would run past keys.
            for (int i = 2; i < user.length; i++) {
                custom.put(keys[i - 2], user[i].getBytes(StandardCharsets.UTF_8));
            }
            im.setProfile(user[0], user[1], "", 1, custom);
        }
        // Each friend asks and the signed-in user agrees inside IM, so the friendship already
        // exists when the app starts and loads it.
        for (String friend : friends) {
            im.requestFriend(friend, me, "");
            im.respondFriend(me, friend, TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
        }
        // The wait gives the splash screen time to reach MainActivity; the assertion below fails
        // the test early if it did not.
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));
        assertTrue(driver.top() instanceof MainActivity);
        return driver;
    }

    private static void open(AppDriver driver, String route) {
        ARouter.getInstance().build(route).navigation();
        driver.settle();
    }

    @Test
    public void whomIAskAcceptsAndShowsInMyContactsWhereTheRowOpensTheChat() {
        AppDriver driver = start(new String[][]{{"20001", "小王"}});
        // A one-element array lets the anonymous view write the result; -1 stays if onAddFriend is
        // never called.
        int[] answer = {-1};
        new FriendshipManagerPresenter(new FriendshipManageView() {
            @Override
            public void onAddFriend(int code) {
                answer[0] = code;
            }

            @Override
            public void onDelFriend(int code) {
            }

            @Override
            public void onChangeGroup(int code, String groupName) {
            }
        }).addFriend("20001", "", "", "来自路友的朋友");
        // Settling delivers the pending callback; without it answer[0] would still be -1.
        driver.settle();
        assertEquals(30539, answer[0]);

        // 小王, on his phone, sees the request and accepts it.
        List<TIMFriendPendencyItem> requests = im.getFriendRequests("20001");
        assertEquals(me, requests.get(0).getIdentifier());
        assertEquals("来自路友的朋友", requests.get(0).getAddWording());
        im.respondFriend("20001", me, TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
        assertEquals(Collections.singletonList(me), im.getFriends("20001"));

        // Counted before the contacts screen opens, so leaving chat and contacts with the two back
        // presses must bring the count back to this value.
        int observers = FriendshipInfo.getInstance().countObservers();
        open(driver, "/luyouim/contact");
        driver.click("小王");
        assertTrue(driver.top() instanceof ChatActivity);
        assertEquals("20001", ((ChatInfo) driver.top().getIntent().getSerializableExtra("chatInfo")).getId());
        // Closed, the contacts screen no longer hears of friendship changes.
        driver.back();
        driver.back();
        assertEquals(observers, FriendshipInfo.getInstance().countObservers());
    }

    @Test
    public void requestsToMeAreAcceptedOrRefusedOnTheRequestsScreen() {
        AppDriver driver = start(new String[][]{{"20001", "小王"}, {"20002", "老李"}});
        im.requestFriend("20001", me, "一起自驾");
        im.requestFriend("20002", me, "认识一下");
        open(driver, "/luyouim/friendshiphandle");
        assertTrue(driver.describe(), driver.describe().contains("一起自驾"));
        assertTrue(driver.describe(), driver.describe().contains("认识一下"));

        driver.click(row(driver, "小王").findViewById(R.id.new_friend_agree));
        driver.click(row(driver, "老李").findViewById(R.id.new_friend_refuse));
        assertEquals("已同意", ((TextView) row(driver, "小王").findViewById(R.id.new_friend_status)).getText().toString());
        assertEquals("已拒绝", ((TextView) row(driver, "老李").findViewById(R.id.new_friend_status)).getText().toString());
        assertEquals(Collections.singletonList("20001"), im.getFriends(me));
        assertEquals(Collections.singletonList(me), im.getFriends("20001"));
        assertTrue(im.getFriends("20002").isEmpty());
        assertTrue(im.getFriendRequests(me).isEmpty());
    }

    /**
     * Scans only the rows the RecyclerView has laid out as children, so a row scrolled off screen
     * is not found; the error carries the screen dump.
     */
    private static View row(AppDriver driver, String nick) {
        RecyclerView list = driver.top().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (nick.contentEquals(((TextView) row.findViewById(R.id.new_friend_nick)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no " + nick + " on " + driver.describe());
    }

    @Test
    public void contactsComeByVipThenCarThenCarGidThenNameEachDescending() {
        AppDriver driver = start(new String[][]{{"20001", "Amy"}, {"20002", "Bob"}, {"20003", "Cat", "1"},
                        {"20004", "Dan", "1", "Audi"}, {"20005", "Eve", "2"}, {"20006", "Fay", "1", "Audi", "G1"}},
                "20001", "20002", "20003", "20004", "20005", "20006");
        open(driver, "/luyouim/contact");
        String screen = driver.describe();
        // Each name must occur later in the screen text than the one before: Eve has VIP 2; Fay,
        // Dan and Cat share VIP 1 and split by car with GID, car only, neither; Bob and Amy have
        // nothing and fall to name, descending. indexOf takes the first occurrence, so no name may
        // also appear earlier on the screen.
        int last = -1;
        for (String name : Arrays.asList("Eve", "Fay", "Dan", "Cat", "Bob", "Amy")) {
            int at = screen.indexOf(name);
            assertTrue(screen, at > last);
            last = at;
        }
    }
}
