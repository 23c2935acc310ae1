/*
 * Builds the questionnaire list shown to the user and stores user-chosen car brands in a greenDAO
 * table. getQuestionInfos clears one shared list and appends four question groups, each a title
 * row followed by option rows. Each option code has two digits, and the first digit is the group
 * number. A footer row ends the list. The third group's options are the fixed code 30 row plus
 * every brand stored in the table, which is why addPreferCars inserts new brands before
 * rebuilding. The helper, master, session and DAO chain is built lazily and opens the same
 * question_infos.db file name as FeedbackMessageManager.
 */
package com.syrezo.luyou.users.utils;

import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.model.greendao.DaoMaster;
import com.syrezo.luyou.common.model.greendao.DaoSession;
import com.syrezo.luyou.common.model.greendao.QuestionInfoDao;
import com.syrezo.luyou.common.model.usercenter.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

public class QuestionInfoManager {
    private QuestionInfoDao mQuestionInfoDao;

    private DaoSession mDaoSession;
    private DaoMaster mDaoMaster;
    private DaoMaster.DevOpenHelper mDevOpenHelper;

    private QuestionInfoManager(){}

    private static QuestionInfoManager mInstance;

    public static QuestionInfoManager getInstance() {
        if(mInstance == null)
            mInstance = SingletonUtilHolder.sINSTANCE;

        return mInstance;
    }

    private static class SingletonUtilHolder{
        private static final QuestionInfoManager sINSTANCE = new QuestionInfoManager();
    }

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

    public QuestionInfoDao getQuestionInfoDao() {
        if(mQuestionInfoDao == null) {
            mQuestionInfoDao = getDaoSession().getQuestionInfoDao();
        }

        return mQuestionInfoDao;
    }

    /**
     * The one list that every rebuild clears and refills. Callers of addPreferCars all receive
     * this same object, so a later rebuild changes lists they already hold.
     */
    private List<QuestionInfo> mQuestions = new ArrayList<>();

    /**
     * Each group list is a field that is cleared on every call and then copied into mQuestions
     * with addAll, so group order follows the call order in getQuestionInfos.
     */
    private List<QuestionInfo> mOneQuestions = new ArrayList<>();
    private void getQuestionOne() {
        mOneQuestions.clear();
        mOneQuestions.add(new QuestionInfo("开车多少年了？", QuestionInfo.QUESTION_INFO_ITEM_TYPE_TITLE));
        mOneQuestions.add(new QuestionInfo("1-3年", "10", QuestionInfo.QUESTION_INFO_TYPE_ONE, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));
        mOneQuestions.add(new QuestionInfo("4-10年", "11", QuestionInfo.QUESTION_INFO_TYPE_ONE, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));
        mOneQuestions.add(new QuestionInfo("10年以上", "12", QuestionInfo.QUESTION_INFO_TYPE_ONE, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));
        mOneQuestions.add(new QuestionInfo("还不会开车", "13", QuestionInfo.QUESTION_INFO_TYPE_ONE, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));

        mQuestions.addAll(mOneQuestions);
    }

    private List<QuestionInfo> mTwoQuestions = new ArrayList<>();
    private void getQuestionTwo() {
        mTwoQuestions.clear();
        mTwoQuestions.add(new QuestionInfo("对什么类型的车感兴趣？(最多可选3项)", QuestionInfo.QUESTION_INFO_ITEM_TYPE_TITLE));
        mTwoQuestions.add(new QuestionInfo("日韩系", "20", QuestionInfo.QUESTION_INFO_TYPE_TWO, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));
        mTwoQuestions.add(new QuestionInfo("德系", "21", QuestionInfo.QUESTION_INFO_TYPE_TWO, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));
        mTwoQuestions.add(new QuestionInfo("美系", "22", QuestionInfo.QUESTION_INFO_TYPE_TWO, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));
        mTwoQuestions.add(new QuestionInfo("欧系", "23", QuestionInfo.QUESTION_INFO_TYPE_TWO, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));
        mTwoQuestions.add(new QuestionInfo("国产", "24", QuestionInfo.QUESTION_INFO_TYPE_TWO, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));

        mQuestions.addAll(mTwoQuestions);
    }

