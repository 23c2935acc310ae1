/*
 * Stores push messages and notification messages in two separate greenDAO databases, with sample
 * rows seeded once per install. Only one database is held open at a time. The helper, master,
 * session and DAO are cached for whichever kind was last requested, and asking for the other kind
 * closes the old helper and rebuilds the chain. `getLastMessageInfo` records the newest row of
 * each kind in memory. `isDataChanged` and `setDataReaded` compare that row with a copy kept in
 * shared preferences, so `getLastMessageInfo` must be called first for them to see current data.
 */
package com.syrezo.luyou.common.utils;

import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.model.greendao.DaoMaster;
import com.syrezo.luyou.common.model.greendao.DaoSession;
import com.syrezo.luyou.common.model.greendao.PushAndNotifyInfoDao;
import com.syrezo.luyou.common.model.luyouim.PushAndNotifyInfo;

import java.util.List;

public class PushAndNotifyManager {
    /**
     * Filled from the holder class on first use; the holder guarantees a single instance.
     */
    private static PushAndNotifyManager mInstance = null;
    private DaoMaster.DevOpenHelper mDevOpenHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private PushAndNotifyInfoDao mPushAndNotifyInfoDao;
    /**
     * Records which database the cached objects belong to. It only matters once `mDevOpenHelper`
     * is non-null.
     */
    private boolean mLastIsNotify;
    /**
     * Every public method treats `FROM_NOTIFY_ENTRY` as the notification database and any other
     * value, including `FROM_PUSH_ENTRY`, as the push database.
     */
    public static final int FROM_PUSH_ENTRY = 1;
    public static final int FROM_NOTIFY_ENTRY = 2;

    /**
     * Newest rows recorded by `getLastMessageInfo`; both stay null until it finds a row of that
     * kind.
     */
    private PushAndNotifyInfo mCurrPushInfo;
    private PushAndNotifyInfo mCurrNotifyInfo;

    private PushAndNotifyManager() {
    }

    public static PushAndNotifyManager getInstance() {
        if (null == mInstance)
            mInstance = SingletonUtilHolder.sINSTANCE;
        return mInstance;
    }

    /*初始化GreenDao*/
    public DaoMaster.DevOpenHelper getDevOpenHelper(boolean isNotify) {
        if (null != mDevOpenHelper && isNotify == mLastIsNotify)
            return mDevOpenHelper;
        if (null != mDevOpenHelper) {
            // The other database's connection goes with its helper.
            mDevOpenHelper.close();
        }
        // This is the only place the flag changes. `getDaoMaster` and `getDaoSession` compare
        // against it before calling down here, so they see the old value and rebuild their objects
        // on a switch.
        mLastIsNotify = isNotify;
        String dbName;
        if (isNotify)
            dbName = "notify_infos.db";
        else
            dbName = "push_infos.db";
        mDevOpenHelper = new DaoMaster.DevOpenHelper(BaseApplication.getAppContext(), dbName, null);
        return mDevOpenHelper;
    }

    public DaoMaster getDaoMaster(boolean isNotify) {
        if (null != mDaoMaster && isNotify == mLastIsNotify)
            return mDaoMaster;
        // Opening the writable database creates the file on first use.
        mDaoMaster = new DaoMaster(getDevOpenHelper(isNotify).getWritableDb());
        return mDaoMaster;
    }

    public DaoSession getDaoSession(boolean isNotify) {
        if (null != mDaoSession && isNotify == mLastIsNotify)
            return mDaoSession;
        mDaoSession = getDaoMaster(isNotify).newSession();
        return mDaoSession;
    }

    /**
     * 得到我们存入的表，可得到所有表的管理主类，操作数据库，增删改查
     */
    public PushAndNotifyInfoDao getPushAndNotifyInfoDao(boolean isNotify) {
        // A switch of kind cascades through `getDaoSession`, `getDaoMaster` and
        // `getDevOpenHelper`, so all four cached objects end up pointing at the same database.
        if (null == mPushAndNotifyInfoDao || isNotify != mLastIsNotify) {
            mPushAndNotifyInfoDao = getDaoSession(isNotify).getPushAndNotifyInfoDao();
        }
        return mPushAndNotifyInfoDao;
    }

    /**
     * 初始化本地数据库
     */
    public void initData() {
        // Runs the notify seeding first and the push seeding second, so the push database is the
        // one left open afterwards.
        PushAndNotifyManager.getInstance().addNotifyInfos();
        PushAndNotifyManager.getInstance().addPushInfos();
    }

