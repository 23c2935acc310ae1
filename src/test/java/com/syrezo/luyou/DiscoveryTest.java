/*
 * Exercises the Discovery tab end to end. Each test seeds users, groups or roles on the local
 * LuyouServer, either through the app's own AppService client or directly on the server's stores.
 * It then opens the app signed in via UsersTest.start and taps through the cards, the sex filter,
 * the group list and search, and the matching game. The checks cover screens, toasts, and what the
 * server and the im store recorded. sServer is started once for the class; after each test the
 * user is signed out and LuyouServer.start is called again. Helpers find list rows by title,
 * scroll them into view, and wait on the game's real-time timers.
 */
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

    /**
     * Kept so tests can reach the server's stores directly: users, discovery and groupNumbers.
     */
    private static LuyouServer sServer;
    /**
     * The app's own HTTP client, used here to seed and read server data as another user would.
     */
    private final AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
    /**
     * Read to check friend requests and group membership, and written to seed group members and
     * user sigs.
     */
    private final ImServiceStandIn im = ImServiceStandIn.get();

    @BeforeClass
    public static void startServer() throws IOException {
        sServer = LuyouServer.start();
    }

    @After
    public void signOut() throws IOException {
        // Clearing the user info means the next test's start does not find a session left over
        // from this one.
        UserManager.getInstance().setUserInfo(null);
        LuyouServer.start();
    }

    /**
     * Returns the signed-in user's id, so it is only called after a sign-in.
     */
    private static String me() {
        return UserManager.getInstance().getUserInfo().getId();
    }

    /** The app started signed in as 老司机, on the Discovery tab. */
    private static AppDriver discovery() {
        // Passing false gives a signed-in session; the visitor test passes true instead.
        AppDriver driver = UsersTest.start(false);
        driver.click("发现");
        // Gives the tab's recommendation and list requests a second of app time to answer.
        driver.waitFor(Duration.ofSeconds(1));
        return driver;
    }

    /** The cards' users, the top one first. */
    private static List<String> cards(AppDriver driver) {
        // Reads the adapter's data rather than the visible rows, so cards laid out off screen are
        // counted too.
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
        // The top card is adapter position 0, so its view holder must be laid out for the button
        // to be found.
        driver.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(button));
        // Waits for the card to leave and for the request it sends.
        driver.waitFor(Duration.ofSeconds(1));
    }

    @Test
    public void recommendedUsersAreLikedOrPassedAndANormalUsersFourthRequestIsRefusedWithTheCover() throws IOException {
        List<UserInfo> others = new ArrayList<>();
        for (String name : new String[]{"小王", "小李", "小张", "小赵", "小陈"}) {
            // Five other users, each seeded with 1, as is 小王 in the filter test, whom the female
            // filter leaves out.
            others.add(UsersTest.other("openid-" + name, name, 1));
        }
        AppDriver driver = discovery();
        // The first visit shows the cover once.
        assertTrue(driver.top().findViewById(R.id.main_cover).isShown());
        assertEquals(List.of("小王", "小李", "小张", "小赵", "小陈"), cards(driver));

        // Likes 小王 with the left button, then passes 小李 with the right one.
        tapTopCard(driver, R.id.luyou_left_ll);
        tapTopCard(driver, R.id.luyou_right_ll);
        RecyclerView list = driver.top().findViewById(R.id.luyou_rv);
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        // Drags the top card, 小张, left by its full width; the request count below shows this swipe
        // likes the card as the left button does.
        driver.touch(list, top, -top.getWidth(), 0, false);
        // Likes 小赵, the third like of the day, so only 小陈 is left.
        tapTopCard(driver, R.id.luyou_left_ll);
        assertEquals(List.of("小陈"), cards(driver));
        // Requests land in each card user's im inbox: one each for the two likes and the swipe,
        // none for the pass.
        assertEquals(1, im.getFriendRequests(others.get(0).getId()).size());
        assertEquals(0, im.getFriendRequests(others.get(1).getId()).size());
        assertEquals(1, im.getFriendRequests(others.get(2).getId()).size());
        assertEquals(1, im.getFriendRequests(others.get(3).getId()).size());

        // The fourth like by a normal user is refused with a toast and the cover, and no request
        // reaches 小陈.
        tapTopCard(driver, R.id.luyou_left_ll);
        assertEquals("普通用户每日只可添加三个好友", driver.newToast());
        assertTrue(driver.top().findViewById(R.id.luyou_cover).isShown());
        assertEquals(0, im.getFriendRequests(others.get(4).getId()).size());
    }

    @Test
    public void withNoRecommendationTheTipShowsWholeBesideTheMatchingEntry() {
        AppDriver driver = discovery();
        // With no other users seeded the card list is empty, so the tip shows instead.
        View tip = driver.top().findViewById(R.id.rl_get_recommond_tip);
        assertTrue(tip.isShown());
        android.graphics.Rect text = new android.graphics.Rect();
        android.graphics.Rect entry = new android.graphics.Rect();
        ((android.view.ViewGroup) tip).getChildAt(0).getGlobalVisibleRect(text);
        driver.top().findViewById(R.id.fl_bureau_entry).getGlobalVisibleRect(entry);
        // Not on the entry's row, however wide the text.
        assertTrue(text + " beside " + entry, text.bottom <= entry.top || text.top >= entry.bottom);
    }

    @Test
    public void aVipFiltersTheCardsBySexAndANormalUserIsOfferedVip() throws IOException {
        UsersTest.other("openid-小王", "小王", 1);
        UsersTest.other("openid-小红", "小红", 2);
        AppDriver driver = discovery();
        driver.click(R.id.title_filter_tt);
        // A normal user opening the filter is shown the upgrade button, which opens the purchase
        // screen.
        driver.click(R.id.tv_update_vip);
        assertTrue(driver.describe(), driver.top() instanceof VipPurchaseActivity);
        // The payment service made this user a VIP; the Me tab reads it when the main screen is back.
        sServer.users.setVip(me(), "1", "2027-06-30");
        // Going back lets the main screen read the new VIP flag, so the filter now offers the sex
        // choices.
        driver.back();
        driver.click(R.id.title_filter_tt);
        driver.click(R.id.tv_female);
        // Confirming the female choice reloads the cards with only 小红, the user seeded with 2.
        driver.click(R.id.dialog_btn_tt);
        assertEquals(List.of("小红"), cards(driver));
        driver.click(R.id.title_filter_tt);
        driver.click(R.id.tv_all);
        driver.click(R.id.dialog_btn_tt);
        // Choosing all brings both back, in the order they were seeded.
        assertEquals(List.of("小王", "小红"), cards(driver));
    }

    @Test
    public void aVisitorIsSentToRegisterFromTheFilterTheGroupSearchAndTheMatchingGame() {
        AppDriver driver = UsersTest.start(true);
        driver.click("发现");
        // Each of the three entries must send a visitor to the register prompt; back then returns
        // to the tab.
        for (int entry : new int[]{R.id.title_filter_tt, R.id.title_search_tv, R.id.fl_bureau_entry}) {
            if (entry == R.id.title_search_tv) {
                // The search entry sits on the group view, so the group tab is chosen before it.
                driver.click(R.id.title_group_tt);
            }
            driver.click(entry);
            assertTrue(driver.describe(), driver.top() instanceof RegisterTipActivity);
            driver.back();
        }
    }

    /** The owner makes a group through the server, that anyone may join (FreeAccess) or that needs approval. */
    private String group(UserInfo owner, String name, String applyjoin) throws IOException {
        // The tests pass FreeAccess or NeedPermission as applyjoin; the avatar part carries a
        // single byte.
        Map<String, String> params = new HashMap<>();
        params.put("id", owner.getId());
        params.put("groupname", name);
        params.put("applyjoin", applyjoin);
        ResultBean result = service.createGroup(params, MultipartBody.Part.createFormData("avatar", "a.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1}))).execute().body();
        // Returns the group's im id, the key used by the im store, sServer.discovery.createdAt and
        // sServer.groupNumbers.
        return result.getData().getTencent_id();
    }

    /** The group list's row of the group, scrolled into view. */
    private static View row(AppDriver driver, String name) {
        // The refresh layout wraps the list, so the first RecyclerView beneath it is searched for.
        RecyclerView list = findList(driver.top().findViewById(R.id.find_group_refreshlayout));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and settled so its view holder exists; an off-screen
            // position has no holder to read.
            list.scrollToPosition(i);
            driver.settle();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            TextView title = item.findViewById(R.id.find_group_nick);
            // Rows with no title view, such as the create entry, are skipped.
            if (title != null && name.equals(title.getText().toString())) {
                return item;
            }
        }
        // Fails with the whole screen described, so a missing row can be diagnosed.
        throw new AssertionError("no group " + name + " on " + driver.describe());
    }

    /**
     * Depth-first search that checks the view itself first and returns the first RecyclerView
     * found, or null if there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void groupsFromTheServerAreJoinedAtOnceOrAfterApprovalAndCreatingOneNeedsVip() throws IOException {
        UserInfo wang = UsersTest.other("openid-小王", "小王", 1);
        String free = group(wang, "周末自驾群", "FreeAccess");
        // One open group and one that needs approval, both owned by 小王.
        String asked = group(wang, "越野俱乐部", "NeedPermission");
        AppDriver driver = discovery();
        driver.click(R.id.title_group_tt);
        driver.waitFor(Duration.ofSeconds(1));
        // The row shows the owner's nickname as sent by the server.
        assertEquals("小王", ((TextView) row(driver, "周末自驾群").findViewById(R.id.find_group_owner_name)).getText().toString());

        // Tapping an open group joins it at once, and the joined row then leaves the list.
        driver.click(row(driver, "周末自驾群"));
        driver.waitFor(Duration.ofSeconds(1));
        assertEquals("入群成功", driver.newToast());
        assertTrue(im.getGroupMembers(free).contains(me()));
        assertFalse(driver.describe().contains("周末自驾群"));

        // The approval group asks first; agreeing sends a request but adds no member.
        driver.click(row(driver, "越野俱乐部"));
        assertTrue(driver.describe(), driver.describe().contains("本群需要验证才可加入，申请加入此群吗？"));
        driver.click(R.id.find_group_agree_btn);
        driver.waitFor(Duration.ofSeconds(1));
        assertEquals("申请已发送", driver.newToast());
        assertFalse(im.getGroupMembers(asked).contains(me()));

        // Item 0 creates a group: a normal user is offered VIP.
        RecyclerView list = findList(driver.top().findViewById(R.id.find_group_refreshlayout));
        // Position 0 is the create entry, so it is scrolled back into view before its holder is
        // read.
        list.scrollToPosition(0);
        driver.settle();
        driver.click(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(driver.describe(), driver.top() instanceof VipPurchaseActivity);
        // A VIP (the Me tab reads it when the main screen is back) opens the create screen.
        sServer.users.setVip(me(), "2", "2027-01-31");
        driver.back();
        // The same holder is tapped again once the purchase screen returns, now as a VIP.
        driver.click(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(driver.describe(), driver.top() instanceof com.syrezo.luyou.luyouim.activities.VipcreateGroupActivity);

        // The joined group's chat is in the groups list.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/luyouim/groupcontactlist").navigation();
        driver.waitFor(Duration.ofSeconds(1));
        assertTrue(driver.describe(), driver.describe().contains("周末自驾群"));
    }

    @Test
    public void aFullGroupSaysSoAndNewAndBusyOldGroupsAreMarked() throws IOException {
        UserInfo wang = UsersTest.other("openid-小王", "小王", 1);
        String full = group(wang, "满员群", "FreeAccess");
        String old = group(wang, "老车友群", "FreeAccess");
        group(wang, "新群", "FreeAccess");
        // i runs from 1 to 199, so 199 numbered members join 满员群 and the first 99 also join 老车友群;
        // each is issued a user sig before joining.
        for (int i = 1; i < 200; i++) {
            String member = String.valueOf(30000 + i);
            im.issueUserSig(member);
            im.joinGroup(member, full, "");
            if (i < 100) {
                im.joinGroup(member, old, "");
            }
        }
        // Only these two groups get an early creation time, so 新群 alone is expected to carry the
        // new mark, and the busy old group the hot one.
        sServer.discovery.createdAt.put(full, "2026-01-01 10:00:00");
        sServer.discovery.createdAt.put(old, "2026-01-01 10:00:00");
        AppDriver driver = discovery();
        driver.click(R.id.title_group_tt);
        driver.waitFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.ic_creat_new, mark(row(driver, "新群")));
        assertEquals(R.drawable.ic_creat_hot, mark(row(driver, "老车友群")));
        // Joining the full group shows the full message and adds no member.
        driver.click(row(driver, "满员群"));
        assertTrue(driver.describe(), driver.describe().contains("本群太火，已满员了，以后再来看看吧"));
        assertFalse(im.getGroupMembers(full).contains(me()));
    }

    @Test
    public void twoQuickJoinsTakeTheirOwnGroupsAndAJoinPopupStaysWithItsGroup() throws IOException {
        UserInfo wang = UsersTest.other("openid-小王", "小王", 1);
        for (int i = 1; i <= 8; i++) {
            group(wang, "车友群" + i, "FreeAccess");
        }
        group(wang, "越野俱乐部", "NeedPermission");
        String weekend = group(wang, "周末自驾群", "FreeAccess");
        String camp = group(wang, "露营群", "FreeAccess");
        AppDriver driver = discovery();
        driver.click(R.id.title_group_tt);
        driver.waitFor(Duration.ofSeconds(1));
        View first = row(driver, "露营群");
        View second = row(driver, "周末自驾群");
        // The first row is clicked by performClick, which lets nothing run between the two taps,
        // so both joins are in flight together and each must land in its own group.
        first.performClick();
        driver.click(second);
        driver.waitFor(Duration.ofSeconds(1));
        assertTrue(im.getGroupMembers(camp).contains(me()) && im.getGroupMembers(weekend).contains(me()));
        // Both joined rows leave the list while the approval group stays.
        assertFalse(driver.describe(), driver.describe().contains("露营群") || driver.describe().contains("周末自驾群"));
        assertTrue(driver.describe(), driver.describe().contains("越野俱乐部"));

        // The popup of the group that needs approval does not move to the rows that a scroll brings.
        RecyclerView list = findList(driver.top().findViewById(R.id.find_group_refreshlayout));
        // Opens the approval popup on its row, then drags the list up 600 pixels so recycled rows
        // are bound to other groups.
        driver.click(row(driver, "越野俱乐部"));
        driver.touch(list, row(driver, "越野俱乐部"), 0, -600, false);
        // No visible row titled with another group may show the popup view; rows without a title
        // are ignored.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView title = item.findViewById(R.id.find_group_nick);
            assertFalse(title == null ? "" : title.getText().toString(), title != null
                    && item.findViewById(R.id.find_item_pop).isShown() && !"越野俱乐部".equals(title.getText().toString()));
        }
    }

    /**
     * Returns the drawable resource the flag was made from, or 0 when the flag is hidden, so a
     * hidden flag never matches a mark.
     */
    private static int mark(View row) {
        android.widget.ImageView flag = row.findViewById(R.id.find_group_flag_img);
        return flag.isShown() ? org.robolectric.Shadows.shadowOf(flag.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void aGroupNumberFindsItsGroupToApplyToAndAnUnknownNumberSaysSo() throws IOException {
        UserInfo wang = UsersTest.other("openid-小王", "小王", 1);
        String id = group(wang, "周末自驾群", "FreeAccess");
        AppDriver driver = discovery();
        driver.click(R.id.title_group_tt);
        driver.click(R.id.title_search_tv);
        android.widget.EditText number = driver.top().findViewById(R.id.et_group_number);
        // A number no group has gives the not-found toast.
        number.setText("999999");
        driver.click(R.id.tv_search);
        assertEquals("群组不存在", driver.newToast());
        // groupNumbers maps each im group id to the searchable number the server gave it.
        number.setText(String.valueOf(sServer.groupNumbers.get(id)));
        driver.click(R.id.tv_search);
        // The result line shows the group name and its member count of 1.
        assertTrue(driver.describe(), driver.describe().contains("周末自驾群 | 1人"));
        driver.click(R.id.tv_apply);
        assertEquals("入群成功", driver.newToast());
        assertTrue(im.getGroupMembers(id).contains(me()));
    }

    /** Runs the app until the screen is of this kind, as the game's timers tick in real time. */
    private static void until(AppDriver driver, Class<?> screen) {
        // Runs at most 50 rounds, each advancing the app 100 ms and sleeping 100 ms of wall time,
        // because the game's timers run on the real clock.
        for (int i = 0; i < 50 && !screen.isInstance(driver.top()); i++) {
            driver.waitFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
        }
        // Fails with the screen described if the wanted screen never came.
        assertTrue(driver.describe(), screen.isInstance(driver.top()));
    }

    @Test
    public void theMatchingGameTakesARoleAndPairsTwoWaitingUsersIntoAChat() throws IOException {
        UserInfo wang = UsersTest.other("openid-小王", "小王", 2);
        // 小王 posts a comment through the API, and getUpdataUserSex sets her to 4 with a
        // description, so the game has her comment and a player to match.
        service.getUpdataScreens(wang.getLuyou_token(), Integer.parseInt(wang.getId()), "一起兜风").execute();
        service.getUpdataUserSex(wang.getLuyou_token(), Integer.parseInt(wang.getId()), 4, "活泼萝莉").execute();
        AppDriver driver = discovery();
        driver.click(R.id.fl_bureau_entry);
        driver.waitFor(Duration.ofSeconds(2));
        master.flame.danmaku.ui.widget.DanmakuView comments = driver.top().findViewById(R.id.danmaku_view);
        // The comment 小王 posted appears among the game's floating comments.
        assertTrue(comments.getDanmakuTexts().toString(), comments.getDanmakuTexts().contains("一起兜风"));
        driver.click(R.id.tv_play);
        driver.waitFor(Duration.ofSeconds(1));
        // Picks a role by its label and confirms; the chosen description is stored on the local
        // UserInfo.
        driver.click("精神小伙");
        driver.click(R.id.tv_btn);
        driver.waitFor(Duration.ofSeconds(1));
        assertTrue(driver.describe(), driver.top() instanceof com.syrezo.luyou.luyouim.activities.BureauMainActivity);
        assertEquals("精神小伙", UserInfo.getInstance().getSexDescribe());

        // 小王 waits; the match pairs the two and opens the chat with her.
        assertTrue(service.getFriendMatching(wang.getLuyou_token(), wang.getId()).execute().body().getData().isEmpty());
        driver.click(R.id.tv_match);
        until(driver, com.syrezo.luyou.luyouim.activities.BureauChatActivity.class);
        assertTrue(driver.describe(), driver.describe().contains("小王"));
        // After the match her query returns this user first, so the pairing is recorded on the
        // server.
        assertEquals(me(), String.valueOf(service.getFriendMatching(wang.getLuyou_token(), wang.getId())
                .execute().body().getData().get(0).getId()));
    }

    /** The matching game's main screen, opened for a user who has a role. */
    private static AppDriver game() {
        AppDriver driver = discovery();
        // Opens the game's main screen directly by router path, without going through the role
        // step.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/luyouim/bureau/MAIN").navigation();
        driver.waitFor(Duration.ofSeconds(1));
        return driver;
    }

    @Test
    public void theGamesOneCommentKeepsComingOverItsMainScreen() throws IOException {
        UserInfo wang = UsersTest.other("openid-小王", "小王", 2);
        service.getUpdataScreens(wang.getLuyou_token(), Integer.parseInt(wang.getId()), "一起兜风").execute();
        AppDriver driver = game();
        master.flame.danmaku.ui.widget.DanmakuView comments = driver.top().findViewById(R.id.danmaku_view);
        // Counts the comments shown now, then checks that more than two new ones arrive within 1.5
        // seconds of real time with only one comment seeded.
        int shown = comments.getDanmakuTexts().size();
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        assertTrue(shown + " then " + comments.getDanmakuTexts(), comments.getDanmakuTexts().size() > shown + 2);
    }

    /** The game's other main screen: its comments come once a second and its tab stays across a pause. */
    @Test
    public void theGamesHomeTabCommentsComeOnceASecondAndTheMoreTabStaysAfterAPause() {
        AppDriver driver = discovery();
        driver.startFromTop(new android.content.Intent(driver.app, com.syrezo.luyou.luyouim.activities.BureauMainActivityNew.class));
        // Left within the second after its comments are set up, and back.
        driver.startFromTop(new android.content.Intent(driver.app, com.syrezo.luyou.users.activities.AboutActivity.class));
        // Two seconds away and three back; at most 4 comments means they did not pile up while the
        // screen was away.
        driver.waitFor(Duration.ofSeconds(2));
        driver.back();
        driver.waitFor(Duration.ofSeconds(3));
        master.flame.danmaku.ui.widget.DanmakuView comments = driver.top().findViewById(R.id.danmaku_view);
        assertTrue(comments.getDanmakuTexts().toString(), comments.getDanmakuTexts().size() <= 4);
        // The More tab chosen before leaving must still be showing on return, checked by its
        // rename row.
        driver.click(R.id.tv_more);
        driver.startFromTop(new android.content.Intent(driver.app, com.syrezo.luyou.users.activities.AboutActivity.class));
        driver.back();
        assertTrue(driver.describe(), driver.top().findViewById(R.id.rl_edit_nick).isShown());
    }

    @Test
    public void aCancelledWaitLeavesTheQueueAndTheVirtualChatSendsReportsAndLeaves() throws IOException {
        UserInfo wang = UsersTest.other("openid-小王", "小王", 2);
        AppDriver driver = game();
        driver.click(R.id.tv_match);
        // The wait runs in real time; after 1.5 seconds the waiting dialog is dismissed, which
        // cancels the match.
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        driver.waitFor(Duration.ofMillis(500));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        driver.settle();
        assertEquals("取消匹配", driver.newToast());
        driver.waitFor(Duration.ofSeconds(1));
        // Cancelling removes this user from the queue, so 小王 finds nobody.
        assertTrue(service.getFriendMatching(wang.getLuyou_token(), wang.getId()).execute().body().getData().isEmpty());

        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/luyouim/bureau/chatVirtual").navigation();
        // Opens the virtual chat by router path and gives it three seconds before typing.
        driver.waitFor(Duration.ofSeconds(3));
        ((android.widget.EditText) driver.top().findViewById(R.id.matching_edit)).setText("你好呀");
        driver.click(R.id.matching_send);
        assertTrue(driver.describe(), driver.describe().contains("你好呀"));
        // Leaving the virtual chat returns to the game's main screen.
        driver.click(R.id.matching_chat_leave);
        assertTrue(driver.describe(), driver.top() instanceof com.syrezo.luyou.luyouim.activities.BureauMainActivity);

        // A report goes to the server, and the chat ends.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/luyouim/bureau/chatVirtual").navigation();
        driver.waitFor(Duration.ofSeconds(1));
        driver.click(R.id.matching_chat_screens_tt);
        // Choosing pop_politics_tt in the report popup sends the report and ends the chat.
        driver.click(R.id.pop_politics_tt);
        driver.waitFor(Duration.ofSeconds(1));
        assertEquals("举报成功", driver.newToast());
        // The server keeps reports in order, and the first one's user_id is this user.
        assertEquals(me(), String.valueOf(sServer.discovery.reports.get(0).get("user_id")));
        assertTrue(driver.describe(), driver.top() instanceof com.syrezo.luyou.luyouim.activities.BureauMainActivity);
    }

    @Test
    public void theMoreTabRenamesSendsACommentAndOpensTheRoleAndCarScreens() throws IOException {
        AppDriver driver = game();
        driver.click(R.id.tv_more);
        driver.click(R.id.rl_edit_nick);
        driver.click(R.id.tv_btn); // the nickname shown is taken as it is
        // Confirming the unchanged nickname closes the dialog.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        driver.click(R.id.rl_edit_nick);
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edit_input)).setText("兜风侠");
        driver.click(R.id.tv_btn);
        driver.waitFor(Duration.ofSeconds(1));
        // The new nickname is read back from the server's personal info, not from the screen.
        assertEquals("兜风侠", service.getPersonalInfo(me(), UserInfo.getInstance().getLuyou_token(), "1", "1.0.2")
                .execute().body().getData().getNickname());
        driver.click(R.id.tv_send_tanmu);
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edit_input)).setText("有人去海边吗");
        driver.click(R.id.tv_btn);
        driver.waitFor(Duration.ofSeconds(1));
        assertEquals("发布成功", driver.newToast());
        // The server's first stored comment holds the text that was sent.
        assertEquals("有人去海边吗", sServer.discovery.comments.get(0).get("content"));
        // The car row opens vehicle certification, and after going back the role row opens the
        // role screen.
        driver.click(R.id.rl_add_car);
        assertTrue(driver.describe(), driver.top() instanceof com.syrezo.luyou.users.activities.VehicleCertificationActivity);
        driver.back();
        driver.click(R.id.rl_select_sex);
        assertTrue(driver.describe(), driver.top() instanceof com.syrezo.luyou.luyouim.activities.BureauRegisterActivity);
    }
}