    /**
     * Has no list of its own. The title and the fixed code 30 row go straight into mQuestions,
     * followed by every stored brand the query returns.
     */
    private void getQuestionThree() {
        mQuestions.add(new QuestionInfo("心仪的汽车品牌 (最多可选3项)", QuestionInfo.QUESTION_INFO_ITEM_TYPE_TITLE));
        mQuestions.add(new QuestionInfo("选择", "30", QuestionInfo.QUESTION_INFO_TYPE_THREE, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));

        mQuestions.addAll(getPreferCars());
    }

    private List<QuestionInfo> mFourQuestions = new ArrayList<>();
    private void getQuestionFour() {
        mFourQuestions.clear();
        mFourQuestions.add(new QuestionInfo("关注汽车哪方面的资讯？(最多可选3项)", QuestionInfo.QUESTION_INFO_ITEM_TYPE_TITLE));
        mFourQuestions.add(new QuestionInfo("旅行", "40", QuestionInfo.QUESTION_INFO_TYPE_FOUR, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));
        mFourQuestions.add(new QuestionInfo("越野", "41", QuestionInfo.QUESTION_INFO_TYPE_FOUR, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));
        mFourQuestions.add(new QuestionInfo("超跑", "42", QuestionInfo.QUESTION_INFO_TYPE_FOUR, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));
        mFourQuestions.add(new QuestionInfo("轿车", "43", QuestionInfo.QUESTION_INFO_TYPE_FOUR, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));
        mFourQuestions.add(new QuestionInfo("SUV", "44", QuestionInfo.QUESTION_INFO_TYPE_FOUR, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));
        mFourQuestions.add(new QuestionInfo("MPV", "45", QuestionInfo.QUESTION_INFO_TYPE_FOUR, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));
        mFourQuestions.add(new QuestionInfo("皮卡", "46", QuestionInfo.QUESTION_INFO_TYPE_FOUR, QuestionInfo.QUESTION_INFO_ITEM_TYPE_CONTENT));

        mQuestions.addAll(mFourQuestions);
    }

    private void getFooter() {
        mQuestions.add(new QuestionInfo(QuestionInfo.QUESTION_INFO_ITEM_TYPE_FOOTER));
    }

    /**
     * Rebuilds from scratch on each call, so the result reflects the table at that moment.
     * Example: with two stored brands the list has 5 + 6 + (2 + 2) + 8 + 1 = 24 rows.
     */
    private List<QuestionInfo> getQuestionInfos() {
        mQuestions.clear();
        getQuestionOne();
        getQuestionTwo();
        getQuestionThree();
        getQuestionFour();
        getFooter();

        return mQuestions;
    }

    /**
     * Null or empty input only rebuilds the list. Otherwise each non-null item is inserted unless
     * a row with the same question content already exists. The check runs against the table item
     * by item, so content repeated within one input list is stored once.
     */
    public List<QuestionInfo> addPreferCars(List<QuestionInfo> infos) {
        if(infos == null || infos.isEmpty())
            return getQuestionInfos();

        QuestionInfoDao questionInfoDao = getQuestionInfoDao();
        if(infos != null || !infos.isEmpty()) {
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                QuestionInfo info = infos.get(i);
                if (info != null && !exitQuestionInfo(info))
                    questionInfoDao.insert(info);
            }
        }
        return getQuestionInfos();
    }

    /**
     * Returns every stored brand row from an unfiltered query.
     */
    public List<QuestionInfo> getPreferCars() {
        return getQuestionInfoDao().queryBuilder().list();
    }

    /**
     * Inserts without the content check that addPreferCars makes, and returns the new row id.
     */
    public long addQuestionInfo(QuestionInfo questionInfo) {
        if(questionInfo == null)
            throw new IllegalArgumentException("questionInfo is can not null!");

        return getQuestionInfoDao().insert(questionInfo);
    }

    /**
     * Matches on question content only. greenDAO's unique() expects at most one row and throws if
     * several match; the check in addPreferCars prevents this for rows added that way.
     */
    public boolean exitQuestionInfo(QuestionInfo questionInfo) {
        if(questionInfo == null)
            throw new IllegalArgumentException("questionInfo is can not null!");

        return getQuestionInfoDao().queryBuilder().where(QuestionInfoDao.Properties.QuestionContent.eq(questionInfo.getQuestionContent())).build().unique() != null ? true : false;
    }

    /**
     * Deletes the row that matches this entity's key.
     */
    public void deleteQuestionInfo(QuestionInfo questionInfo) {
        if(questionInfo == null)
            throw new IllegalArgumentException("questionInfo is can not null!");

        getQuestionInfoDao().delete(questionInfo);
    }
}
