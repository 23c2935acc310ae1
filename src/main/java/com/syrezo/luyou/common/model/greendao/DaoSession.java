/*
 * Builds one greenDAO session over a database. For each of the three entity types it clones the
 * shared DAO configuration, gives the copy an identity scope of the requested type, creates the
 * DAO and registers it under its entity class so the session's generic entity methods reach it.
 * clear empties those scopes, and the getters return the same DAO objects for the whole life of
 * the session.
 */
package com.syrezo.luyou.common.model.greendao;

import com.syrezo.luyou.common.model.luyouim.PushAndNotifyInfo;
import com.syrezo.luyou.common.model.usercenter.FeedbackMessage;
import com.syrezo.luyou.common.model.usercenter.QuestionInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pushAndNotifyInfoDaoConfig;
    private final DaoConfig feedbackMessageDaoConfig;
    private final DaoConfig questionInfoDaoConfig;

    private final PushAndNotifyInfoDao pushAndNotifyInfoDao;
    private final FeedbackMessageDao feedbackMessageDao;
    private final QuestionInfoDao questionInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, separate from other sessions built
        // from the same map. If the map lacks any of the three DAO classes, get returns null and
        // the clone call throws NullPointerException.
        pushAndNotifyInfoDaoConfig = daoConfigMap.get(PushAndNotifyInfoDao.class).clone();
        pushAndNotifyInfoDaoConfig.initIdentityScope(type);

        feedbackMessageDaoConfig = daoConfigMap.get(FeedbackMessageDao.class).clone();
        feedbackMessageDaoConfig.initIdentityScope(type);

        questionInfoDaoConfig = daoConfigMap.get(QuestionInfoDao.class).clone();
        questionInfoDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has its identity scope, since it takes that
        // config and this session.
        pushAndNotifyInfoDao = new PushAndNotifyInfoDao(pushAndNotifyInfoDaoConfig, this);
        feedbackMessageDao = new FeedbackMessageDao(feedbackMessageDaoConfig, this);
        questionInfoDao = new QuestionInfoDao(questionInfoDaoConfig, this);

        registerDao(PushAndNotifyInfo.class, pushAndNotifyInfoDao);
        registerDao(FeedbackMessage.class, feedbackMessageDao);
        registerDao(QuestionInfo.class, questionInfoDao);
    }
    
    public void clear() {
        // Dropping the cached entity instances makes later loads build objects from the database
        // again instead of returning earlier instances.
        pushAndNotifyInfoDaoConfig.clearIdentityScope();
        feedbackMessageDaoConfig.clearIdentityScope();
        questionInfoDaoConfig.clearIdentityScope();
    }

    public PushAndNotifyInfoDao getPushAndNotifyInfoDao() {
        return pushAndNotifyInfoDao;
    }

    public FeedbackMessageDao getFeedbackMessageDao() {
        return feedbackMessageDao;
    }

    public QuestionInfoDao getQuestionInfoDao() {
        return questionInfoDao;
    }

}
