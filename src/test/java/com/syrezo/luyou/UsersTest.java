package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syrezo.luyou.activities.LoginActivity;
import com.syrezo.luyou.activities.MainActivity;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.common.activities.RegisterTipActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.luyouad.activities.AdActivity;
import com.syrezo.luyou.luyouim.activities.ChatActivity;
import com.syrezo.luyou.server.LuyouServer;
import com.syrezo.luyou.users.activities.AboutActivity;
import com.syrezo.luyou.users.activities.EditPersonInfoActivity;
import com.syrezo.luyou.users.activities.MoreOperActivity;
import com.syrezo.luyou.users.activities.PayActivity;
import com.syrezo.luyou.users.activities.QrCodeActivity;
import com.syrezo.luyou.users.activities.UserProfileActivity;
import com.syrezo.luyou.users.activities.VehicleCertificationActivity;
import com.syrezo.luyou.users.activities.VipPurchaseActivity;
import com.tencent.imsdk.ImServiceStandIn;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/**
 * The Me tab, profiles, editing one's info, the QR code, the settings, the vehicle certification
 * and VIP purchase.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsersTest {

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
        CaptureActivity.setNextScan(null);
        LuyouServer.start();
    }

    /** Another user, signed in on the server and IM (on another phone). */
    private UserInfo other(String openid, String nickname) throws IOException {
        UserInfo user = service.getUserSignInInfo(1, "", "", "", "", "", "", nickname, "wechat", openid, "", "")
                .execute().body().getData();
        im.issueUserSig(user.getId());
        im.setProfile(user.getId(), nickname, "", 1, null);
        return user;
    }

    private void befriend(String me, String friend) {
        im.requestFriend(friend, me, "");
        im.respondFriend(me, friend, TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
    }

    /** The app from its first start, as a visitor or signed in as 老司机, on the Me tab. */
    private static AppDriver start(boolean visitor) {
        if (!visitor && !UserManager.getInstance().isLogin()) {
            new AppDriver().signIn("openid-me", "老司机");
        }
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));
        if (visitor) {
            driver.click("先随便看看");
        }
        assertTrue(driver.describe(), driver.top() instanceof MainActivity);
        driver.click("我的");
        return driver;
    }

    private static String me() {
        return UserManager.getInstance().getUserInfo().getId();
    }

    private static void open(AppDriver driver, String route, String identify) {
        ARouter.getInstance().build(route).withString("identify", identify).navigation();
        driver.settle();
    }

    private static boolean shown(AppDriver driver, int id) {
        View view = driver.top().findViewById(id);
        return view != null && view.isShown();
    }

    /** The picture, as the picture picker hands it back. */
    private static void pick(AppDriver driver, String name) throws IOException {
        driver.answerOtherApp(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(driver.picture(name))));
        driver.waitFor(Duration.ofSeconds(1));
    }

    /** The photo wall's slot, scrolled into view. */
    private static View slot(AppDriver driver, RecyclerView wall, int slot) {
        wall.scrollToPosition(slot);
        driver.settle();
        return wall.findViewHolderForAdapterPosition(slot).itemView;
    }

    private void publish(UserInfo user, String text) throws IOException {
        service.getAddShareAndCache(user.getLuyou_token(), user.getId(), 0, text, 0, new int[]{1}, new String[0]).execute();
    }

    private static String text(AppDriver driver, int id) {
        return ((TextView) driver.top().findViewById(id)).getText().toString();
    }

    @Test
    public void theMeTabTakesTheVipLookAndTheVehicleMarkFromTheServer() throws IOException {
        AppDriver driver = start(false);
        assertEquals("老司机", text(driver, R.id.setting_nick));
        // A normal user: no term, no VIP mark; no certification: no failure mark.
        assertFalse(shown(driver, R.id.setting_vip_end_time));
        assertFalse(shown(driver, R.id.setting_vip_type_iv));
        assertFalse(shown(driver, R.id.view_vehicle_fail_flag));

        sServer.users.setVip(me(), "1", "2027-06-30");
        service.putLicenseInfo(me(), "宝马", "licence.jpg").execute();
        sServer.users.reviewLicense(me(), false);
        driver.click(R.id.setting_qr_code);
        driver.back();
        assertEquals("2027-06-30 到期", text(driver, R.id.setting_vip_end_time));
        assertTrue(shown(driver, R.id.setting_vip_type_iv));
        assertTrue(shown(driver, R.id.view_vehicle_fail_flag));
        assertEquals("1", UserInfo.getInstance().getVip());

        // A monthly VIP has the month mark; the end of VIP brings the normal look back.
        sServer.users.setVip(me(), "2", "2027-01-18");
        driver.click(R.id.setting_qr_code);
        driver.back();
        assertEquals(R.drawable.ic_user_profile_vip_month, org.robolectric.Shadows.shadowOf(
                ((ImageView) driver.top().findViewById(R.id.setting_vip_type_iv)).getDrawable()).getCreatedFromResId());
        sServer.users.setVip(me(), "0", "");
        driver.click(R.id.setting_qr_code);
        driver.back();
        assertFalse(shown(driver, R.id.setting_vip_end_time));
    }

    @Test
    public void eachEntryOfTheMeTabOpensItsScreenAndAVisitorIsSentToRegister() {
        AppDriver driver = start(false);
        int[] entries = {R.id.setting_iv, R.id.setting_info_rl, R.id.setting_vip_info, R.id.setting_qr_code,
                R.id.setting_preview, R.id.rl_vehicle_certification};
        Class<?>[] screens = {MoreOperActivity.class, EditPersonInfoActivity.class, VipPurchaseActivity.class,
                QrCodeActivity.class, UserProfileActivity.class, VehicleCertificationActivity.class};
        for (int i = 0; i < entries.length; i++) {
            driver.click(entries[i]);
            assertEquals(screens[i], driver.top().getClass());
            driver.back();
        }
        driver.click(R.id.setting_iv);
        driver.click(R.id.tv_more_logout);
        driver.click("确定");
        driver.click("先随便看看");
        driver.click("我的");
        driver.click(R.id.setting_qr_code);
        assertTrue(driver.describe(), driver.top() instanceof RegisterTipActivity);
    }

    @Test
    public void aProfileShowsTheUsersPhotosCarVipSharesAndTimelineAndAnUnknownUserThePlaceholder() throws IOException {
        UserInfo wang = other("openid-wang", "小王");
        for (String name : new String[]{"a.png", "b.png"}) {
            okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/png"), new byte[]{1, 2});
            service.uploadUserPhoto(wang.getId(), okhttp3.MultipartBody.Part.createFormData("phone_img", name, body)).execute();
        }
        service.putLicenseInfo(wang.getId(), "奥迪", "licence.jpg").execute();
        sServer.users.reviewLicense(wang.getId(), true);
        sServer.users.setVip(wang.getId(), "2", "2027-01-18");
        publish(wang, "山里露营");
        AppDriver driver = start(false);
        open(driver, "/users/userprofile", wang.getId());
        assertEquals("小王", text(driver, R.id.user_name_tv));
        assertEquals("奥迪", text(driver, R.id.user_message_car_tt));
        assertEquals("1/2", text(driver, R.id.userinfo_banner_number));
        assertTrue(shown(driver, R.id.iv_vip_flag));
        assertTrue(shown(driver, R.id.tv_no_user_labels));
        assertTrue(driver.describe(), driver.describe().contains("山里露营"));

        driver.click(R.id.userinfo_trend);
        assertTrue(driver.describe(), driver.describe().contains("发布了分享：山里露营"));
        publish(wang, "湖边钓鱼");
        driver.drag(driver.top().findViewById(R.id.user_profile_refresh), 0, 600);
        driver.waitFor(Duration.ofSeconds(3));
        assertTrue(driver.describe(), driver.describe().contains("发布了分享：湖边钓鱼"));

        open(driver, "/users/userprofile", "99999");
        assertTrue(shown(driver, R.id.userinfo_startshow));
    }

    @Test
    public void aFriendIsChattedWithANormalUserAsksThreeNonFriendsADayAndAFriendIsDeletedFromTheMenu() throws IOException {
        String me = new AppDriver().signIn("openid-me", "老司机").getId();
        im.issueUserSig(me);
        UserInfo wang = other("openid-wang", "小王");
        befriend(me, wang.getId());
        UserInfo[] others = {other("openid-1", "甲"), other("openid-2", "乙"), other("openid-3", "丙"), other("openid-4", "丁")};
        AppDriver driver = start(false);

        open(driver, "/users/userprofile", wang.getId());
        driver.click(R.id.userinfo_share_send);
        assertTrue(driver.describe(), driver.top() instanceof ChatActivity);
        driver.back();

        for (int i = 0; i < others.length; i++) {
            open(driver, "/users/userprofile", others[i].getId());
            driver.click(R.id.userinfo_share_send);
            assertEquals(i < 3, !im.getFriendRequests(others[i].getId()).isEmpty());
            if (i == 3) {
                assertEquals("普通用户每日只可添加三个好友", driver.newToast());
            }
            driver.back();
        }
        // A VIP has no limit.
        sServer.users.setVip(me, "1", "2027-06-30");
        driver.click(R.id.setting_qr_code);
        driver.back();
        open(driver, "/users/userprofile", others[3].getId());
        driver.click(R.id.userinfo_share_send);
        assertFalse(im.getFriendRequests(others[3].getId()).isEmpty());
        driver.back();

        open(driver, "/users/userprofile", wang.getId());
        driver.click(R.id.img_user_title_menu);
        assertTrue(driver.describe(), driver.top() instanceof DialogActivity);
        driver.click("确定");
        driver.waitFor(Duration.ofSeconds(1));
        assertTrue(driver.describe(), driver.top() instanceof MainActivity);
        assertFalse(im.getFriends(me).contains(wang.getId()));
        assertFalse(im.getFriends(wang.getId()).contains(me));
    }

    @Test
    public void editingInfoKeepsTheNicknameAvatarAndPhotoWallOnTheServer() throws IOException {
        AppDriver driver = start(false);
        UserInfo me = UserManager.getInstance().getUserInfo();
        publish(me, "周末洗车");
        driver.click(R.id.setting_info_rl);
        ((TextView) driver.top().findViewById(R.id.et_nickname)).setText("新司机");
        driver.click(R.id.tv_sure);
        assertEquals("修改成功", driver.newToast());
        assertEquals("新司机", im.getProfile(me.getId()).getNickName());
        assertEquals("新司机", service.getShareInInfoStaggered(me.getLuyou_token(), me.getId(), "self", 0, 0)
                .execute().body().getData().get(0).getNickname());

        driver.click(R.id.rl_header);
        driver.click("从相册选择");
        pick(driver, "face.png");
        String avatar = service.getUserInfo(me.getId()).execute().body().getData().getAvatar();
        assertTrue(avatar, avatar.endsWith(".jpg"));
        assertEquals(avatar, im.getProfile(me.getId()).getFaceUrl());

        RecyclerView wall = driver.top().findViewById(R.id.rv_photo);
        for (int slot = 0; slot < 3; slot++) {
            slot(driver, wall, slot).findViewById(R.id.riv_photo).performClick();
            driver.click("从相册选择");
            pick(driver, "photo" + slot + ".png");
        }
        java.util.List<com.syrezo.luyou.common.model.usercenter.PersonInfo.DataBean.PhonesBean> phones =
                service.getUserInfo(me.getId()).execute().body().getData().getPhones();
        assertEquals(3, phones.size());
        // The second photo dragged after the third, then deleted there.
        View second = slot(driver, wall, 1);
        driver.touch(wall, second, slot(driver, wall, 2).getLeft() - second.getLeft(), 0, true);
        slot(driver, wall, 2).findViewById(R.id.riv_photo).performClick();
        driver.click("删除照片");
        driver.waitFor(Duration.ofSeconds(1));
        java.util.List<com.syrezo.luyou.common.model.usercenter.PersonInfo.DataBean.PhonesBean> kept =
                service.getUserInfo(me.getId()).execute().body().getData().getPhones();
        assertEquals(2, kept.size());
        assertEquals(phones.get(0).getId(), kept.get(0).getId());
        assertEquals(phones.get(2).getId(), kept.get(1).getId());
    }
}
