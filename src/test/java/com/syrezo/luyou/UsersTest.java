/*
 * Tests for the Me tab and the screens it leads to: profiles, friends, editing one's info, QR
 * codes, settings, vehicle certification and VIP orders. They run against a LuyouServer and an IM
 * service object, and helpers seed both directly. The helpers create other users on the server and
 * IM, start the app signed in as 老司机 or as a visitor on the Me tab, open screens by ARouter route
 * with an "identify" extra, and read text, visibility or a decoded QR code. After server data
 * changes, the tests open and close the QR screen so the Me tab shows the new data. The @After
 * hook clears the signed-in user and the preset scan, and starts the server again.
 */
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
public class UsersTest {

    /**
     * Used to change VIP state, licence reviews and the app version, and to read orders.
     */
    private static LuyouServer sServer;
    /**
     * Calls the same server directly, to seed data and to check what the app saved.
     */
    private final AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
    /**
     * One shared IM object that holds friendships, friend requests, profiles and user sigs for
     * every user in the test.
     */
    private final ImServiceStandIn im = ImServiceStandIn.get();

    @BeforeClass
    public static void startServer() throws IOException {
        sServer = LuyouServer.start();
    }

    @After
    public void signOut() throws IOException {
        // Starting the server again drops its users;
        // aLicenceTheServerRefusesLeavesItsBrandToConfirmAgain depends on that same effect.
        UserManager.getInstance().setUserInfo(null);
        // Clears a preset scan result so it cannot leak into the next test's scanner.
        CaptureActivity.setNextScan(null);
        LuyouServer.start();
    }

    /** Another user, signed in on the server and IM (on another phone). */
    private UserInfo other(String openid, String nickname) throws IOException {
        // Sex 1, as the other overload's comment defines it.
        return other(openid, nickname, 1);
    }

    /** Another user of this sex (1 male, 2 female), signed in on the server and IM (on another phone). */
    static UserInfo other(String openid, String nickname, int sex) throws IOException {
        // Registers through the sign-in endpoint with the WeChat channel and the given openid; the
        // user comes from the data of the response body.
        UserInfo user = ServiceFactory.getService(AppService.class, AppService.BASE_URL).getUserSignInInfo(sex, "", "",
                "", "", "", "", nickname, "wechat", openid, "", "").execute().body().getData();
        // The user needs a sig and a profile on IM so that the app can chat with them and show
        // their nickname.
        ImServiceStandIn.get().issueUserSig(user.getId());
        ImServiceStandIn.get().setProfile(user.getId(), nickname, "", sex, null);
        return user;
    }

