/*
 * Robolectric tests that drive the app through AppDriver against LuyouServer and the IM service
 * reached through ImServiceStandIn.get(). They cover the IM login at start, the Message tab's
 * fixed rows and entries, conversation rows, background notifications, deleting a conversation and
 * signing out. Most tests begin with startWithAFriendsMessage, which prepares a signed-in user
 * with one accepted friend who has sent a text, starts the app from the splash and opens the
 * Message tab. The server starts once for the class and again after each test, with the stored
 * user cleared, so each test begins signed out. Screens are checked as the text from
 * driver.describe(), where visible texts are joined by " | ".
 */
package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.activities.MainActivity;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.common.activities.RegisterTipActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.utils.InitModel;
import com.syrezo.luyou.common.utils.MessageEvent;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.luyouim.activities.ContactActivity;
import com.syrezo.luyou.luyouim.activities.FriendshipManageMessageActivity;
import com.syrezo.luyou.luyouim.activities.GroupContactListActivity;
import com.syrezo.luyou.luyouim.activities.GroupManageMessageActivity;
import com.syrezo.luyou.server.LuyouServer;
import com.syrezo.luyou.share.activities.AgreesActivity;
import com.syrezo.luyou.share.activities.CommentsActivity;
import com.tencent.imsdk.ImServiceStandIn;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMVideoElem;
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

