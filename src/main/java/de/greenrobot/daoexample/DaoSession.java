/*
 * One greenDAO session over a single SQLiteDatabase that builds and owns one DAO for each of six
 * entity types. For each type, the constructor copies that DAO's config out of the shared map,
 * gives the copy an identity scope of the requested type, builds the DAO with the copy and this
 * session, and registers it under its entity class. clear empties all six identity scopes, so
 * later reads go back to the database.
 */
package de.greenrobot.daoexample;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; each one carries this session's identity scope.
     */
    private final DaoConfig storeDaoConfig;
    private final DaoConfig dishDaoConfig;
    private final DaoConfig giftDaoConfig;
    private final DaoConfig applicationsDaoConfig;
    private final DaoConfig orderIdTagsDaoConfig;
    private final DaoConfig deliverOrderIdTagsDaoConfig;

    /**
     * Created once in the constructor and returned unchanged by the getters below.
     */
    private final StoreDao storeDao;
    private final DishDao dishDao;
    private final GiftDao giftDao;
    private final ApplicationsDao applicationsDao;
    private final OrderIdTagsDao orderIdTagsDao;
    private final DeliverOrderIdTagsDao deliverOrderIdTagsDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone keeps initIdentityScope from touching the shared map entry, so sessions made from
        // the same map keep separate caches. If the map has no entry for a DAO class, get returns
        // null and clone throws NullPointerException.
        storeDaoConfig = daoConfigMap.get(StoreDao.class).clone();
        storeDaoConfig.initIdentityScope(type);

        dishDaoConfig = daoConfigMap.get(DishDao.class).clone();
        dishDaoConfig.initIdentityScope(type);

        giftDaoConfig = daoConfigMap.get(GiftDao.class).clone();
        giftDaoConfig.initIdentityScope(type);

        applicationsDaoConfig = daoConfigMap.get(ApplicationsDao.class).clone();
        applicationsDaoConfig.initIdentityScope(type);

        orderIdTagsDaoConfig = daoConfigMap.get(OrderIdTagsDao.class).clone();
        orderIdTagsDaoConfig.initIdentityScope(type);

        deliverOrderIdTagsDaoConfig = daoConfigMap.get(DeliverOrderIdTagsDao.class).clone();
        deliverOrderIdTagsDaoConfig.initIdentityScope(type);

        // DAOs are built only after their configs have identity scopes, because each DAO takes its
        // config's state when it is constructed.
        storeDao = new StoreDao(storeDaoConfig, this);
        dishDao = new DishDao(dishDaoConfig, this);
        giftDao = new GiftDao(giftDaoConfig, this);
        applicationsDao = new ApplicationsDao(applicationsDaoConfig, this);
        orderIdTagsDao = new OrderIdTagsDao(orderIdTagsDaoConfig, this);
        deliverOrderIdTagsDao = new DeliverOrderIdTagsDao(deliverOrderIdTagsDaoConfig, this);

        // Registration maps each entity class to its DAO, which lets the session's generic entity
        // methods find the right DAO.
        registerDao(Store.class, storeDao);
        registerDao(Dish.class, dishDao);
        registerDao(Gift.class, giftDao);
        registerDao(Applications.class, applicationsDao);
        registerDao(OrderIdTags.class, orderIdTagsDao);
        registerDao(DeliverOrderIdTags.class, deliverOrderIdTagsDao);
    }
    
    /**
     * Drops cached entity instances only; no database rows change.
     */
    public void clear() {
        storeDaoConfig.getIdentityScope().clear();
        dishDaoConfig.getIdentityScope().clear();
        giftDaoConfig.getIdentityScope().clear();
        applicationsDaoConfig.getIdentityScope().clear();
        orderIdTagsDaoConfig.getIdentityScope().clear();
        deliverOrderIdTagsDaoConfig.getIdentityScope().clear();
    }

    /**
     * Every call returns the same instance, so callers share its identity scope.
     */
    public StoreDao getStoreDao() {
        return storeDao;
    }

    public DishDao getDishDao() {
        return dishDao;
    }

    public GiftDao getGiftDao() {
        return giftDao;
    }

    public ApplicationsDao getApplicationsDao() {
        return applicationsDao;
    }

    public OrderIdTagsDao getOrderIdTagsDao() {
        return orderIdTagsDao;
    }

    public DeliverOrderIdTagsDao getDeliverOrderIdTagsDao() {
        return deliverOrderIdTagsDao;
    }

}
