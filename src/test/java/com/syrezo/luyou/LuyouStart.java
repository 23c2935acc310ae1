package com.syrezo.luyou;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.activities.SplashActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.server.LuyouServer;
import com.tencent.imsdk.ImServiceStandIn;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.friendship.TIMFriendResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app as the launcher does, with the server stand-in on this machine, and plays the
 * steps of the setting "luyou.steps" (separated by ";"):
 * click:TEXT, link:TEXT, tap:VIEW_ID_NAME, scroll:LIST_ID_NAME:POSITION, scan:TEXT, type:TEXT, send (the keyboard's send key), grant, deny:PERMISSION (such as CAMERA), wait:SECONDS, sleep:SECONDS (real time, for the app's timers),
 * back (to a dialog or popup over the screen if one shows), signin:NICKNAME, wechat:NICKNAME (WeChat is installed and answers a sign-in for that WeChat user),
 * friendsays:NAME:TEXT, group:NAME:GROUP, restart, home (the app to the background), notification (a tap on the newest),
 * picture and video (the picker or camera answers with a new picture, or a short MP4 video).
 * After each step it prints the screen on top (the activity and its texts, then its dialogs and popups), the toasts and the
 * routes that no screen holds yet, and writes a PNG of the screen under target/screens/.
 * Not part of the test run: the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuyouStart {

    private static LuyouServer sServer;
    private int mShots;
    private int mLogsSeen;
    /** The WeChat user who agrees when the app asks WeChat to sign in, once wechat:NICKNAME came. */
    private String mWeChatUser;
    private final java.util.Set<android.app.Notification> mNotificationsSeen = new java.util.HashSet<>();

    @BeforeClass
    public static void startServer() throws IOException {
        sServer = LuyouServer.start();
        System.out.println("server stand-in at " + sServer.address());
    }

    @Test
    public void start() throws IOException {
        File[] old = new File("target/screens").listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        AppDriver driver = new AppDriver();
        driver.launch(SplashActivity.class);
        show(driver, "start");
        for (String step : System.getProperty("luyou.steps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            String[] parts = step.trim().split(":", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            switch (parts[0]) {
                case "click":
                    driver.click(arg);
                    break;
                case "link":
                    driver.clickLink(arg);
                    break;
                case "type":
                    firstEditText(driver.top().getWindow().getDecorView()).setText(arg);
                    driver.settle();
                    break;
                case "send":
                    firstEditText(driver.top().getWindow().getDecorView()).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
                    driver.settle();
                    break;
                case "tap":
                    driver.click(driver.app.getResources().getIdentifier(arg, "id", driver.app.getPackageName()));
                    break;
                case "scroll":
                    ((androidx.recyclerview.widget.RecyclerView) driver.top().findViewById(driver.app.getResources()
                            .getIdentifier(arg.split(":")[0], "id", driver.app.getPackageName())))
                            .scrollToPosition(Integer.parseInt(arg.split(":")[1]));
                    driver.settle();
                    break;
                case "grant":
                    driver.answerPermissions();
                    break;
                case "deny":
                    driver.answerPermissions("android.permission." + arg);
                    break;
                case "wait":
                    driver.waitFor(Duration.ofSeconds(Long.parseLong(arg)));
                    break;
                case "sleep":
                    for (long end = System.currentTimeMillis() + Long.parseLong(arg) * 1000; System.currentTimeMillis() < end; ) {
                        driver.waitFor(Duration.ofMillis(200));
                    }
                    break;
                case "back":
                    driver.back();
                    break;
                case "signin":
                    driver.signIn("openid-" + arg, arg);
                    break;
                case "wechat":
                    driver.installWeChat();
                    mWeChatUser = arg;
                    break;
                case "friendsays":
                    friendSays(driver, arg.split(":", 2)[0], arg.split(":", 2)[1]);
                    break;
                case "group":
                    group(driver, arg.split(":", 2)[0], arg.split(":", 2)[1]);
                    break;
                case "home":
                    driver.home();
                    break;
                case "notification":
                    driver.tapNotification();
                    break;
                case "restart":
                    driver.launch(SplashActivity.class);
                    break;
                case "open":
                    ARouter.getInstance().build(arg).navigation();
                    driver.settle();
                    break;
                case "picture":
                    driver.answerOtherApp(android.app.Activity.RESULT_OK,
                            new android.content.Intent().setData(android.net.Uri.fromFile(driver.picture("picture.png"))));
                    break;
                case "video":
                    driver.answerOtherApp(android.app.Activity.RESULT_OK, new android.content.Intent()
                            .setDataAndType(android.net.Uri.fromFile(driver.video("clip.mp4")), "video/mp4"));
                    break;
                case "scan":
                    com.yzq.zxinglibrary.android.CaptureActivity.setNextScan(arg);
                    break;
                case "applies":
                    applies(driver, arg.split(":", 2)[0], arg.split(":", 2)[1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            android.content.Intent asked = driver.otherAppRequest();
            if (mWeChatUser != null && asked != null && asked.getComponent() != null
                    && "com.tencent.mm".equals(asked.getComponent().getPackageName())) {
                String code = java.util.UUID.randomUUID().toString();
                sServer.weChat.code(code, mWeChatUser);
                System.out.println("wechat: " + mWeChatUser + " agrees, code " + code);
                driver.answerWeChat(code);
            }
            show(driver, step.trim());
        }
    }

    /**
     * Another user, NAME, becomes the signed-in user's friend on IM (if not yet) and writes TEXT.
     */
    private static void friendSays(AppDriver driver, String name, String text) {
        String me = UserManager.getInstance().getUserInfo().getId();
        String friend = String.valueOf(20000 + Math.abs(name.hashCode()) % 10000);
        ImServiceStandIn im = ImServiceStandIn.get();
        if (im.getProfile(friend) == null) {
            im.issueUserSig(friend);
            im.setProfile(friend, name, "", 1, null);
            im.requestFriend(friend, me, "");
            im.respondFriend(me, friend, TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
            driver.settle();
        }
        im.sendText(friend, me, TIMConversationType.C2C, text);
        driver.settle();
    }

    /**
     * Another user, NAME, makes the group GROUP through the server as the create screen on NAME's
     * phone does; anyone may join it.
     */
    private static void group(AppDriver driver, String name, String group) throws IOException {
        com.syrezo.luyou.common.model.UserInfo owner = UsersTest.other("openid-" + name, name, 1);
        GroupsTest.group(owner.getId(), group);
        driver.settle();
    }

    /** Another user, NAME, applies to join the signed-in user's group named GROUP. */
    private static void applies(AppDriver driver, String name, String group) {
        String user = String.valueOf(20000 + Math.abs(name.hashCode()) % 10000);
        ImServiceStandIn im = ImServiceStandIn.get();
        if (im.getProfile(user) == null) {
            im.issueUserSig(user);
            im.setProfile(user, name, "", 1, null);
        }
        for (String id : im.getGroups(UserManager.getInstance().getUserInfo().getId())) {
            if (im.getGroupInfo(id).getGroupName().equals(group)) {
                im.joinGroup(user, id, "");
            }
        }
        driver.settle();
    }

    private static android.widget.EditText firstEditText(android.view.View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = firstEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(AppDriver driver, String step) throws IOException {
        System.out.println("== " + step);
        System.out.println("screen: " + (driver.inBackground() ? "[home screen: the app is in the background]" : driver.describe()));
        for (android.app.Notification notification : driver.notifications()) {
            if (mNotificationsSeen.add(notification)) {
                System.out.println("notification: " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
        }
        android.widget.VideoView player = driver.isClosed() || driver.inBackground() ? null
                : driver.top().findViewById(com.syrezo.luyou.common.R.id.video_view);
        if (player != null) {
            org.robolectric.shadows.ShadowVideoView shadow = org.robolectric.Shadows.shadowOf(player);
            System.out.println("video: " + (shadow.getCurrentVideoState() == org.robolectric.shadows.ShadowVideoView.START
                    ? "playing " : "stopped ") + shadow.getVideoPath());
        }
        String toast = driver.newToast();
        if (toast != null) {
            System.out.println("toast: " + toast);
        }
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ARouter");
        for (; mLogsSeen < logs.size(); mLogsSeen++) {
            System.out.println("router: " + logs.get(mLogsSeen).msg);
        }
        if (driver.askedPermissions() != null) {
            System.out.println("permissions asked: " + String.join(", ", driver.askedPermissions()));
        }
        if (!driver.isClosed() && !driver.inBackground()) {
            File png = new File("target/screens", String.format("%02d-%s.png", ++mShots, driver.top().getClass().getSimpleName()));
            driver.screenshot(png);
            System.out.println("picture: " + png.getPath());
        }
    }
}