/**
 * IM sign-in at the start, and the Message tab: the built-in entries and the conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    /**
     * IM id of the friend that startWithAFriendsMessage sets up; later tests send messages from it
     * and look for its nickname 小王.
     */
    static final String FRIEND = "20001";

    @BeforeClass
    public static void startServer() throws IOException {
        LuyouServer.start();
    }

    @After
    public void signOut() throws IOException {
        // The user is cleared before the server restarts, so the next test's start finds no stored
        // sign-in.
        UserManager.getInstance().setUserInfo(null);
        LuyouServer.start();
    }

    /** A signed-in user with a friend who has written to them, started to the Message tab. */
    static AppDriver startWithAFriendsMessage() {
        // The AppDriver made here only performs the sign-in; the driver the test goes on to use
        // comes from the splash start below.
        UserInfo me = new AppDriver().signIn("openid-me", "老司机");
        ImServiceStandIn im = ImServiceStandIn.get();
        // Both ids get a user sig before either takes part in the IM calls that follow.
        im.issueUserSig(me.getId());
        im.issueUserSig(FRIEND);
        // The nickname 小王 is the text the friend's conversation row and notifications are checked
        // against.
        im.setProfile(FRIEND, "小王", "", 1, null);
        im.requestFriend(FRIEND, me.getId(), "来自路友的朋友");
        // The request and the agreeing answer together make the two ids friends before any message
        // is sent.
        im.respondFriend(me.getId(), FRIEND, TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
        // This single text becomes the friend's conversation, with one unread message.
        im.sendText(FRIEND, me.getId(), TIMConversationType.C2C, "周末去自驾吗");

        AppDriver driver = SplashTest.firstStart();
        // Six seconds is enough for the splash to hand over to MainActivity, which the next line
        // checks.
        driver.waitFor(Duration.ofSeconds(6));
        assertTrue(driver.top() instanceof MainActivity);
        driver.click("消息");
        return driver;
    }

    @Test
    public void aSignedInStartLogsInToImAndListsTheConversations() {
        AppDriver driver = startWithAFriendsMessage();
        // The IM login user must be the app user's id, so the IM login happened during the start.
        assertEquals(UserManager.getInstance().getUserInfo().getId(), TIMManager.getInstance().getLoginUser());

        String screen = driver.describe();
        assertTrue(screen, screen.contains("小鹿"));
        assertTrue(screen, screen.contains("推送消息"));
        assertTrue(screen, screen.contains("通知消息"));
        assertTrue(screen, screen.contains("小王 | "));
        assertTrue(screen, screen.contains("周末去自驾吗"));
        // Four adapter rows: the three fixed rows and the friend's conversation, which is child 3
        // of the list.
        assertEquals(4, ((ListView) driver.top().findViewById(R.id.conversation_list)).getAdapter().getCount());
        // The badge shows 1 for the one unread text from startWithAFriendsMessage.
        assertEquals("1", ((TextView) list(driver).getChildAt(3).findViewById(R.id.no_read_msg_muber)).getText().toString());

        // Left with Back and started again: only the new list listens to the messages.
        int listening = MessageEvent.getInstance().countObservers();
        // After Back and a fresh start, the observer count matches the count taken before, so the
        // destroyed list dropped its observer when the new one added its own.
        driver.back();
        driver.launch(com.syrezo.luyou.activities.SplashActivity.class);
        driver.waitFor(Duration.ofSeconds(6));
        driver.click("消息");
        assertEquals(listening, MessageEvent.getInstance().countObservers());
    }

    static ListView list(AppDriver driver) {
        return driver.top().findViewById(R.id.conversation_list);
    }

    @Test
    public void aConversationShowsTheSummaryOfItsLastMessageAndMovesUp() throws IOException {
        AppDriver driver = startWithAFriendsMessage();
        String me = UserManager.getInstance().getUserInfo().getId();
        ImServiceStandIn im = ImServiceStandIn.get();
        im.issueUserSig("20002");
        // 老李 carries the member field with value "2", which the vip_iv checks below rely on.
        im.setProfile("20002", "老李", "", 1, java.util.Map.of(UserManager.CUSTOM_VIP, "2".getBytes()));
        im.requestFriend("20002", me, "");
        im.respondFriend(me, "20002", TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
        im.sendText("20002", me, TIMConversationType.C2C, "在吗");
        driver.settle();
        // 老李's text is newer, so his row is placed above 小王's.
        assertTrue(driver.describe(), driver.describe().indexOf("老李") < driver.describe().indexOf("小王"));

        // A 64-byte file of zeros in the cache dir serves as the path for every media element
        // below.
        File file = new File(driver.app.getCacheDir(), "trip.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        // One element of each kind, in the same order as the summaries array, so index i pairs an
        // element with its expected summary text.
        TIMElem[] elems = {new TIMImageElem(), new TIMSoundElem(), new TIMVideoElem(), new TIMFileElem()};
        ((TIMImageElem) elems[0]).setPath(file.getPath());
        ((TIMSoundElem) elems[1]).setPath(file.getPath());
        ((TIMSoundElem) elems[1]).setDuration(3);
        ((TIMVideoElem) elems[2]).setVideoPath(file.getPath());
        ((TIMFileElem) elems[3]).setPath(file.getPath());
        ((TIMFileElem) elems[3]).setFileName("trip.png");
        String[] summaries = {"[图片]", "[语音]", "[视频]", "[文件]"};
        for (int i = 0; i < elems.length; i++) {
            TIMMessage message = new TIMMessage();
            message.addElement(elems[i]);
            // Each media message from 小王 moves his row back above 老李's, which the first assertion
            // of each round checks.
            im.send(FRIEND, me, TIMConversationType.C2C, message);
            driver.settle();
            String screen = driver.describe();
            assertTrue(screen, screen.indexOf("小王") < screen.indexOf("老李"));
            // Either form is accepted, depending on whether describe() joins the summary to the
            // name or shows it as a field of its own.
            assertTrue(screen, screen.contains("小王 | " + summaries[i]) || screen.contains(summaries[i] + " | "));
        }
        // Five unread: the first text from startWithAFriendsMessage plus the four media messages.
        assertEquals("5", ((TextView) list(driver).getChildAt(3).findViewById(R.id.no_read_msg_muber)).getText().toString());
        // 老李 is a yearly member: his row shows it, 小王's does not.
        assertEquals(View.INVISIBLE, list(driver).getChildAt(3).findViewById(R.id.vip_iv).getVisibility());
        assertEquals(View.VISIBLE, list(driver).getChildAt(4).findViewById(R.id.vip_iv).getVisibility());

        // A row swiped open and dragged shut again: the next tap on another row opens its chat.
        View row = list(driver).getChildAt(3);
        // Dragging left 300 opens 小王's row and dragging right 300 shuts it again; the zero-length
        // drag on child 4, now 老李's row, then acts as a tap.
        driver.drag(row, -300, 0);
        driver.drag(row, 300, 0);
        driver.drag(list(driver).getChildAt(4), 0, 0);
        assertTrue(driver.describe(), driver.top() instanceof com.syrezo.luyou.luyouim.activities.ChatActivity);
    }

    @Test
    public void aFriendRequestAndAJoinRequestShowAsRowsThatOpenTheirScreens() {
        AppDriver driver = startWithAFriendsMessage();
        String me = UserManager.getInstance().getUserInfo().getId();
        ImServiceStandIn im = ImServiceStandIn.get();
        im.issueUserSig("20002");
        im.setProfile("20002", "老李", "", 1, null);
        // No answer follows this request, so it stays pending and shows as the 新的朋友 row.
        im.requestFriend("20002", me, "");
        // TIM_GROUP_ADD_AUTH makes joining need approval, so 小王's join becomes a request that the
        // group's creator sees.
        String group = im.createGroup(me, "Public", "周末自驾群", "", TIMGroupAddOpt.TIM_GROUP_ADD_AUTH, null);
        im.joinGroup(FRIEND, group, "");
        driver.settle();
        String screen = driver.describe();
        assertTrue(screen, screen.contains("新的朋友 | ") && screen.contains("老李 请求添加你为好友"));
        assertTrue(screen, screen.contains("入群申请 | ") && screen.contains("小王 申请加入 周末自驾群"));

        driver.click("新的朋友");
        assertTrue(driver.describe(), driver.top() instanceof FriendshipManageMessageActivity);
        // Agreeing settles the only pending friend request, so after Back the 新的朋友 row is gone
        // while the join request row stays.
        driver.click("同意");
        driver.back();
        assertFalse(driver.describe().contains("新的朋友"));
        driver.click("入群申请");
        assertTrue(driver.describe(), driver.top() instanceof GroupManageMessageActivity);
    }

    @Test
    public void theEntriesOpenContactsMyGroupsLikesAndComments() {
        AppDriver driver = startWithAFriendsMessage();
        // entries and screens are parallel arrays: each entry's text is tapped and must open the
        // class at the same index, and Back returns to the tab for the next one.
        String[] entries = {"通讯录", "群组", "赞", "评论"};
        Class<?>[] screens = {ContactActivity.class, GroupContactListActivity.class, AgreesActivity.class, CommentsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            driver.click(entries[i]);
            assertEquals(screens[i], driver.top().getClass());
            driver.back();
        }
    }

    @Test
    public void aVisitorsEntryAsksToSignIn() {
        AppDriver driver = UsersTest.start(true);
        driver.click("消息");
        driver.click("通讯录");
        // With no signed-in user, the 通讯录 entry leads to RegisterTipActivity rather than to the
        // contacts screen.
        assertTrue(driver.describe(), driver.top() instanceof RegisterTipActivity);
    }

    @Test
    public void aMessageInTheBackgroundPostsANotificationThatOpensTheApp() {
        AppDriver driver = startWithAFriendsMessage();
        String me = UserManager.getInstance().getUserInfo().getId();
        ImServiceStandIn.get().sendText(FRIEND, me, TIMConversationType.C2C, "在吗");
        driver.settle();
        // While the app is in the foreground, an incoming message posts no notification.
        assertTrue(driver.notifications().isEmpty());

        driver.home();
        ImServiceStandIn.get().sendText(FRIEND, me, TIMConversationType.C2C, "到了吗");
        driver.waitFor(Duration.ofSeconds(1));
        // After Home, exactly one notification is posted, titled with the sender's nickname and
        // carrying the message text.
        assertEquals(1, driver.notifications().size());
        Notification notification = driver.notifications().get(0);
        assertEquals("小王", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("到了吗", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping the notification brings the app back to the foreground with MainActivity on top.
        driver.tapNotification();
        assertFalse(driver.inBackground());
        assertTrue(driver.describe(), driver.top() instanceof MainActivity);

        // A face that cannot be loaded still lets the notification out.
        ImServiceStandIn.get().setProfile(FRIEND, null, "http://images.example/gone.jpg", null, null);
        driver.home();
        ImServiceStandIn.get().sendText(FRIEND, me, TIMConversationType.C2C, "出发了");
        // The face URL cannot be loaded; within two seconds the notification is still posted with
        // the new text.
        driver.waitFor(Duration.ofSeconds(2));
        assertEquals("出发了", driver.notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aSwipedConversationIsDeleted() {
        AppDriver driver = startWithAFriendsMessage();
        String me = UserManager.getInstance().getUserInfo().getId();
        View row = list(driver).getChildAt(3);
        driver.drag(row, -300, 0);
        // Once the drag has swiped the row open, the delete icon inside it can be tapped.
        driver.click(row.findViewById(R.id.iv_delete_conversation_item));

        // Only the three fixed rows remain, and the conversation is also gone from the IM side for
        // this user.
        assertEquals(3, list(driver).getAdapter().getCount());
        assertFalse(driver.describe().contains("小王"));
        assertTrue(ImServiceStandIn.get().conversations(me).isEmpty());
    }

    @Test
    public void signingOutLeavesImAndTheNextUserHasTheirOwnConversations() {
        AppDriver driver = startWithAFriendsMessage();
        // The sign-out question is opened directly as a DialogActivity; confirming it with 确定 logs
        // out of IM, leaving the login user empty.
        DialogActivity.navToDialog(driver.top(), 12, "是否退出登录");
        driver.settle();
        driver.click("确定");
        assertEquals("", TIMManager.getInstance().getLoginUser());

        // The next user signs in as the sign-in screen does after a sign-out.
        driver.signIn("openid-next", "新车主");
        String next = UserManager.getInstance().getUserInfo().getId();
        // IM is started again by hand and the main screen is opened by its route, the same order
        // the sign-in screen follows.
        InitModel.getInstance().initIM();
        ARouter.getInstance().build("/main/main").navigation();
        driver.settle();
        driver.click("消息");
        assertEquals(next, TIMManager.getInstance().getLoginUser());
        // Three rows: the fixed ones only, none of the earlier user's conversations.
        assertEquals(3, list(driver).getAdapter().getCount());
    }
}
