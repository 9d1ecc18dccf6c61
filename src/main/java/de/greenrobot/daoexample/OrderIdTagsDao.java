/*
 * Stores OrderIdTags objects in the one-column SQLite table ORDER_ID_TAGS through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema; bindValues writes order_id to
 * parameter 1, and the readEntity methods read it back from the cursor at offset. The key type is
 * Void and the key methods return null, so rows carry no mapped key, and the table has no
 * constraint that prevents the same order id from being stored twice.
 */
package de.greenrobot.daoexample;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table ORDER_ID_TAGS.
*/
public class OrderIdTagsDao extends AbstractDao<OrderIdTags, Void> {

    public static final String TABLENAME = "ORDER_ID_TAGS";

    /**
     * Properties of entity OrderIdTags.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Order_id = new Property(0, String.class, "order_id", false, "ORDER_ID");
    };


    public OrderIdTagsDao(DaoConfig config) {
        super(config);
    }
    
    public OrderIdTagsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The single TEXT column has no PRIMARY KEY, UNIQUE or NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "'ORDER_ID_TAGS' (" + //
                "'ORDER_ID' TEXT);"); // 0: order_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ORDER_ID_TAGS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OrderIdTags entity) {
        // Clearing first leaves parameter 1 NULL when order_id is null, because the null case
        // binds nothing.
        stmt.clearBindings();
 
        String order_id = entity.getOrder_id();
        if (order_id != null) {
            stmt.bindString(1, order_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public OrderIdTags readEntity(Cursor cursor, int offset) {
        OrderIdTags entity = new OrderIdTags( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // order_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderIdTags entity, int offset) {
        entity.setOrder_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(OrderIdTags entity, long rowId) {
        // The SQLite row id is not copied into the entity, which has no key field.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(OrderIdTags entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
