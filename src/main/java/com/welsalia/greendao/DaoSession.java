/*
 * Per-session holder of the DAOs, built from the configs that DaoMaster registered.
 */
package com.welsalia.greendao;

import com.welsalia.quicktransfer.model.AccountDetail;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of DAO: holds the DAO of each entity, with its identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final UserInfoDao userInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned so this session's identity scope is its own; DaoMaster must
        // have registered UserInfoDao, or get returns null.
        DaoConfig userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Links the entity class AccountDetail to this DAO so the session's generic entity calls
        // are routed to it.
        registerDao(AccountDetail.class, userInfoDao);
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }
}
