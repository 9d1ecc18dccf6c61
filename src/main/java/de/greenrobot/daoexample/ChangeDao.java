/*
 * Maps Change objects to the CHANGE table for the greenDAO base class. Properties fixes each
 * field's column name and position. bindValues writes an entity into a prepared statement, and the
 * readEntity pair reads a cursor row back. The table has no primary key, so the key type is Void
 * and every key method returns null. createTable and dropTable are static, so schema code can call
 * them before any DAO instance exists.
 */
package de.greenrobot.daoexample;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CHANGE".
*/
public class ChangeDao extends AbstractDao<Change, Void> {

    /**
     * The table name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "CHANGE";

    /**
     * Properties of entity Change.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, and it must match both the CREATE
         * TABLE column order and the cursor offsets in readEntity. The false flag marks the column
         * as not a primary key.
         */
        public final static Property BossID = new Property(0, String.class, "bossID", false, "BOSS_ID");
        public final static Property DishID = new Property(1, String.class, "dishID", false, "DISH_ID");
        public final static Property SubOrderID = new Property(2, String.class, "subOrderID", false, "SUB_ORDER_ID");
        public final static Property StoreName = new Property(3, String.class, "storeName", false, "STORE_NAME");
        public final static Property DishName = new Property(4, String.class, "dishName", false, "DISH_NAME");
        public final static Property Reason = new Property(5, String.class, "reason", false, "REASON");
        /**
         * The only non-text column, typed Integer so it pairs with the INTEGER column and getInt
         * on reads.
         */
        public final static Property OrderType = new Property(6, Integer.class, "orderType", false, "ORDER_TYPE");
    };


    public ChangeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session-aware constructor lets the base DAO reach its owning DaoSession.
     */
    public ChangeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For example, true yields "CREATE TABLE IF NOT EXISTS 'CHANGE' (...)", so repeated calls
        // do not fail when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CHANGE' (" + //
                "'BOSS_ID' TEXT," + // 0: bossID
                "'DISH_ID' TEXT," + // 1: dishID
                "'SUB_ORDER_ID' TEXT," + // 2: subOrderID
                "'STORE_NAME' TEXT," + // 3: storeName
                "'DISH_NAME' TEXT," + // 4: dishName
                "'REASON' TEXT," + // 5: reason
                "'ORDER_TYPE' INTEGER);"); // 6: orderType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHANGE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Change entity) {
        // The statement is reused across entities, so clearing first is what leaves null fields as
        // NULL. Without it, a skipped bind would keep the previous entity's value.
        stmt.clearBindings();
 
        String bossID = entity.getBossID();
        if (bossID != null) {
            // SQLite bind indices start at 1, so column ordinal 0 (bossID) binds at index 1, and
            // every later field is shifted by one the same way.
            stmt.bindString(1, bossID);
        }
 
        String dishID = entity.getDishID();
        if (dishID != null) {
            stmt.bindString(2, dishID);
        }
 
        String subOrderID = entity.getSubOrderID();
        if (subOrderID != null) {
            stmt.bindString(3, subOrderID);
        }
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(4, storeName);
        }
 
        String dishName = entity.getDishName();
        if (dishName != null) {
            stmt.bindString(5, dishName);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(6, reason);
        }
 
        Integer orderType = entity.getOrderType();
        if (orderType != null) {
            // The Integer is unboxed and widened to long, because SQLiteStatement has no int
            // binder.
            stmt.bindLong(7, orderType);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no primary key column, so no key can be read from the cursor.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Change readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the field's ordinal; with offset 0 that is columns 0 to
        // 6. A nonzero offset supports rows where these columns follow others, as in joined
        // queries.
        Change entity = new Change( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bossID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dishID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subOrderID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // storeName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dishName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // reason
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // orderType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Change entity, int offset) {
        // Overwrites every field of an existing object from the cursor, including setting a field
        // to null when its column is NULL.
        entity.setBossID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDishID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubOrderID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStoreName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDishName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReason(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrderType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Change entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Change entity) {
        // Without a key, the base DAO cannot identify a stored row from an entity by its key.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that update calls are allowed for this entity.
        return true;
    }
    
}
