/*
 * A started service that logs the action of each start intent that carries one and keeps itself
 * running; intents without an action are ignored.
 */
package com.syrezo.luyou.common.notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.syrezo.luyou.common.utils.LogUtils;

public class NotificationService extends Service {

    private static final String TAG = NotificationService.class.getSimpleName();

    private Context mContext;

    private NotificationManager mManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is possible when the system restarts a sticky service, so both the intent
        // and its action are checked before use.
        if (intent != null && intent.getAction() != null) {
            LogUtils.e(TAG, "onStartCommand action = " + intent.getAction());
            switch (intent.getAction()) {
                case NotificaitonUtils.ACTION_SIMPLE:
                    break;
                case NotificaitonUtils.ACTION_DELETE:
                    break;
                default:
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed for memory.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so binding to it is refused.
        return null;
    }
}
