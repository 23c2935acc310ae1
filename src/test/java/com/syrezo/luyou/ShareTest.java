package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.activities.MainActivity;
import com.syrezo.luyou.common.activities.RegisterTipActivity;
import com.syrezo.luyou.common.fragments.ShareReuseFragment;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.share.EdiShareContentBean;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.home.fragments.HomeFragment;
import com.syrezo.luyou.luyouad.activities.AdActivity;
import com.syrezo.luyou.server.LuyouServer;
import com.tencent.imsdk.ImServiceStandIn;
import com.tencent.imsdk.friendship.TIMFriendResponse;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Home tab and sharing: the ads, the tags, the feeds, likes, publishing, a share's page, the
 * topic page and what others did to my shares.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static LuyouServer sServer;
    private final AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);

    @BeforeClass
    public static void startServer() throws IOException {
        sServer = LuyouServer.start();
    }

    @After
    public void signOut() throws IOException {
        UserManager.getInstance().setUserInfo(null);
        LuyouServer.start();
    }

    /** A user signed in on the server only (on another phone). */
    private UserInfo other(String openid, String nickname) throws IOException {
        return service.getUserSignInInfo(1, "", "", "", "", "", "", nickname, "wechat", openid, "", "")
                .execute().body().getData();
    }

    /** The user publishes a share with text, no pictures, and the tags. */
    private int publish(UserInfo user, String text, int... tags) throws IOException {
        EdiShareContentBean answer = service.getAddShareAndCache(user.getLuyou_token(), user.getId(), 0, text, 0,
                tags, new String[0]).execute().body();
        assertEquals("200", answer.getCode());
        return answer.getData().getId();
    }

    private static AppDriver start(boolean visitor) {
        AppDriver driver = visitor ? new AppDriver() : null;
        if (!visitor) {
            driver = new AppDriver();
            driver.signIn("openid-me", "老司机");
        }
        driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));
        if (visitor) {
            driver.click("先随便看看");
        }
        assertTrue(driver.describe(), driver.top() instanceof MainActivity);
        return driver;
    }

    private static HomeFragment home(AppDriver driver) {
        for (Fragment fragment : ((FragmentActivity) driver.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        throw new AssertionError("no Home tab");
    }

    /** The list of the Home tab's feed that shows. */
    private static RecyclerView feed(AppDriver driver) {
        for (Fragment fragment : home(driver).getChildFragmentManager().getFragments()) {
            if (fragment instanceof ShareReuseFragment && fragment.isVisible()) {
                return fragment.getView().findViewById(R.id.data_list);
            }
        }
        throw new AssertionError("no feed shows");
    }

    /** The texts of the cards, in the feed's order. */
    private static List<String> cards(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_share_message);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static View card(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.tv_share_message);
            if (message != null && text.contentEquals(message.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + text + " in " + cards(list));
    }

    /** The like count on the card ("0" when no count shows). */
    private static String likes(View card) {
        TextView count = card.findViewById(R.id.tv_zan_number);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "0";
    }

    /** The ad page showing now. */
    private static View shownAd(View view) {
        if (view instanceof ImageView && view.isClickable() && view.isShown() && view.getWidth() > 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownAd(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHomeTabShowsTheAdsAndTagsAndATappedAdIsCountedAndOpens() throws IOException {
        AppDriver driver = start(false);
        String screen = driver.describe();
        assertTrue(screen, screen.contains("1/3 | 自驾游 | 改装 | 露营 | 洗车保养 | 提新车 | 全部 | 好友"));

        driver.click(shownAd(driver.top().findViewById(R.id.home_banner)));
        assertEquals(1, sServer.shares.bannerClicks(1));
        assertTrue(driver.top() instanceof AdActivity);
        assertEquals("http://app-host.example/activity/autumn-drive", driver.top().getIntent().getStringExtra("loadUrl"));
    }

    @Test
    public void aVisitorSeesTheFeedButAnAdOrALikeAsksToRegister() throws IOException {
        publish(other("openid-b", "小王"), "周末去爬山");
        AppDriver driver = start(true);
        assertEquals(List.of("周末去爬山"), cards(feed(driver)));

        driver.click(shownAd(driver.top().findViewById(R.id.home_banner)));
        assertTrue(driver.top() instanceof RegisterTipActivity);
        assertEquals(0, sServer.shares.bannerClicks(1));
        driver.back();
        driver.click(card(feed(driver), "周末去爬山").findViewById(R.id.ll_zan));
        assertTrue(driver.top() instanceof RegisterTipActivity);
    }

    @Test
    public void theFeedPagesRefreshesAndALikeMovesTheCountInBothFeeds() throws IOException {
        UserInfo friend = other("openid-b", "小王");
        String me = new AppDriver().signIn("openid-me", "老司机").getId();
        ImServiceStandIn im = ImServiceStandIn.get();
        im.issueUserSig(friend.getId());
        im.issueUserSig(me);
        im.requestFriend(friend.getId(), me, "");
        im.respondFriend(me, friend.getId(), TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
        for (int i = 1; i <= 12; i++) {
            publish(friend, "第" + i + "条");
        }
        publish(other("openid-c", "老李"), "陌生人的分享");
        AppDriver driver = start(false);

        RecyclerView all = feed(driver);
        assertEquals("陌生人的分享", cards(all).get(0));
        assertEquals(10, all.getAdapter().getItemCount());
        View pull = ((View) all.getParent()).findViewById(R.id.swip_freshlayout);
        all.scrollToPosition(9);
        driver.settle();
        driver.drag(pull, 0, -600);
        driver.waitFor(Duration.ofSeconds(3));
        assertEquals(13, all.getAdapter().getItemCount());

        publish(friend, "刚发的");
        all.scrollToPosition(0);
        driver.settle();
        driver.drag(pull, 0, 600);
        driver.waitFor(Duration.ofSeconds(1));
        assertEquals("刚发的", cards(all).get(0));

        // Liked in the friends' feed, seen in everyone's.
        driver.click("好友");
        RecyclerView friends = feed(driver);
        assertFalse(cards(friends).contains("陌生人的分享"));
        assertEquals("0", likes(card(friends, "刚发的")));
        driver.click(card(friends, "刚发的").findViewById(R.id.ll_zan));
        assertEquals("1", likes(card(friends, "刚发的")));
        driver.click("全部");
        assertEquals("1", likes(card(feed(driver), "刚发的")));
        driver.click(card(feed(driver), "刚发的").findViewById(R.id.ll_zan));
        assertEquals("0", likes(card(feed(driver), "刚发的")));
        driver.click("好友");
        assertEquals("0", likes(card(feed(driver), "刚发的")));
    }
}
