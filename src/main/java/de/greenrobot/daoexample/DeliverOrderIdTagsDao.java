/*
 * Maps DeliverOrderIdTags objects to the one-column DELIVER_ORDER_ID_TAGS table through greenDAO's
 * AbstractDao. DaoMaster calls the static createTable and dropTable. bindValues copies order_id
 * into a statement, and the two readEntity methods copy it back from a cursor. The key type is
 * Void, so every key method returns null and rows are not identified by key.
 */
package de.greenrobot.daoexample;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DELIVER_ORDER_ID_TAGS.
*/
public class DeliverOrderIdTagsDao extends AbstractDao<DeliverOrderIdTags, Void> {

    public static final String TABLENAME = "DELIVER_ORDER_ID_TAGS";

    /**
     * Properties of entity DeliverOrderIdTags.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Index 0 here, column 0 in createTable and offset + 0 in readEntity must stay aligned.
         */
        public final static Property Order_id = new Property(0, String.class, "order_id", false, "ORDER_ID");
    };


    public DeliverOrderIdTagsDao(DaoConfig config) {
        super(config);
    }
    
    public DeliverOrderIdTagsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A single nullable TEXT column with no key or unique constraint, so the same order id can
        // be stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "'DELIVER_ORDER_ID_TAGS' (" + //
                "'ORDER_ID' TEXT);"); // 0: order_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DELIVER_ORDER_ID_TAGS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DeliverOrderIdTags entity) {
        // Clears earlier bindings so a null order_id is written as NULL and not as a value left
        // from a previous row.
        stmt.clearBindings();
 
        String order_id = entity.getOrder_id();
        if (order_id != null) {
            // Parameter 1, because SQLite bind indexes start at 1.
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
    public DeliverOrderIdTags readEntity(Cursor cursor, int offset) {
        DeliverOrderIdTags entity = new DeliverOrderIdTags( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // order_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeliverOrderIdTags entity, int offset) {
        // Fills an existing instance instead of creating one; a NULL column becomes a null field.
        entity.setOrder_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(DeliverOrderIdTags entity, long rowId) {
        // null: the row id is not copied back, since the entity has no field to hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DeliverOrderIdTags entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