    public void addNotifyInfos() {
        PushAndNotifyInfoDao notifyInfoDao = getPushAndNotifyInfoDao(true);
        // The DAO is fetched before the flag check, so the notification database is opened even
        // when seeding is skipped.
        if (SharedPreferencesUtils.getBoolean("has_finish_notify", false)) {
            return;
        }
        // Seed rows use ids "0" to "5". Their timestamps are the current time in seconds
        // (milliseconds divided by 1000).
        notifyInfoDao.insert(new PushAndNotifyInfo(String.valueOf(0),
                System.currentTimeMillis() / 1000,
                "\u8fd9\u91cc\u6709\u53ea\u5c0f\u52a8\u7269\u7b49\u4f60\u9886\u56de\u5bb6",
                "",
                "http://www.baidu.com",
                "https://www.baidu.com/link?url=oEJUPUjIzH2dkWceIxQKHb1l3GKypDIv-vQAFF_zSbKn527MI_aZJiXY86L5P0UxG9gdMOZtbD7Kh8v7H-CDya&wd=&eqid=96995b16002018ee000000065edefc9d"));

        notifyInfoDao.insert(new PushAndNotifyInfo(String.valueOf(1),
                System.currentTimeMillis() / 1000,
                "\u4f1a\u5458\u901a\u77e5",
                "\u60a8\u5df2\u6210\u529f\u8d2d\u4e70\u5e74\u4f1a\u5458\uff0c\u6709\u6548\u671f\u81f32021-06-11\u3002",
                "",
                ""));

        notifyInfoDao.insert(new PushAndNotifyInfo(String.valueOf(2),
                System.currentTimeMillis() / 1000,
                "\u8fdd\u89c4\u6d88\u606f",
                "\u7528\u6237\u4f60\u597d\uff0c\u4f60\u4e8e2020\u5e7404\u670829\u65e5\u5728\u672c\u5e73\u53f0\u53d1\u5e03\u7684\u5206\u4eab\u56e0\u542b\u6709\u654f\u611f\u5185\u5bb9\u5df2\u88ab\u7cfb\u7edf\u5220\u9664\uff0c\u8bf7\u60a8\u6587\u660e\u53d1\u5e03\u5185\u5bb9\u53ca\u56fe\u7247\u3002",
                "",
                ""));

        notifyInfoDao.insert(new PushAndNotifyInfo(String.valueOf(3),
                System.currentTimeMillis() / 1000,
                "\u8f66\u8f86\u8ba4\u8bc1",
                "\u606d\u559c\u60a8\u7684\u8f66\u8f86\u8ba4\u8bc1\u5df2\u901a\u8fc7\uff0c\u53ef\u524d\u5f80\u8f66\u8f86\u8ba4\u8bc1\u9875\u9762\u8fdb\u884c\u67e5\u770b\u3002",
                "",
                ""));

        notifyInfoDao.insert(new PushAndNotifyInfo(String.valueOf(4),
                System.currentTimeMillis() / 1000,
                "\u8f66\u8f86\u8ba4\u8bc1",
                "\u60a8\u7684\u8f66\u8f86\u8ba4\u8bc1\u88ab\u9a73\u56de\uff0c\u8bf7\u60a8\u4f7f\u7528\u771f\u5b9e\u3001\u6e05\u6670\u7684\u9a7e\u9a76\u8bc1\u7167\u7247\u8fdb\u884c\u8ba4\u8bc1\uff0c\u671f\u5f85\u60a8\u7684\u518d\u6b21\u63d0\u4ea4\u3002",
                "",
                ""));

        notifyInfoDao.insert(new PushAndNotifyInfo(String.valueOf(5),
                System.currentTimeMillis() / 1000,
                "\u6b22\u8fce\u4f7f\u7528\u8def\u53cb\u4ea7\u54c1~",
                "",
                "",
                ""));
        // The flag is written only after all six inserts. If one throws, the flag stays unset and
        // seeding runs again on the next start.
        SharedPreferencesUtils.putBoolean("has_finish_notify", true);
    }

    public void addPushInfos() {
        PushAndNotifyInfoDao pushInfoDao = getPushAndNotifyInfoDao(false);
        // Uses its own flag, so each database is seeded independently of the other.
        if (SharedPreferencesUtils.getBoolean("has_finish_push", false)) {
            return;
        }

        pushInfoDao.insert(new PushAndNotifyInfo(String.valueOf(0),
                System.currentTimeMillis() / 1000,
                "\u73a9\u8f6c\u8def\u53cb\u9700\u8981\u4f60\u70b9\u5f00\u8fd9\u91cc",
                "\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57\u6587\u5b57",
                "",
                ""));
        pushInfoDao.insert(new PushAndNotifyInfo(String.valueOf(1),
                System.currentTimeMillis() / 1000,
                "",
                "\u795d\u5404\u4f4d\u5468\u672b\u6109\u5feb\u3002\u795d\u5404\u4f4d\u5468\u672b\u6109\u5feb\u3002\u795d\u5404\u4f4d\u5468\u672b\u6109\u5feb\u3002\u795d\u5404\u4f4d\u5468\u672b\u6109\u5feb\u3002\u795d\u4f4d\u5468\u672b\u6109\u5feb\u3002\u795d\u5404\u4f4d\u5468\u672b\u6109\u5feb",
                "",
                ""));
        pushInfoDao.insert(new PushAndNotifyInfo(String.valueOf(2),
                System.currentTimeMillis() / 1000,
                "\u8fd9\u91cc\u6709\u53ea\u5c0f\u52a8\u7269\u7b49\u4f60\u9886\u56de\u5bb6",
                "",
                "http://www.baidu.com",
                "https://www.baidu.com/link?url=oEJUPUjIzH2dkWceIxQKHb1l3GKypDIv-vQAFF_zSbKn527MI_aZJiXY86L5P0UxG9gdMOZtbD7Kh8v7H-CDya&wd=&eqid=96995b16002018ee000000065edefc9d"));

        SharedPreferencesUtils.putBoolean("has_finish_push", true);
    }

