package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.activities.MainActivity;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.ResultBean;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.luyouim.activities.ChatActivity;
import com.syrezo.luyou.luyouim.activities.GroupMemberActivity;
import com.syrezo.luyou.luyouim.activities.ReplaceGroupDataActivity;
import com.syrezo.luyou.server.LuyouServer;
import com.tencent.imsdk.ImServiceStandIn;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsGroupInfoType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Groups: making one, join requests, the group's page (members, number, notifications, the
 * owner's edits, quitting and dismissing) and the list of my groups.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * Seeds users, plays the other members' actions (join, modify, dismiss) and is read back to
     * check what the app did.
     */
    private final ImServiceStandIn im = ImServiceStandIn.get();
    private String me;

    @BeforeClass
    public static void startServer() throws IOException {
        LuyouServer.start();
    }

    /**
     * Clears the signed-in user and calls LuyouServer.start() again before the next test signs in.
     */
    @After
    public void signOut() throws IOException {
        UserManager.getInstance().setUserInfo(null);
        LuyouServer.start();
    }

    /** Signs a user in, makes 小王 (20001) and 老李 (20002) in IM, and starts the app. */
    private AppDriver start() {
        // signIn returns the new user; its id becomes owner or member in each test's groups.
        me = new AppDriver().signIn("openid-me", "老司机").getId();
        im.issueUserSig(me);
        // Empty custom maps, so these users carry no VIP, car or GID values.
        im.setProfile("20001", "小王", "", 1, new HashMap<>());
        im.setProfile("20002", "老李", "", 1, new HashMap<>());
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));
        assertTrue(driver.top() instanceof MainActivity);
        return driver;
    }

    /** The owner makes a group through the server that anyone may join; the members join it. */
    static String group(String owner, String name, String... members) throws IOException {
        // With applyjoin FreeAccess, members join at once and each joinGroup below must return
        // true. The group made on the create screen differs: its first joinGroup returns false and
        // waits for the owner.
        Map<String, String> params = new HashMap<>();
        params.put("id", owner);
        params.put("groupname", name);
        params.put("applyjoin", "FreeAccess");
        // execute() calls the server synchronously on the test thread; a one-byte JPEG part is
        // enough for the create form's avatar.
        ResultBean result = ServiceFactory.getService(AppService.class, AppService.BASE_URL).createGroup(params,
                MultipartBody.Part.createFormData("avatar", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1})))
                .execute().body();
        // The IM group id comes back as tencent_id; the tests pass it to IM and to ChatInfo.
        String id = result.getData().getTencent_id();
        for (String member : members) {
            assertTrue(ImServiceStandIn.get().joinGroup(member, id, ""));
        }
        return id;
    }

    private static void open(AppDriver driver, String route) {
        ARouter.getInstance().build(route).navigation();
        // Settles so the routed screen is on top before the caller inspects it.
        driver.settle();
    }

    /** The group's page, from its chat's title. */
    private static GroupMemberActivity openGroupPage(AppDriver driver, String groupId, String name) {
        // The page is reached from the chat's title button; the cast below relies on the assertion
        // that GroupMemberActivity is on top.
        ChatActivity.navToChat(driver.app, new ChatInfo(groupId, name, TIMConversationType.Group));
        driver.settle();
        driver.click(R.id.title_more_img);
        assertTrue(driver.describe(), driver.top() instanceof GroupMemberActivity);
        return (GroupMemberActivity) driver.top();
    }

    @Test
    public void aGroupIMakeOpensItsChatAndOneWhoAppliesJoinsWhenIAccept() throws IOException {
        AppDriver driver = start();
        open(driver, "/luyouim/vipcreategroup");
        ((EditText) driver.top().findViewById(R.id.create_group_edit)).setText("周末自驾群");
        driver.click(R.id.group_avatar);
        driver.click("从相册选择");
        // The album picker is answered the way another app would return it: RESULT_OK with a
        // picture file as the data.
        driver.answerOtherApp(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(driver.picture("face.png"))));
        driver.click(R.id.pulic_add_relative);
        driver.click("下一步");

        assertEquals("创建群成功", driver.newToast());
        assertTrue(driver.top() instanceof ChatActivity);
        // The create screen ends on the new group's chat, and its ChatInfo extra carries the IM
        // group id.
        String groupId = ((ChatInfo) driver.top().getIntent().getSerializableExtra("chatInfo")).getId();
        assertEquals(me, im.getGroupInfo(groupId).getGroupOwner());
        assertEquals("周末自驾群", im.getGroupInfo(groupId).getGroupName());

        // The group asks the owner: 小王's application waits for me.
        assertFalse(im.joinGroup("20001", groupId, "带上我"));
        open(driver, "/luyouim/groupmanagemessage");
        assertTrue(driver.describe(), driver.describe().contains("小王 | 申请加入 周末自驾群 群"));
        driver.click(R.id.new_friend_agree);
        assertTrue(driver.describe(), driver.describe().contains("已处理"));
        // IM lists the owner first, then the applicant, and only after the agree click.
        assertEquals(Arrays.asList(me, "20001"), im.getGroupMembers(groupId));
    }

    @Test
    public void theOwnerSeesMembersAndNumberKeepsQuietRenamesAndDismissesTheGroup() throws Exception {
        AppDriver driver = start();
        // 20001 and 20002 join a group the signed-in user owns, so the page shows owner controls
        // such as 解散该群.
        String groupId = group(me, "周末自驾群", "20001", "20002");
        openGroupPage(driver, groupId, "周末自驾群");
        String screen = driver.describe();
        assertTrue(screen, screen.contains("周末自驾群 | 群ID (100001)"));
        assertTrue(screen, screen.contains("老司机 | 群主 | 小王 | 老李 | 消息免打扰 | 举报 | 解散该群"));

        // Quiet: kept by IM and shown when the page opens again.
        driver.click(R.id.no_receive);
        // selfInfo reads the setting back from IM, not from the page.
        assertEquals(TIMGroupReceiveMessageOpt.ReceiveNotNotify, selfInfo(driver, groupId).getRecvOpt());
        driver.back();
        openGroupPage(driver, groupId, "周末自驾群");
        // After reopening, radio_on shows the page reflects the quiet setting kept by IM;
        // getCreatedFromResId names the drawable the ImageView was given.
        assertEquals(R.drawable.radio_on, shadowOf(((ImageView) driver.top().findViewById(R.id.no_receive)).getDrawable()).getCreatedFromResId());

        // A new name and face; the members get the tip.
        driver.click(R.id.rl_group_data);
        assertTrue(driver.top() instanceof ReplaceGroupDataActivity);
        ((EditText) driver.top().findViewById(R.id.et_group_name)).setText("周末自驾二群");
        driver.click(R.id.iv_group_avatar);
        driver.answerOtherApp(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(driver.picture("face.png"))));
        driver.click(R.id.tv_save);
        assertEquals("修改成功", driver.newToast());
        assertTrue(driver.describe(), driver.describe().contains("周末自驾二群 | 群ID (100001)"));
        List<TIMMessage> messages = im.getMessages("20001", TIMConversationType.Group, groupId);
        // The newest message in 20001's view of the group must be a tips element listing the name
        // change, then the face change, in that order.
        TIMMessage tip = messages.get(messages.size() - 1);
        assertEquals(TIMElemType.GroupTips, tip.getElement(0).getType());
        assertEquals(TIMGroupTipsGroupInfoType.ModifyName, ((TIMGroupTipsElem) tip.getElement(0)).getGroupInfoList().get(0).getType());
        assertEquals(TIMGroupTipsGroupInfoType.ModifyFaceUrl, ((TIMGroupTipsElem) tip.getElement(0)).getGroupInfoList().get(1).getType());
        assertTrue(im.getGroupInfo(groupId).getFaceUrl().startsWith("http://images.example/"));

        // Dismissed after the confirm dialog: gone for everyone.
        driver.click("解散该群");
        // Nothing is dismissed until 确定 is clicked in the DialogActivity.
        assertTrue(driver.top() instanceof DialogActivity);
        driver.click("确定");
        assertEquals("已解散该群", driver.newToast());
        assertTrue(driver.top() instanceof MainActivity);
        // Owner and member both lose the group, and the groups list opened afterward has no rows.
        assertTrue(im.getGroups(me).isEmpty());
        assertTrue(im.getGroups("20001").isEmpty());
        open(driver, "/luyouim/groupcontactlist");
        assertEquals(0, ((RecyclerView) driver.top().findViewById(R.id.list)).getAdapter().getItemCount());
    }

    private TIMGroupSelfInfo selfInfo(AppDriver driver, String groupId) {
        // A one-element holder for the callback; it stays null if onError runs or if no callback
        // has arrived by the time settle returns.
        TIMGroupSelfInfo[] self = new TIMGroupSelfInfo[1];
        TIMGroupManager.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo info) {
                self[0] = info;
            }
        });
        driver.settle();
        return self[0];
    }

    @Test
    public void aMemberQuitsAfterTheConfirmDialog() throws IOException {
        AppDriver driver = start();
        // 20001 owns the group and the signed-in user is only a member, so the owner-only iv_right
        // control must stay hidden.
        String groupId = group("20001", "车友会", me);
        openGroupPage(driver, groupId, "车友会");
        assertFalse(driver.top().findViewById(R.id.iv_right).isShown());
        driver.click("删除并退出");
        driver.click("确定");
        assertEquals("已退出该群", driver.newToast());
        assertTrue(driver.top() instanceof MainActivity);
        // Quitting removes only the signed-in user; the owner stays as the sole member.
        assertEquals(Collections.singletonList("20001"), im.getGroupMembers(groupId));
    }

    @Test
    public void myGroupsFollowARenameAndADismissAndOpenTheirChat() throws IOException {
        AppDriver driver = start();
        String kept = group("20001", "车友会", me);
        String dismissed = group("20002", "夜骑群", me);
        // This Private group is made only in IM; the list must leave it out while showing the two
        // groups made through the server.
        im.createGroup("20001", "Private", "家人群", "", null, Collections.singletonList(me));
        // The Message tab hears of the dismissal and tells the list.
        driver.click(R.id.tab_message);
        open(driver, "/luyouim/groupcontactlist");
        assertTrue(driver.describe(), driver.describe().contains("车友会 | 夜骑群") && !driver.describe().contains("家人群"));

        // The rename and the dismissal come from other users inside IM; after settle the open list
        // must show both.
        im.modifyGroup("20001", kept, "车友总会", null, null, null, null);
        im.dismissGroup("20002", dismissed);
        driver.settle();
        String screen = driver.describe();
        assertTrue(screen, screen.contains("车友总会") && !screen.contains("夜骑群"));

        driver.click("车友总会");
        assertTrue(driver.top() instanceof ChatActivity);
        assertEquals(kept, ((ChatInfo) driver.top().getIntent().getSerializableExtra("chatInfo")).getId());
    }

    @Test
    public void lookAllShowsEveryMemberPastTheFirstTwentyFive() throws IOException {
        AppDriver driver = start();
        List<String> members = new ArrayList<>(Collections.singletonList(me));
        // 26 extra users, 31000 to 31025, and the signed-in user join a group owned by 20001,
        // giving 28 members. The page first shows 25 rows, and 查看全部 shows all 28.
        for (int i = 0; i < 26; i++) {
            im.setProfile("3" + (1000 + i), "车友" + i, "", 1, new HashMap<>());
            members.add("3" + (1000 + i));
        }
        String groupId = group("20001", "车友会", members.toArray(new String[0]));
        RecyclerView list = openGroupPage(driver, groupId, "车友会").findViewById(R.id.list);
        assertEquals(25, list.getAdapter().getItemCount());
        driver.click("查看全部");
        assertEquals(28, list.getAdapter().getItemCount());
    }

    @Test
    public void theOwnerComesFirstAmongTheMembersWhereverIMListsThem() throws Exception {
        AppDriver driver = start();
        String groupId = group("20002", "车友会", me, "20001");
        GroupMemberActivity page = openGroupPage(driver, groupId, "车友会");
        List<TIMUserProfile> profiles = new ArrayList<>();
        for (String id : Arrays.asList(me, "20001", "20002")) {
            profiles.add(im.getProfile(id));
        }
        // refreshMemberList is private, so it is reached by reflection; renaming it or changing
        // its single List parameter makes getDeclaredMethod throw NoSuchMethodException.
        Method refresh = GroupMemberActivity.class.getDeclaredMethod("refreshMemberList", List.class);
        refresh.setAccessible(true);
        // The profiles list the owner 20002 last, so the assertions show the page moves the owner
        // to the first row, with its owner flag, ahead of the signed-in user.
        refresh.invoke(page, profiles);
        driver.settle();
        RecyclerView list = page.findViewById(R.id.list);
        assertEquals("老李", ((TextView) list.getChildAt(0).findViewById(R.id.nick)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_owner_flag).getVisibility());
        assertEquals("老司机", ((TextView) list.getChildAt(1).findViewById(R.id.nick)).getText().toString());
    }
}
