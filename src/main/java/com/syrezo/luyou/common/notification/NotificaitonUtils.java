/*
 * Turns incoming conversation updates into system notifications while the app is in the
 * background. sendNotificationFromUpdataMessage picks a notification id from the conversation type
 * and a title, summary and avatar, either directly or, for group join requests, after an
 * asynchronous profile lookup. sendNotification then loads the avatar with Glide and posts through
 * the lazily built NotificationManager once the image is ready or has failed. Tapping a
 * notification opens NotificationActivity, and clearAllNotification removes what this manager has
 * posted.
 */
package com.syrezo.luyou.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.luyouim.Conversation;
import com.syrezo.luyou.common.model.luyouim.GroupInfo;
import com.syrezo.luyou.common.model.luyouim.GroupManageConversation;
import com.syrezo.luyou.common.utils.Foreground;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetType;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.Collections;
import java.util.List;

/**
 * 消息通知类
 */

public class NotificaitonUtils {

    private static final String TAG = NotificaitonUtils.class.getSimpleName();

    /**
     * These action strings are the ones NotificationService switches on.
     */
    public static final String ACTION_SIMPLE = "com.android.peter.notificationdemo.ACTION_SIMPLE";
    public static final String ACTION_DELETE = "com.android.peter.notificationdemo.ACTION_DELETE";

    /**
     * Used as notification ids, so every conversation of one type shares a slot and a newer
     * notification of that type replaces the older one.
     */
    public static final int NOTIFICATION_INVALID = 1;
    public static final int NOTIFICATION_C2C = 2;
    public static final int NOTIFICATION_GROUP = 3;
    public static final int NOTIFICATION_SYSTEM = 4;
    public static final int NOTIFICATION_DEFAULT = 0;

    private static volatile NotificaitonUtils mInstance;

    private NotificaitonUtils() {

    }

    /**
     * Returns the holder's instance, which the JVM creates the first time the holder class is
     * used; mInstance only caches it.
     */
    public static NotificaitonUtils getInstance() {
        if (mInstance == null) {
            mInstance = SingletonUtilHolder.sINSTANCE;
        }
        return mInstance;
    }

    private static class SingletonUtilHolder {
        private static final NotificaitonUtils sINSTANCE = new NotificaitonUtils();
    }

    private NotificationManager mManager;

    /**
     * The manager is fetched once, and the channel is created only on that first call, so the
     * "default" channel exists before any Android O notification is built with it.
     */
    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) BaseApplication.getInstance().
                    getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel that sendNotification posts to
                mManager.createNotificationChannel(new NotificationChannel("default", "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return mManager;
    }

    /**
     * 更新本地消息
     *
     * @param conversation
     */
    public void sendNotificationFromUpdataMessage(final Conversation conversation) {
        if (Foreground.get().isForeground()) { // 应用运行在前台本地通知失效
            return;
        }
        // Id mapping example: a C2C conversation yields 2 and a Group one yields 3, while a
        // conversation with a null type keeps 0.
        int notifyType = NOTIFICATION_DEFAULT;
        if (conversation.getType() != null) {
            switch (conversation.getType()) {
                case Invalid:
                    notifyType = NOTIFICATION_INVALID;
                    break;
                case C2C:
                    notifyType = NOTIFICATION_C2C;
                    break;
                case Group:
                    notifyType = NOTIFICATION_GROUP;
                    break;
                case System:
                    notifyType = NOTIFICATION_SYSTEM;
                    break;
            }
        }

        if (conversation instanceof GroupManageConversation) {
            final TIMGroupPendencyItem lastMessage = ((GroupManageConversation) conversation).getLastMessage();
            // Only a join request of type APPLY_BY_SELF sent by someone other than the current
            // user leads to a notification; any other pending item returns without posting.
            if (lastMessage != null && TIMGroupPendencyGetType.APPLY_BY_SELF.equals(lastMessage.getPendencyType())
                    && (lastMessage == null || !UserInfo.getInstance().getId().equals(lastMessage.getFromUser()))) {
                // The anonymous callback can capture only an effectively final copy of the id.
                final int finalNotifyType = notifyType;
                // The sender's nickname is fetched asynchronously, so the notification is posted
                // later from this callback, and only when at least one profile comes back.
                TIMFriendshipManager.getInstance().getUsersProfile(
                        Collections.singletonList(lastMessage.getFromUser()), true, new TIMValueCallBack<List<TIMUserProfile>>() {
                            @Override
                            public void onError(int code, String msg) {

                            }

                            @Override
                            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                                if (timUserProfiles != null && timUserProfiles.size() > 0) {
                                    // The summary fills the group-apply string with the sender's
                                    // nickname and the name of the group the request targets.
                                    String summary = String.format(BaseApplication.getInstance().getString(
                                            R.string.summary_group_apply),
                                            timUserProfiles.get(0).getNickName(),
                                            GroupInfo.getInstance().getGroupName(lastMessage.getGroupId()));
                                    sendNotification(finalNotifyType,
                                            new NotificationMessage(conversation.getName(),
                                                    summary,
                                                    conversation.getAvatar(), conversation.getFaceUrl()));
                                }
                            }
                        });
            } else {
                return;
            }
        } else {
            sendNotification(notifyType, new NotificationMessage(conversation.getName(),
                    conversation.getLastMessageSummary(), conversation.getAvatar(), conversation.getFaceUrl()));
        }
    }

    /**
     * 发送通知
     *
     * @param notificationMessage
     */
    public void sendNotification(final int id, final NotificationMessage notificationMessage) {

        final Context applicationContext = BaseApplication.getInstance().getApplicationContext();
        // Every notification opens NotificationActivity with the extra from=notification;
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task by clearing the
        // activities above it.
        Intent intent = new Intent(applicationContext, NotificationActivity.class);
        intent.putExtra("from", "notification");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent pendingIntent =
                PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Posting happens inside the Glide callbacks, so the notification appears only after
            // the avatar finishes loading or fails.
            SimpleTarget<BitmapDrawable> simpleTarget = new SimpleTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(@Nullable BitmapDrawable resource, @Nullable Transition<? super BitmapDrawable> transition) {

                    // A null resource, as passed on load failure, leaves the large icon unset.
                    Notification.Builder builder = new Notification.Builder(applicationContext, "default")
                            .setSmallIcon(R.drawable.ic_launcher) //设置图标
                            .setContentTitle(notificationMessage.getTitle()) //设置标题
                            .setContentText(notificationMessage.getContent()) //消息内容
                            .setAutoCancel(true) //点击后通知消失
                            .setShowWhen(true)
                            .setLargeIcon(resource == null ? null : resource.getBitmap())
                            .setContentIntent(pendingIntent);
                    // Notifying with an id that is already shown replaces that notification
                    // instead of adding another.
                    getManager().notify(id, builder.build());

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // An avatar that cannot be loaded leaves the notification without its large icon.
                    onResourceReady(null, null);
                }
            };
            // A non-empty icon URL takes priority over the resource id.
            if (!TextUtils.isEmpty(notificationMessage.getIconUrl())) {
                Glide.with(applicationContext).as(BitmapDrawable.class).load(notificationMessage.getIconUrl()).into(simpleTarget);
            } else if (notificationMessage.getIconResId() > 0) {
                Glide.with(applicationContext).as(BitmapDrawable.class).load(R.drawable.ic_launcher).into(simpleTarget);
            }

        }


    }


    /**
     * 清空所有消息
     */
    public void clearAllNotification() {
        // cancelAll removes only the notifications posted by this app.
        getManager().cancelAll();
    }
}
