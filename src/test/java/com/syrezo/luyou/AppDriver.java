package com.syrezo.luyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.UserLoginResult;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.PushAndNotifyManager;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.List;
import java.util.Set;

/**
 * Plays the system's part for the app under Robolectric: starts the activities that the app
 * starts, keeps them in a stack, resumes the one below when the top one finishes, and lets a
 * person's actions (clicks, Back, permission answers, waiting) reach the screen on top.
 */
public class AppDriver {

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;
    private ShadowActivity.PermissionsRequest answered;
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();
    /** Screens stopped by the Home key; started again when they come back. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** For an activity started for a result: who waits for it, and the request. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    private Activity first;
    /** The system's permission screen covers the app until answerPermissions. */
    private boolean permissionScreen;
    /** Another app's screen (a picker, the camera) started for a result, until answerOtherApp. */
    private ShadowActivity.IntentForResult otherApp;
    private Activity otherAppCaller;

    private static AppDriver sLast;

    public AppDriver() {
        // A test is a new run of the app's process: the screens of the test before are gone, and so
        // is what the process kept in memory.
        if (sLast != null && sLast.app != app) {
            for (ActivityController<? extends Activity> controller : sLast.stack) {
                controller.get().finish();
            }
            while (!sLast.stack.isEmpty()) {
                try {
                    sLast.dropFinished();
                } catch (IllegalStateException e) {
                    // A window's redraw still waits on the previous run's main looper; the screen
                    // is destroyed all the same.
                }
            }
            forget(PushAndNotifyManager.getInstance(), "mDevOpenHelper", "mDaoMaster", "mDaoSession",
                    "mPushAndNotifyInfoDao", "mCurrPushInfo", "mCurrNotifyInfo");
            forget(com.syrezo.luyou.users.utils.FeedbackMessageManager.getInstance(), "mDevOpenHelper", "mDaoMaster",
                    "mDaoSession", "mFeedbackMessageDao");
            forget(com.syrezo.luyou.users.utils.QuestionInfoManager.getInstance(), "mDevOpenHelper", "mDaoMaster",
                    "mDaoSession", "mQuestionInfoDao");
            com.syrezo.luyou.common.base.BaseApplication.addFriendNumber = 0;
        }
        sLast = this;
        // The system keeps the last connectivity change as a sticky broadcast.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void forget(Object holder, String... fields) {
        try {
            for (String name : fields) {
                java.lang.reflect.Field field = holder.getClass().getDeclaredField(name);
                field.setAccessible(true);
                field.set(holder, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts an activity as the launcher does, and lets the app settle. */
    public Activity launch(Class<? extends Activity> cls) {
        start(new Intent(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Signs a WeChat user in on the server and stores the user the way the sign-in screen does
     * (WeChat itself is not on this machine).
     */
    public UserInfo signIn(String openid, String nickname) {
        try {
            UserLoginResult result = ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                    .getUserSignInInfo(1, "", "", "", "", "", "", nickname, "wechat", openid, "", "")
                    .execute().body();
            UserManager.getInstance().setUserInfo(result.getData());
            SharedPreferencesUtils.putBoolean("sp_visitor_mode", false);
            return result.getData();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether an activity of the class is open. */
    public boolean isOpen(Class<? extends Activity> cls) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (cls.isInstance(controller.get())) {
                return true;
            }
        }
        return false;
    }

    public boolean isClosed() {
        return stack.isEmpty();
    }

    /** Runs what is due on the main thread, and gives answers from the network time to come. */
    public void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = followStarts() | dropFinished();
            if (!changed && i >= 4) {
                return;
            }
            sleep(25);
        }
    }

    /** Lets the given time pass on the app's clock. */
    public void waitFor(Duration duration) {
        long step = Math.max(100, duration.toMillis() / 100);
        for (long passed = 0; passed < duration.toMillis(); passed += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            // Some real time too, for the answers from the network.
            sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            followStarts();
            dropFinished();
        }
        settle();
    }

    public void click(String text) {
        View view = find(top().getWindow().getDecorView(), text);
        for (int i = windowsOver().size() - 1; view == null && i >= 0; i--) {
            // A dialog or popup over the screen.
            view = find(windowsOver().get(i), text);
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + describe());
        }
        click(view);
    }

    public void click(int viewId) {
        View view = top().findViewById(viewId);
        for (int i = windowsOver().size() - 1; (view == null || !view.isShown()) && i >= 0; i--) {
            view = windowsOver().get(i).findViewById(viewId);
        }
        if (view == null) {
            throw new AssertionError("no view " + viewId + " on " + describe());
        }
        click(view);
    }

    /**
     * A finger's tap: refused on a view that is not shown or is disabled, or that a dialog covers,
     * which no finger can press.
     */
    public void click(View view) {
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId())
                : view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : view.toString();
        if (!view.isShown()) {
            throw new AssertionError("view " + name + " is not shown on " + describe());
        }
        if (!view.isEnabled()) {
            throw new AssertionError("view " + name + " is disabled on " + describe());
        }
        // A dialog takes the finger: only its own views and those of windows over it can be pressed.
        List<View> over = windowsOver();
        for (int i = over.size() - 1; i >= 0 && over.get(i) != view.getRootView(); i--) {
            if (!isPopup(over.get(i))) {
                throw new AssertionError("view " + name + " is under a dialog on " + describe());
            }
        }
        // A tap lands on the nearest view that takes taps.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Drags a finger over the view by dx, dy pixels (right, down if positive) and lets go. */
    public void drag(View view, int dx, int dy) {
        long time = android.os.SystemClock.uptimeMillis();
        float x = dx < 0 ? view.getWidth() * 3 / 4f : dx > 0 ? view.getWidth() / 4f : view.getWidth() / 2f;
        float y = dy < 0 ? view.getHeight() * 3 / 4f : dy > 0 ? view.getHeight() / 4f : view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE,
                    x + dx * step / 10f, y + dy * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    /** Starts a screen from the top one, as a caller in the app does. */
    public Activity startFromTop(Intent intent) {
        top().startActivity(intent);
        settle();
        return top();
    }

    /** Taps the link that holds the text. */
    public void clickLink(String text) {
        for (TextView view : texts(top().getWindow().getDecorView())) {
            if (view.getText() instanceof Spanned && view.getText().toString().contains(text)) {
                Spanned spanned = (Spanned) view.getText();
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    String linked = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
                    if (linked.contains(text)) {
                        span.onClick(view);
                        settle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no link \"" + text + "\" on " + describe());
    }

    /** The Back key, to the topmost window: a dialog or popup over the screen, else the screen. */
    public void back() {
        List<View> over = windowsOver();
        View window = over.isEmpty() ? top().getWindow().getDecorView() : over.get(over.size() - 1);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The Home key: the app goes to the background, each of its screens paused and stopped. */
    public void home() {
        for (ActivityController<? extends Activity> controller : stack) {
            pause(controller);
            if (stopped.add(controller)) {
                controller.stop();
            }
        }
        settle();
    }

    /** Whether the app is in the background: none of its screens shows. */
    public boolean inBackground() {
        return !stack.isEmpty() && stopped.containsAll(stack);
    }

    /** The notifications that the app posted and that are still there. */
    public List<android.app.Notification> notifications() {
        return shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /** A tap on the newest notification: its intent starts what it holds. */
    public void tapNotification() {
        android.app.Notification newest = null;
        for (android.app.Notification notification : notifications()) {
            if (newest == null || notification.when >= newest.when) {
                newest = notification;
            }
        }
        if (newest == null) {
            throw new AssertionError("no notification posted");
        }
        try {
            newest.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** The permissions that an activity asks for and has not had an answer to, or null. */
    public String[] askedPermissions() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity.PermissionsRequest request = shadowOf(stack.get(i).get()).getLastRequestedPermission();
            if (request != null && request != answered) {
                return request.requestedPermissions;
            }
        }
        return null;
    }

    /** Answers the pending permission request: all granted, or all but the ones denied. */
    public void answerPermissions(String... denied) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || request == answered) {
                continue;
            }
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            for (int p = 0; p < results.length; p++) {
                String permission = request.requestedPermissions[p];
                boolean deny = java.util.Arrays.asList(denied).contains(permission);
                if (deny) {
                    shadowOf(app).denyPermissions(permission);
                } else {
                    shadowOf(app).grantPermissions(permission);
                }
                results[p] = deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            }
            permissionScreen = false;
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            if (!stack.isEmpty()) {
                resume(topController());
            }
            settle();
            return;
        }
        throw new AssertionError("no permission request on " + describe());
    }

    /** What the app asked another app for (a picker, the camera), or null. */
    public Intent otherAppRequest() {
        return otherApp == null ? null : otherApp.intent;
    }

    /** Another app answers the app's request with a result and goes. */
    public void answerOtherApp(int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = otherApp;
        otherApp = null;
        shadowOf(otherAppCaller).receiveResult(request.intent, resultCode, data);
        resume(topController());
        settle();
    }

    /**
     * A finger on the list's item that moves by dx, dy and lets go; held still first for a long
     * press if hold.
     */
    public void touch(androidx.recyclerview.widget.RecyclerView list, View item, int dx, int dy, boolean hold) {
        long time = android.os.SystemClock.uptimeMillis();
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        }
        for (int step = 1; step <= 20; step++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            long now = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, now, android.view.MotionEvent.ACTION_MOVE,
                    x + dx * step / 20f, y + dy * step / 20f, 0));
        }
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, now, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        waitFor(Duration.ofSeconds(1));
    }

    /** The certificate that the WeChat app is signed with, which the WeChat SDK checks it by. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836"
            + "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c"
            + "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603"
            + "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433"
            + "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043"
            + "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a"
            + "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458"
            + "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9"
            + "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914"
            + "99";

    /** WeChat is installed on the phone (WeChat itself is not on this machine: answerWeChat plays it). */
    public void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /**
     * WeChat, asked to sign the user in, agrees and starts the app's WXEntryActivity with the code,
     * as the WeChat app does: its answer carries WeChat's token and checksum, which the SDK checks.
     */
    public void answerWeChat(String code) {
        if (otherApp == null || !"com.tencent.mm".equals(otherApp.intent.getComponent().getPackageName())) {
            throw new AssertionError("WeChat was not asked on " + describe());
        }
        otherApp = null;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = answer;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        settle();
    }

    /** A new picture file in the app's cache, one solid colour, as a picker or the camera would give. */
    public File picture(String name) throws IOException {
        File picture = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF1E88E5);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /**
     * A short video file in the app's cache, as the camera or a picker would give: an MP4 file (its
     * type box, with no frames) of three seconds, the length that the device's media framework reports.
     */
    public File video(String name) throws IOException {
        File video = new File(app.getCacheDir(), name);
        try (java.io.DataOutputStream out = new java.io.DataOutputStream(new FileOutputStream(video))) {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(512);
            out.writeBytes("isommp41");
        }
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(video.getPath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        return video;
    }

    /** What the list's adapter tells the list from now on: rows inserted [0] and removed [1]. */
    public static int[] rowsTold(androidx.recyclerview.widget.RecyclerView list) {
        int[] rows = new int[2];
        list.getAdapter().registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                rows[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                rows[1] += count;
            }
        });
        return rows;
    }

    /** The text of the latest toast, if one showed since the last call; else null. */
    public String newToast() {
        if (ShadowToast.shownToastCount() == toastsSeen) {
            return null;
        }
        toastsSeen = ShadowToast.shownToastCount();
        View view = ShadowToast.getLatestToast().getView();
        if (view == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // A toast that shows a layout: its texts.
        StringBuilder text = new StringBuilder();
        for (TextView textView : texts(view)) {
            text.append(text.length() > 0 ? " " : "").append(textView.getText());
        }
        return text.toString();
    }

    /** The top activity and the texts that show on it, then those of each dialog or popup over it. */
    public String describe() {
        Activity activity = top();
        if (activity == null) {
            return "[closed]";
        }
        StringBuilder sb = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
        List<View> windows = new ArrayList<>(windowsOver());
        windows.add(0, activity.getWindow().getDecorView());
        for (View window : windows) {
            if (window != windows.get(0)) {
                sb.append(isPopup(window) ? " | [popup]" : " | [dialog]");
            }
            for (TextView view : texts(window)) {
                if (view.isShown() && view.getText().length() > 0) {
                    sb.append(" | ").append(view.getText());
                }
            }
        }
        return sb.toString();
    }

    /** The shown windows over the top activity's own (its dialogs and popups), the lowest first. */
    private List<View> windowsOver() {
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        List<View> over = new ArrayList<>();
        for (int i = windows.indexOf(top().getWindow().getDecorView()) + 1; i > 0 && i < windows.size(); i++) {
            if (windows.get(i).isShown() && !ownerGone(windows.get(i))) {
                over.add(windows.get(i));
            }
        }
        return over;
    }

    /** Whether the window is a dialog of a destroyed screen, which the system removes with it. */
    private static boolean ownerGone(View window) {
        android.content.Context context = window.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    private static boolean isPopup(View window) {
        int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
        return type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
    }

    /** Draws the top activity's window into a PNG, with its dialogs and popups where they show. */
    public void screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View window : windowsOver()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(android.graphics.Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            android.graphics.Rect at = new android.graphics.Rect();
            android.view.Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
                    new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void start(Intent intent) {
        start(intent, -1);
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity top = top();
        if (top != null && top.getClass() == cls && launchMode(cls) == ActivityInfo.LAUNCH_SINGLE_TOP) {
            topController().newIntent(intent);
            return;
        }
        if (launchMode(cls) == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == cls) {
                    // The one instance comes back: what is above it closes.
                    ActivityController<? extends Activity> existing = stack.get(i);
                    for (int j = stack.size() - 1; j > i; j--) {
                        stack.get(j).get().finish();
                    }
                    dropFinished();
                    existing.newIntent(intent);
                    resume(existing);
                    return;
                }
            }
        }
        if (top != null) {
            pause(topController());
        }
        ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).setup();
        if (requestCode >= 0 && top != null) {
            callers.put(started.get(), top);
            requests.put(started.get(), intent);
        }
        if (first == null) {
            first = started.get();
        }
        stack.add(started);
    }

    private boolean followStarts() {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        while (first != null && (next = shadowOf(first).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                // The system's permission screen (answerPermissions plays it) or another app's
                // (answerOtherApp and answerWeChat play it).
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    permissionScreen = true;
                } else {
                    otherApp = next;
                    otherAppCaller = top();
                }
                if (!stack.isEmpty()) {
                    pause(topController());
                }
                continue;
            }
            start(intent, next.requestCode);
            changed = true;
        }
        return changed;
    }

    private boolean dropFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                pause(controller);
                paused.remove(controller);
                if (!stopped.remove(controller)) {
                    controller.stop();
                }
                controller.destroy();
                Activity finished = controller.get();
                Activity caller = callers.remove(finished);
                if (caller != null && !caller.isFinishing()) {
                    shadowOf(caller).receiveResult(requests.remove(finished),
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                if (wasTop && !stack.isEmpty() && !permissionScreen) {
                    resume(topController());
                }
                changed = true;
            }
        }
        return changed;
    }

    private void pause(ActivityController<? extends Activity> controller) {
        if (paused.add(controller)) {
            controller.pause();
        }
    }

    private void resume(ActivityController<? extends Activity> controller) {
        if (stopped.remove(controller) && !controller.get().isFinishing()) {
            controller.restart();
        }
        if (paused.remove(controller) && !controller.get().isFinishing()) {
            controller.resume();
        }
    }

    private ActivityController<? extends Activity> topController() {
        return stack.get(stack.size() - 1);
    }

    private int launchMode(Class<?> cls) {
        try {
            return app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<TextView> texts(View view) {
        List<TextView> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
