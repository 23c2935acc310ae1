/*
 * Keeps user feedback messages in a local greenDAO table, uploads their pictures to Qiniu storage
 * on a small thread pool, and then posts the whole stored list to the app server.
 * addFeedbackMessages stores messages and starts a picture-only batch. upLoadFeedbackMessages
 * starts a batch that also posts to the server once every message has been counted. Both kinds of
 * batch share mIndex and mMessageSize as a completion counter, and share one lazily built
 * executor, queue and date format, which reSet discards. Messages leave the table only after the
 * server answers with code 200.
 */
package com.syrezo.luyou.users.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.model.UploadAnswerResult;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.greendao.DaoMaster;
import com.syrezo.luyou.common.model.greendao.DaoSession;
import com.syrezo.luyou.common.model.greendao.FeedbackMessageDao;
import com.syrezo.luyou.common.model.usercenter.FeedbackMessage;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.UnicodeUtil;
import com.syrezo.luyou.common.utils.qiniyun.QiNiuYunUtils;
import com.syrezo.luyou.users.model.UploadFeedbackBean;
import com.qiniu.android.storage.UploadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class FeedbackMessageManager {
    private static final String TAG = FeedbackMessageManager.class.getSimpleName();
    private FeedbackMessageDao mFeedbackMessageDao;

    private DaoSession mDaoSession;
    private DaoMaster mDaoMaster;
    private DaoMaster.DevOpenHelper mDevOpenHelper;

    private SimpleDateFormat mDateFormat;
    /**
     * Messages of the current batch counted so far: skipped ones are counted in the loop and
     * uploaded ones in the callback, whatever the upload result. The batch ends when this equals
     * mMessageSize.
     */
    volatile private int mIndex;
    private int mMessageSize;

    private FeedbackMessageManager(){}

    private static FeedbackMessageManager mInstance;

    /**
     * The holder class creates the single instance when it is first touched; the static field only
     * caches it.
     */
    public static FeedbackMessageManager getInstance() {
        if(mInstance == null)
            mInstance = SingletonUtilHolder.sINSTANCE;

        return mInstance;
    }

    private static class SingletonUtilHolder{
        private static final FeedbackMessageManager sINSTANCE = new FeedbackMessageManager();
    }

    /**
     * Opens the same question_infos.db file name that QuestionInfoManager opens. Each getter below
     * builds its object once from the one above and then caches it.
     */
    public DaoMaster.DevOpenHelper getDevOpenHelper() {
        if(mDevOpenHelper == null)
            mDevOpenHelper = new DaoMaster.DevOpenHelper(BaseApplication.getAppContext(), "question_infos.db", null);

        return mDevOpenHelper;
    }

    public DaoMaster getDaoMaster() {
        if(mDaoMaster == null) {
            mDaoMaster = new DaoMaster(getDevOpenHelper().getWritableDb());
        }

        return mDaoMaster;
    }

    public DaoSession getDaoSession() {
        if(mDaoSession == null) {
            mDaoSession = getDaoMaster().newSession();
        }

        return mDaoSession;
    }

    public FeedbackMessageDao getFeedbackMessageDao() {
        if(mFeedbackMessageDao == null) {
            mFeedbackMessageDao = getDaoSession().getFeedbackMessageDao();
        }

        return mFeedbackMessageDao;
    }

    public List<FeedbackMessage> getFeedbackMessages() {
        return getFeedbackMessageDao().queryBuilder().list();
    }

    /**
     * Rejects a null or empty list and inserts each non-null message. It then starts a batch with
     * needUpload false, so pictures go to storage now while the server post waits for
     * upLoadFeedbackMessages.
     */
    public void addFeedbackMessages(List<FeedbackMessage> messages) {
        if(messages == null || messages.isEmpty())
            throw new IllegalArgumentException("messages is can not null!");

        FeedbackMessageDao feedbackMessageDao = getFeedbackMessageDao();
        if(messages != null || !messages.isEmpty()) {
            int size = messages.size();
            for(int i = 0; i < size; i++) {
                FeedbackMessage message = messages.get(i);
                if(message != null)
                    feedbackMessageDao.insert(message);
            }
            uploadFeedbackPic2QiNiuYun(messages, false);
        }
    }

    public long addFeedbackMessage(FeedbackMessage message) {
        if(message == null)
            throw new IllegalArgumentException("message is can not null!");

        return getFeedbackMessageDao().insert(message);
    }

    public void updateFeedbackMessage(FeedbackMessage message) {
        if(message == null)
            throw new IllegalArgumentException("message is can not null!");

        getFeedbackMessageDao().update(message);
    }

    public void deleteFeedbackMessage(FeedbackMessage message) {
        if(message == null)
            throw new IllegalArgumentException("message is can not null!");

        getFeedbackMessageDao().delete(message);
    }

    /**
     * Records mStartTime for the elapsed-seconds log in uploadFeedbackPic2Server, then runs a full
     * batch; with nothing stored it does nothing.
     */
    public void upLoadFeedbackMessages() {
        List<FeedbackMessage> messages = getFeedbackMessages();
        if(messages != null && !messages.isEmpty()) {
            mStartTime = System.currentTimeMillis();
            uploadFeedbackPic2QiNiuYun(messages, true);
        }
    }

    /***************************************************************************************************************
     * 七牛云上传
     ***************************************************************************************************************/
    private SimpleDateFormat getDateFormat() {
        // Built lazily and dropped by reSet. The pattern gives slash-separated year, month and
        // day, followed by hours, minutes, seconds and milliseconds.
        if(mDateFormat == null)
            mDateFormat = new SimpleDateFormat("yyyy/MM/dd/HHmmssSSSS");
        return mDateFormat;
    }

    /**
     * Uploads one message's local picture under a key built from the luyouapi/phoneimg/ prefix,
     * the formatted time, the _$_ marker and the local path, all passed through
     * UnicodeUtil.getEncodeFromZWStr. The batch loop tests paths for this same marker.
     */
    private void uploadFb2QNY(FeedbackMessage message, boolean needUpload) {
        synchronized (message) {
            UploadManager uploadManager = QiNiuYunUtils.getIntance().getUploadManager();
            LogUtils.e(TAG, "uploadFb2QNY, uploadManager: " + uploadManager + ", message: " + message);
            uploadManager.put(message.getFeedbackPicUrl(), UnicodeUtil.getEncodeFromZWStr("luyouapi/phoneimg/" + getDateFormat().format(new Date()) + "_$_" + message.getFeedbackPicUrl()),
                    QiNiuYunUtils.getIntance().getQiNiuYunToken(), (key, info, response) -> {
                        if (info.isOK()) {
                            //上传成功后,用返回的key替换本地图片路径并保存
                            if (key.indexOf(".") != -1) {
                                message.setFeedbackPicUrl(key);
                                updateFeedbackMessage(message);
                            }
                        }

                        // A failed upload ends too, so the batch still completes
                        if(++mIndex == mMessageSize) {
                            // The last upload to finish resets the shared state before posting, so
                            // the server call runs with both counters at zero. With needUpload
                            // false the batch simply ends here.
                            reSet();
                            if (needUpload)
                                uploadFeedbackPic2Server();
                        }
                    }, null);
        }
    }

    private long mStartTime;

    /**
     * Shuts the executor down, empties its queue, then nulls the pool, queue, factory and date
     * format so the getters build fresh ones, and zeroes both counters. Because it goes through
     * the getters, calling it when nothing exists first creates an executor and then shuts it
     * down.
     */
    private void reSet() {
        getThreadPoolExecutor().shutdown();
        getArrayBlockingQueue().clear();
        mThreadPoolExecutor = null;
        mArrayBlockingQueue = null;
        mThreadFactory = null;
        mDateFormat = null;
        mMessageSize = 0;
        mIndex = 0;
    }

    /**
     * With 3 core threads, a maximum of 10 and a 3-slot queue, the executor queues tasks once 3
     * threads are running. It adds threads up to 10 only when the queue is full.
     */
    private static final int COREPOOLSIZE = 3, MAXIMUMPOOLSIZE = 10, QUEUECAPACITY = 3;

    private ThreadPoolExecutor mThreadPoolExecutor;
    private ArrayBlockingQueue mArrayBlockingQueue;
    private FeedbackThreadFactory mThreadFactory;

    public ThreadPoolExecutor getThreadPoolExecutor() {
        if(mThreadPoolExecutor == null) {
            mThreadPoolExecutor = new ThreadPoolExecutor(COREPOOLSIZE, MAXIMUMPOOLSIZE, 10, TimeUnit.SECONDS, getArrayBlockingQueue(), getThreadFactory());
        }
        return mThreadPoolExecutor;
    }

    public ArrayBlockingQueue getArrayBlockingQueue() {
        if(mArrayBlockingQueue == null)
            mArrayBlockingQueue = new ArrayBlockingQueue(QUEUECAPACITY);

        return mArrayBlockingQueue;
    }

    public FeedbackThreadFactory getThreadFactory() {
        if(mThreadFactory == null) {
            mThreadFactory = new FeedbackMessageManager.FeedbackThreadFactory();
        }
        return mThreadFactory;
    }

    /**
     * Creates plain threads. The batch loop also uses it to wrap each task in a Thread object,
     * which the executor runs as an ordinary Runnable.
     */
    private class FeedbackThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r);
        }
    }

    private class UploadFb2QNYTask implements Runnable {
        FeedbackMessage message;
        boolean needUpload;

        public UploadFb2QNYTask(FeedbackMessage message, boolean needUpload) {
            this.message = message;
            this.needUpload = needUpload;
        }

        @Override
        public void run() {
            uploadFb2QNY(message, needUpload);
        }
    }


    /**
     * Sets the batch size first, then counts text messages and pictures whose path contains _$_ or
     * starts with http on the spot. All other messages go to the executor. Example: one text
     * message and two local pictures give mMessageSize 3. The text message makes mIndex 1, and the
     * two upload callbacks bring it to 3, which triggers the post. If every message is skipped,
     * the loop itself reaches the count.
     */
    public void uploadFeedbackPic2QiNiuYun(List<FeedbackMessage> messages, boolean needUpload) {
        reSet();
        mMessageSize = messages.size();
        for(int i = 0; i < mMessageSize; i++) {
            FeedbackMessage message = messages.get(i);
            String key;
            // Text messages and pictures already uploaded need no upload
            if(message.getMessageType() == FeedbackMessage.FEEDBACK_MESSAGE_TYPE_TEXT
                    || (key = message.getFeedbackPicUrl()).contains("_$_")
                    || key.startsWith("http")) {
                if(++mIndex == mMessageSize) {
                    if(!needUpload)
                        return;

                    uploadFeedbackPic2Server();
                }
                continue;
            }

            // Pool and queue are full: block until the queue has room
            if(getThreadPoolExecutor().getPoolSize() + getArrayBlockingQueue().size() >= MAXIMUMPOOLSIZE + QUEUECAPACITY) {
                try {
                    // put adds the wrapped task straight to the executor's work queue and waits
                    // while its three slots are full; a pool worker takes it from there.
                    getArrayBlockingQueue().put(getThreadFactory().newThread(new UploadFb2QNYTask(message, needUpload)));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                getThreadPoolExecutor().execute(getThreadFactory().newThread(new UploadFb2QNYTask(message, needUpload)));
            }
        }
    }

    /**
     * Does nothing without a user id. The id must parse as an int, because Integer.parseInt turns
     * it into the request body's user field.
     */
    private void uploadFeedbackPic2Server() {
        if (TextUtils.isEmpty(UserInfo.getInstance().getId()))
            return;

        LogUtils.e(TAG, "uploadFb2QNY spend time: " + (System.currentTimeMillis() - mStartTime) / 1000);

        // Re-reads the table so the paths replaced by upload callbacks are sent. This same list is
        // what gets deleted on success.
        List<FeedbackMessage> messages = getFeedbackMessages();
        if(messages == null || messages.isEmpty())
            return;

        List<UploadFeedbackBean.Feedback> lists = new ArrayList<>();
        int size = messages.size();
        for(int i = 0; i < size; i++) {
            FeedbackMessage message = messages.get(i);
            UploadFeedbackBean.Feedback feedback = new UploadFeedbackBean.Feedback(message);
            lists.add(feedback);
        }
        UploadFeedbackBean uploadFeedbackBean = new UploadFeedbackBean(Integer.parseInt(UserInfo.getInstance().getId()), lists);

        StringBuffer stringBuffer = new StringBuffer("uploadPersonalTags:\n");
        stringBuffer.append("data:" + new Gson().toJson(uploadFeedbackBean));
        LogUtils.e(TAG, stringBuffer.toString());

        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .uploadFeedback(UserInfo.getInstance().getLuyou_token(), new Gson().toJson(uploadFeedbackBean)).enqueue(new ResultCallback<UploadAnswerResult>() {
            @Override
            protected void onSuccess(UploadAnswerResult value) {
                super.onSuccess(value);
                // Only a non-null body with the code string 200 counts as success. Any other code
                // leaves the messages stored for the next batch.
                if(value != null && value.getCode().equals("200")) {
                    // Only the messages sent: one added meanwhile waits for the next upload
                    getFeedbackMessageDao().deleteInTx(messages);
                    LogUtils.e(TAG, "onSuccess");
                }
            }

            // Network and HTTP failures are only logged, so the messages stay in the table for the
            // next upLoadFeedbackMessages.
            @Override
            public void onFailure(Call<UploadAnswerResult> call, Throwable t) {
                super.onFailure(call, t);
                if(t != null && t.getMessage() != null)
                    LogUtils.e(TAG, "onResponseFailure: " + t.getMessage());
            }

            @Override
            protected void onResponseFailure(Response<UploadAnswerResult> response) {
                super.onResponseFailure(response);
                if(response != null)
                    LogUtils.e(TAG, "onResponseFailure: " + response.toString());
            }
        });
    }
}