    /**
     * 获得所有的推送信息和通知信息，最新存入的在前
     */
    public List<PushAndNotifyInfo> getPushInfos(int entryFrom) {

        // Sorts by the Id property in descending order. With the seeded ids, the row with id "5"
        // comes first in the notify list and id "2" in the push list.
        return getPushAndNotifyInfoDao(entryFrom == FROM_NOTIFY_ENTRY).queryBuilder()
                .orderDesc(PushAndNotifyInfoDao.Properties.Id).list();
    }

    /**
     * 向本地数据库中插入消息
     */
    public long addPushInfo(PushAndNotifyInfo info, int entryFrom) {

        // Null input is rejected before any database is opened or switched.
        if (null == info) {
            throw new IllegalArgumentException("pushAndNotifyInfo is can not null!");
        }
        return getPushAndNotifyInfoDao(entryFrom == FROM_NOTIFY_ENTRY).insert(info);
    }

    /**
     * 从本地数据库中删除推送消息
     */
    public void deletePushInfo(PushAndNotifyInfo info, int entryFrom) {

        if (null == info) {
            throw new IllegalArgumentException("pushAndNotifyInfo is can not null!");
        }
        getPushAndNotifyInfoDao(entryFrom == FROM_NOTIFY_ENTRY).delete(info);
    }

    public PushAndNotifyInfo getLastMessageInfo(int entryFrom) {
        // Runs the full sorted query and keeps only its first element.
        List<PushAndNotifyInfo> infoList = getPushInfos(entryFrom);
        PushAndNotifyInfo result = null;
        if (entryFrom == FROM_NOTIFY_ENTRY) {
            // An empty list returns null but leaves the previously recorded row in place, so
            // `isDataChanged` still compares against the older value.
            if (null != infoList && !infoList.isEmpty()) {
                result = infoList.get(0);
                mCurrNotifyInfo = result;
            }
        } else {
            if (null != infoList && !infoList.isEmpty()) {
                result = infoList.get(0);
                mCurrPushInfo = result;
            }
        }
        return result;
    }

    /**
     * Reads the copy saved by `setDataReaded`, under a separate key for each kind.
     */
    public PushAndNotifyInfo getLastSavedInfo(int entryFrom) {
        PushAndNotifyInfo result = null;
        if (entryFrom == FROM_NOTIFY_ENTRY) {
            result = (PushAndNotifyInfo) SharedPreferencesUtils.getBean("last_saved_notify_bean");
        } else {
            result = (PushAndNotifyInfo) SharedPreferencesUtils.getBean("last_saved_push_bean");
        }
        return result;
    }

    /**
     * Returns true only when a current row exists and either nothing is saved yet or the saved row
     * is not equal to it. Both null gives false, and a saved row with no current row also gives
     * false.
     */
    public boolean isDataChanged(int entryFrom) {
        boolean result;
        PushAndNotifyInfo info = getLastSavedInfo(entryFrom);
        if (entryFrom == FROM_NOTIFY_ENTRY) {
            if (null == info) {
                result = null != mCurrNotifyInfo;
            } else {
                result = null != mCurrNotifyInfo && !(info.equals(mCurrNotifyInfo));
            }
        } else {
            if (null == info) {
                result = null != mCurrPushInfo;
            } else {
                result = null != mCurrPushInfo && !(info.equals(mCurrPushInfo));
            }
        }
        return result;
    }

    /**
     * 把最新的数据Info存起来
     */
    public void setDataReaded(int entryFrom) {
        // Skips the write when nothing changed. This also means a null current row is never stored
        // over a saved one.
        if (!isDataChanged(entryFrom)) return;
        if (entryFrom == FROM_NOTIFY_ENTRY) {
            SharedPreferencesUtils.putBean("last_saved_notify_bean", mCurrNotifyInfo);
        } else {
            SharedPreferencesUtils.putBean("last_saved_push_bean", mCurrPushInfo);
        }
    }

    /**
     * Holder class, initialised by the JVM once on first access, so the instance is created lazily
     * and exactly once.
     */
    private static class SingletonUtilHolder {
        private static final PushAndNotifyManager sINSTANCE = new PushAndNotifyManager();
    }
}
