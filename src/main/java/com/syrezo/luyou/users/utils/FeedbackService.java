/*
 * Runs the pending feedback upload off the main thread. startFeedbckService launches this
 * IntentService only when the feedback table has rows, and each delivered intent calls
 * upLoadFeedbackMessages.
 */
package com.syrezo.luyou.users.utils;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.model.usercenter.FeedbackMessage;

import java.util.List;

public class FeedbackService extends IntentService {
    private static final String TAG = FeedbackService.class.getSimpleName();
    public FeedbackService() {
        super(TAG);
    }

    /**
     * Reads the whole table only to test whether it is empty; with nothing stored, no service
     * starts.
     */
    protected static void startFeedbckService() {
        List<FeedbackMessage> messages = FeedbackMessageManager.getInstance().getFeedbackMessages();
        if(messages != null && !messages.isEmpty())
            BaseApplication.getInstance().startService(new Intent(BaseApplication.getInstance(), FeedbackService.class));
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent != null)
            FeedbackMessageManager.getInstance().upLoadFeedbackMessages();
    }
}