    /**
     * A request followed by an agree-and-add response makes the two users friends; the deletion
     * test later checks both friend lists.
     */
    private void befriend(String me, String friend) {
        im.requestFriend(friend, me, "");
        im.respondFriend(me, friend, TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
    }

    /** The app from its first start, as a visitor or signed in as 老司机, on the Me tab. */
    static AppDriver start(boolean visitor) {
        // Signs in only if nobody is signed in, so a test that signed in 老司机 itself and issued an
        // IM sig keeps that user.
        if (!visitor && !UserManager.getInstance().isLogin()) {
            new AppDriver().signIn("openid-me", "老司机");
        }
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));
        if (visitor) {
            driver.click("先随便看看");
        }
        assertTrue(driver.describe(), driver.top() instanceof MainActivity);
        // Every caller starts on the Me tab, in both the visitor case and the signed-in case.
        driver.click("我的");
        return driver;
    }

    private static String me() {
        return UserManager.getInstance().getUserInfo().getId();
    }

    private static void open(AppDriver driver, String route, String identify) {
        // The "identify" extra carries the user id; it is null for routes that need none.
        ARouter.getInstance().build(route).withString("identify", identify).navigation();
        // Lets the routed activity come up, so driver.top() is the new screen.
        driver.settle();
    }

    private static boolean shown(AppDriver driver, int id) {
        View view = driver.top().findViewById(id);
        // A view that is missing counts as not shown; isShown also needs the view's ancestors to
        // be visible.
        return view != null && view.isShown();
    }

    /** The picture, as the picture picker hands it back. */
    static void pick(AppDriver driver, String name) throws IOException {
        // Answers the open picker request with RESULT_OK and a file Uri for the test picture; the
        // one-second wait lets the app handle the result and any upload.
        driver.answerOtherApp(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(driver.picture(name))));
        driver.waitFor(Duration.ofSeconds(1));
    }

    /** The photo wall's slot, scrolled into view. */
    private static View slot(AppDriver driver, RecyclerView wall, int slot) {
        // RecyclerView binds only items on screen, so the slot is scrolled in first or its view
        // holder could be null.
        wall.scrollToPosition(slot);
        driver.settle();
        return wall.findViewHolderForAdapterPosition(slot).itemView;
    }

    private void publish(UserInfo user, String text) throws IOException {
        // Publishes a text-only share (empty picture list) directly on the server, so it appears
        // in profiles and shares without using the app.
        service.getAddShareAndCache(user.getLuyou_token(), user.getId(), 0, text, 0, new int[]{1}, new String[0]).execute();
    }

    static String text(AppDriver driver, int id) {
        // Assumes the view is a TextView; anything else throws ClassCastException.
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

        // VIP type "1" with an end date, plus a submitted licence that is then rejected, gives the
        // VIP look and the failure mark.
        sServer.users.setVip(me(), "1", "2027-06-30");
        service.putLicenseInfo(me(), "宝马", "licence.jpg").execute();
        sServer.users.reviewLicense(me(), false);
        // Opening and closing the QR screen makes the Me tab show the server's new data.
        driver.click(R.id.setting_qr_code);
        driver.back();
        assertEquals("2027-06-30 到期", text(driver, R.id.setting_vip_end_time));
        assertTrue(shown(driver, R.id.setting_vip_type_iv));
        assertTrue(shown(driver, R.id.view_vehicle_fail_flag));
        // The UserInfo singleton is also updated with the VIP type.
        assertEquals("1", UserInfo.getInstance().getVip());

        // A monthly VIP has the month mark; the end of VIP brings the normal look back.
        sServer.users.setVip(me(), "2", "2027-01-18");
        driver.click(R.id.setting_qr_code);
        driver.back();
        // Compares the drawable's source resource through the Robolectric shadow; type "2" must
        // give the month image.
        assertEquals(R.drawable.ic_user_profile_vip_month, org.robolectric.Shadows.shadowOf(
                ((ImageView) driver.top().findViewById(R.id.setting_vip_type_iv)).getDrawable()).getCreatedFromResId());
        // Type "0" with no end date returns the user to the normal look.
        sServer.users.setVip(me(), "0", "");
        driver.click(R.id.setting_qr_code);
        driver.back();
        assertFalse(shown(driver, R.id.setting_vip_end_time));
    }

    @Test
    public void eachEntryOfTheMeTabOpensItsScreenAndAVisitorIsSentToRegister() {
        AppDriver driver = start(false);
        // Entries and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] entries = {R.id.setting_iv, R.id.setting_info_rl, R.id.setting_vip_info, R.id.setting_qr_code,
                R.id.setting_preview, R.id.rl_vehicle_certification};
        Class<?>[] screens = {MoreOperActivity.class, EditPersonInfoActivity.class, VipPurchaseActivity.class,
                QrCodeActivity.class, UserProfileActivity.class, VehicleCertificationActivity.class};
        for (int i = 0; i < entries.length; i++) {
            driver.click(entries[i]);
            assertEquals(screens[i], driver.top().getClass());
            driver.back();
        }
        // Signs out through the settings and then comes back as a visitor, so the visitor case
        // uses the same app run.
        driver.click(R.id.setting_iv);
        driver.click(R.id.tv_more_logout);
        driver.click("确定");
        driver.click("先随便看看");
        driver.click("我的");
        // A visitor is shown this fixed nickname instead of a user's.
        assertEquals("小鹿", text(driver, R.id.setting_nick));
        driver.click(R.id.setting_vip_info);
        // A visitor who taps the VIP entry is sent to the register prompt, not to the purchase
        // screen.
        assertTrue(driver.describe(), driver.top() instanceof RegisterTipActivity);
    }

    @Test
    public void aProfileShowsTheUsersPhotosCarVipSharesAndTimelineAndAnUnknownUserThePlaceholder() throws IOException {
        UserInfo wang = other("openid-wang", "小王");
        // Two uploaded photos make the banner counter read "1/2"; the bytes themselves are not
        // checked.
        for (String name : new String[]{"a.png", "b.png"}) {
            okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/png"), new byte[]{1, 2});
            service.uploadUserPhoto(wang.getId(), okhttp3.MultipartBody.Part.createFormData("phone_img", name, body)).execute();
        }
        service.putLicenseInfo(wang.getId(), "奥迪", "licence.jpg").execute();
        // Only a passed review makes the car brand appear on the profile.
        sServer.users.reviewLicense(wang.getId(), true);
        sServer.users.setVip(wang.getId(), "2", "2027-01-18");
        publish(wang, "山里露营");
        AppDriver driver = start(false);
        open(driver, "/users/userprofile", wang.getId());
        assertEquals("小王", text(driver, R.id.user_name_tv));
        assertEquals("奥迪", text(driver, R.id.user_message_car_tt));
        assertEquals("1/2", text(driver, R.id.userinfo_banner_number));
        assertTrue(shown(driver, R.id.iv_vip_flag));
        // No interest tags were uploaded for this user, so the no-labels view is shown.
        assertTrue(shown(driver, R.id.tv_no_user_labels));
        assertTrue(driver.describe(), driver.describe().contains("山里露营"));

        driver.click(R.id.userinfo_trend);
        assertTrue(driver.describe(), driver.describe().contains("发布了分享：山里露营"));
        // Published after the profile loaded, so it appears only once the list is refreshed.
        publish(wang, "湖边钓鱼");
        // A 600-pixel downward drag on the refresh layout starts a pull-to-refresh; the
        // three-second wait lets the reload finish.
        driver.drag(driver.top().findViewById(R.id.user_profile_refresh), 0, 600);
        driver.waitFor(Duration.ofSeconds(3));
        assertTrue(driver.describe(), driver.describe().contains("发布了分享：湖边钓鱼"));

        // An id the server does not know shows the placeholder instead of a profile.
        open(driver, "/users/userprofile", "99999");
        assertTrue(shown(driver, R.id.userinfo_startshow));
    }

    @Test
    public void aFriendIsChattedWithANormalUserAsksThreeNonFriendsADayAndAFriendIsDeletedFromTheMenu() throws IOException {
        // Signed in before start, so start(false) does not sign in again and the IM sig issued
        // here stays in use.
        String me = new AppDriver().signIn("openid-me", "老司机").getId();
        im.issueUserSig(me);
        UserInfo wang = other("openid-wang", "小王");
        befriend(me, wang.getId());
        // Four non-friends, one more than the daily limit for a normal user.
        UserInfo[] others = {other("openid-1", "甲"), other("openid-2", "乙"), other("openid-3", "丙"), other("openid-4", "丁")};
        AppDriver driver = start(false);

        open(driver, "/users/userprofile", wang.getId());
        driver.click(R.id.userinfo_share_send);
        assertTrue(driver.describe(), driver.top() instanceof ChatActivity);
        driver.back();

        for (int i = 0; i < others.length; i++) {
            open(driver, "/users/userprofile", others[i].getId());
            driver.click(R.id.userinfo_share_send);
            // Indexes 0 to 2 must produce a friend request and index 3 must not; for example, i =
            // 3 expects an empty request list and a toast.
            assertEquals(i < 3, !im.getFriendRequests(others[i].getId()).isEmpty());
            if (i == 3) {
                assertEquals("普通用户每日只可添加三个好友", driver.newToast());
            }
            driver.back();
        }
        // A VIP has no limit.
        sServer.users.setVip(me, "1", "2027-06-30");
        // Refreshes the Me tab so the app sees the new VIP state before it retries the fourth
        // user.
        driver.click(R.id.setting_qr_code);
        driver.back();
        open(driver, "/users/userprofile", others[3].getId());
        driver.click(R.id.userinfo_share_send);
        assertFalse(im.getFriendRequests(others[3].getId()).isEmpty());
        driver.back();

        open(driver, "/users/userprofile", wang.getId());
        // On a friend's profile, the title menu asks to delete the friend; confirming removes the
        // friendship on both sides and returns to MainActivity.
        driver.click(R.id.img_user_title_menu);
        assertTrue(driver.describe(), driver.top() instanceof DialogActivity);
        driver.click("确定");
        driver.waitFor(Duration.ofSeconds(1));
        assertTrue(driver.describe(), driver.top() instanceof MainActivity);
        assertFalse(im.getFriends(me).contains(wang.getId()));
        assertFalse(im.getFriends(wang.getId()).contains(me));
    }

    @Test
    public void whomIAcceptIsAFriendOnTheirProfile() throws IOException {
        String me = new AppDriver().signIn("openid-me", "老司机").getId();
        im.issueUserSig(me);
        UserInfo wang = other("openid-wang", "小王");
        // Here the other user sends the request to me, so the friendship-handling screen has
        // something to accept.
        im.requestFriend(wang.getId(), me, "");
        AppDriver driver = start(false);
        // This route takes no user id.
        open(driver, "/luyouim/friendshiphandle", null);
        driver.click("同意");
        driver.back();
        open(driver, "/users/userprofile", wang.getId());
        // A friend's profile shows the send-message label on this button.
        assertEquals("发送消息", text(driver, R.id.user_add_tv));
    }

    @Test
    public void editingInfoKeepsTheNicknameAvatarAndPhotoWallOnTheServer() throws IOException {
        AppDriver driver = start(false);
        UserInfo me = UserManager.getInstance().getUserInfo();
        // The share is published before the rename, so the check below shows the server also
        // changed the nickname on an existing share.
        publish(me, "周末洗车");
        driver.click(R.id.setting_info_rl);
        ((TextView) driver.top().findViewById(R.id.et_nickname)).setText("新司机");
        driver.click(R.id.tv_sure);
        assertEquals("修改成功", driver.newToast());
        assertEquals("新司机", im.getProfile(me.getId()).getNickName());
        // The first of this user's own shares now carries the new nickname.
        assertEquals("新司机", service.getShareInInfoStaggered(me.getLuyou_token(), me.getId(), "self", 0, 0)
                .execute().body().getData().get(0).getNickname());

        driver.click(R.id.rl_header);
        driver.click("从相册选择");
        pick(driver, "face.png");
        String avatar = service.getUserInfo(me.getId()).execute().body().getData().getAvatar();
        // The server stores the avatar under a .jpg name even though a .png was picked.
        assertTrue(avatar, avatar.endsWith(".jpg"));
        // The IM face URL is the image host prefix plus the stored avatar name.
        assertEquals("http://images.example/" + avatar, im.getProfile(me.getId()).getFaceUrl());

        RecyclerView wall = driver.top().findViewById(R.id.rv_photo);
        // Fills slots 0 to 2, each through a click, the album choice and the picker answer.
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
        // Drags slot 1 to the right by the gap between its left edge and slot 2's, so the order
        // becomes originals 0, 2, 1.
        driver.touch(wall, second, slot(driver, wall, 2).getLeft() - second.getLeft(), 0, true);
        // Slot 2 now holds the original second photo, so deleting it leaves originals 0 and 2,
        // which the last assertions check.
        slot(driver, wall, 2).findViewById(R.id.riv_photo).performClick();
        driver.click("删除照片");
        driver.waitFor(Duration.ofSeconds(1));
        java.util.List<com.syrezo.luyou.common.model.usercenter.PersonInfo.DataBean.PhonesBean> kept =
                service.getUserInfo(me.getId()).execute().body().getData().getPhones();
        assertEquals(2, kept.size());
        assertEquals(phones.get(0).getId(), kept.get(0).getId());
        assertEquals(phones.get(2).getId(), kept.get(1).getId());
    }

    /** What the screen's QR code (qr_iv) says. */
    private static String qrCode(AppDriver driver) throws Exception {
        // Assumes the QR view holds a BitmapDrawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) driver.top().findViewById(R.id.qr_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Reads all ARGB pixels row by row, using the width as the stride, which
        // RGBLuminanceSource expects.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The hybrid binarizer turns the pixels into black and white for the QR reader, which
        // throws if it finds no code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void inviteFriendsInTheSettingsShowsTheServersDownloadLinkAsACode() throws Exception {
        AppDriver driver = start(false);
        driver.click(R.id.setting_iv);
        driver.click("邀请好友");
        // The invite code carries the download address the server returns.
        assertEquals("http://app-host.example/download/luyou-1.0.2.apk", qrCode(driver));
    }

    @Test
    public void myQrCodeEncodesMyIdAndScanningOneOpensThatProfileOnceTheCameraIsAllowed() throws Exception {
        UserInfo wang = other("openid-wang", "小王");
        AppDriver driver = start(false);
        driver.click(R.id.setting_qr_code);
        // My own code is the app's user_id prefix followed by my id.
        assertEquals("luyou://user_id=" + me(), qrCode(driver));
        driver.back();

        // With the camera denied, scanning opens a dialog that asks for the permission instead of
        // the scanner.
        org.robolectric.Shadows.shadowOf(driver.app).denyPermissions(Manifest.permission.CAMERA);
        driver.click(R.id.luyou_scan);
        assertTrue(driver.describe(), driver.top() instanceof DialogActivity);
        assertTrue(driver.describe(), driver.describe().contains("扫一扫需要获得相机权限授权，前往授权"));
        driver.back();
        org.robolectric.Shadows.shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA);
        // Presets what the scanner returns, so the scan reads this user's code and the app opens
        // their profile.
        CaptureActivity.setNextScan("luyou://user_id=" + wang.getId());
        driver.click(R.id.luyou_scan);
        driver.waitFor(Duration.ofSeconds(1));
        assertTrue(driver.describe(), driver.top() instanceof UserProfileActivity);
        assertEquals("小王", text(driver, R.id.user_name_tv));
    }

    @Test
    public void theSettingsClearTheCacheCheckTheVersionShowAboutAndTheAgreementAndShareTheApp() throws IOException {
        AppDriver driver = start(false);
        // A 2048-byte file makes the cache size non-zero before clearing.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(driver.app.getCacheDir(), "old"))) {
            out.write(new byte[2048]);
        }
        driver.click(R.id.setting_iv);
        // The text is the failure message, so a failure shows the size that was read.
        assertFalse(text(driver, R.id.tv_gen_cache), "0B".equals(text(driver, R.id.tv_gen_cache)));
        driver.click(R.id.rl_clear_cache);
        driver.waitFor(Duration.ofSeconds(2));
        assertEquals("0B", text(driver, R.id.tv_gen_cache));
        assertEquals("缓存已清除", driver.newToast());

        driver.click(R.id.rl_chech_version);
        // While the server's version matches the app's, the check only shows this toast.
        assertEquals("当前已是最新版本", driver.newToast());
        // A newer server version makes the next check show the update dialog with that version.
        sServer.users.setVersion("1.0.3");
        driver.click(R.id.rl_chech_version);
        assertTrue(driver.describe(), driver.describe().contains("1.0.3"));
        // Updating opens AdActivity, with the share page passed as the "loadUrl" extra.
        driver.click("立即更新");
        assertTrue(driver.describe(), driver.top() instanceof AdActivity);
        assertEquals(driver.app.getString(R.string.share_page_url), driver.top().getIntent().getStringExtra("loadUrl"));
        driver.back();

        driver.click(R.id.tv_about_us);
        assertEquals("版本号 1.0.2", text(driver, R.id.tv_version_value));
        // A long click on the business-contact row copies its text to the clipboard.
        driver.top().findViewById(R.id.ll_business_coop).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) driver.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("路友", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        driver.back();
        driver.click(R.id.tv_user_protocal);
        assertEquals(driver.app.getString(R.string.service_protocal_page_url), driver.top().getIntent().getStringExtra("loadUrl"));
        driver.back();

        // Share targets and the expected not-installed toasts are paired by index.
        int[] targets = {R.id.iv_share_to_wx_session, R.id.iv_share_to_weibo, R.id.iv_share_to_qq};
        String[] answers = {"您还没有安装微信", "您还没有安装微博", "您还没有安装QQ"};
        for (int i = 0; i < targets.length; i++) {
            // The share panel is reopened for each target.
            driver.click(R.id.tv_share_app);
            driver.click(targets[i]);
            assertEquals(answers[i], driver.newToast());
        }
        driver.click(R.id.tv_share_app);
        driver.click(R.id.tv_copy_url);
        assertEquals(driver.app.getString(R.string.share_page_url), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aLicenceIsReadSubmittedRejectedSubmittedAgainPassedAndThenTheCarChanged() throws IOException {
        AppDriver driver = start(false);
        // The first round is rejected; the second round starts on the not-passed panel, is then
        // passed, and checks the car brand.
        for (boolean passed : new boolean[]{false, true}) {
            driver.click(R.id.rl_vehicle_certification);
            // The upload form; after a rejection, with the not-passed panel.
            assertTrue(shown(driver, R.id.ll_put));
            // The not-passed panel appears only after a rejection, which is exactly the round
            // where passed is true.
            assertEquals(passed, shown(driver, R.id.rl_not_pass));
            // Next stays disabled until a licence photo has been picked.
            assertFalse(driver.top().findViewById(R.id.tv_next_step).isEnabled());
            driver.click(R.id.cv_put_photo);
            driver.click("从相册选择");
            pick(driver, "licence.png");
            driver.click(R.id.tv_next_step);
            // The brand read from the picture must be non-empty and shown on the screen; it is
            // kept to compare with the passed result.
            String brand = text(driver, R.id.tv_brand);
            assertTrue(driver.describe(), !brand.isEmpty() && driver.describe().contains(brand));
            driver.click(R.id.tv_sure);
            driver.waitFor(Duration.ofSeconds(1));
            assertTrue(shown(driver, R.id.rl_sure_close));
            driver.back();
            driver.click(R.id.rl_vehicle_certification);
            // Pending: the confirmation panel without its close button.
            assertTrue(shown(driver, R.id.rl_sure_close));
            assertFalse(shown(driver, R.id.tv_sure_close));
            driver.back();
            // The review is decided on the server only after the app shows the submission as
            // pending.
            sServer.users.reviewLicense(me(), passed);
            if (passed) {
                driver.click(R.id.rl_vehicle_certification);
                assertTrue(shown(driver, R.id.rl_result));
                assertEquals(brand, text(driver, R.id.tv_first_car));
            }
        }
        // After the pass, the replace and add-more options each show their own panel.
        driver.click(R.id.ll_replace);
        assertTrue(shown(driver, R.id.iv_replace_pass));
        driver.click(R.id.ll_more);
        assertTrue(shown(driver, R.id.iv_more_pass));
        driver.back();
        driver.click(R.id.rl_vehicle_certification);
        // Reopening the screen still shows the replace panel.
        assertTrue(shown(driver, R.id.iv_replace_pass));
    }

    @Test
    public void aLicenceTheServerRefusesLeavesItsBrandToConfirmAgain() throws IOException {
        AppDriver driver = start(false);
        driver.click(R.id.rl_vehicle_certification);
        driver.click(R.id.cv_put_photo);
        driver.click("从相册选择");
        pick(driver, "licence.png");
        driver.click(R.id.tv_next_step);
        // The server no longer knows this user.
        LuyouServer.start();
        driver.click(R.id.tv_sure);
        // On failure, the confirmation panel does not appear and the brand panel stays open for
        // another try.
        assertFalse(shown(driver, R.id.rl_sure_close));
        assertTrue(shown(driver, R.id.rl_brand));
    }

    @Test
    public void aVipIsOrderedForAMonthOrAYearFromTheEndOfTheCurrentOneButNeverPaidHere() throws IOException {
        AppDriver driver = start(false);
        driver.click(R.id.setting_vip_info);
        // Chooses the month option before committing.
        driver.click(R.id.vip_month_view);
        driver.click(R.id.vip_commit);
        assertTrue(driver.describe(), driver.top() instanceof PayActivity);
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        Calendar end = Calendar.getInstance();
        // The month term runs 30 days from today, in the screen's yyyy.MM.dd format.
        end.add(Calendar.DATE, 30);
        assertEquals("VIP会员月费订单(1个月)", text(driver, R.id.pay_item_name));
        assertEquals("10.00", text(driver, R.id.pay_item_price));
        assertEquals(day.format(new Date()) + " - " + day.format(end.getTime()), text(driver, R.id.pay_item_term));
        // WeChat is not on this machine: the order is made and nothing more happens.
        driver.click(R.id.pay_commit);
        // The server records each order together with its payment channel.
        assertEquals("wechat", sServer.users.orders.get(0).get("channel"));
        assertTrue(driver.top() instanceof PayActivity);
        // Switches to Alipay; the failed payment shows a toast, returns to MainActivity and leaves
        // the VIP type at "0".
        driver.click(R.id.pay_ali_rl);
        driver.click(R.id.pay_commit);
        driver.waitFor(Duration.ofSeconds(1));
        assertEquals("支付失败", driver.newToast());
        assertEquals("alipay", sServer.users.orders.get(1).get("channel"));
        assertTrue(driver.describe(), driver.top() instanceof MainActivity);
        assertEquals("0", UserInfo.getInstance().getVip());

        // A yearly VIP renewing: the term starts the day after the current one ends.
        sServer.users.setVip(me(), "1", "2027-06-30");
        // Refreshes the Me tab so the purchase screen uses the new VIP end date.
        driver.click(R.id.setting_qr_code);
        driver.back();
        driver.click(R.id.setting_vip_info);
        // The month option is not clicked this time, and the order is the yearly one, as its name
        // shows.
        driver.click(R.id.vip_commit);
        assertEquals("VIP会员年费订单(12个月)", text(driver, R.id.pay_item_name));
        // The term starts the day after the current VIP ends, not on today's date.
        assertEquals("2027.07.01 - 2028.07.06", text(driver, R.id.pay_item_term));
    }
}
