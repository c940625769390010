/*
 * Holds the greenDAO session for the DBHistory entity. The constructor copies the config for
 * DBHistoryDao from the given map, gives the copy an identity scope of the requested type, builds
 * the DAO over this session and registers it for DBHistory. clear() empties that identity scope.
 */
package com.torrovex.bsst.temp.green;

import com.torrovex.bsst.temp.myentity.DBHistory;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dBHistoryDaoConfig;

    private final DBHistoryDao dBHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so the identity scope belongs to this session and not to the shared
        // map entry. With no entry for DBHistoryDao, get returns null and this line throws
        // NullPointerException.
        dBHistoryDaoConfig = daoConfigMap.get(DBHistoryDao.class).clone();
        dBHistoryDaoConfig.initIdentityScope(type);

        dBHistoryDao = new DBHistoryDao(dBHistoryDaoConfig, this);

        registerDao(DBHistory.class, dBHistoryDao);
    }

    /**
     * Only the in-memory identity cache is emptied; rows in the database are untouched.
     */
    public void clear() {
        dBHistoryDaoConfig.clearIdentityScope();
    }

    public DBHistoryDao getDBHistoryDao() {
        return dBHistoryDao;
    }

}
