/*
 * Maps Store objects to rows of the STORE table through greenDAO's AbstractDao. The key type is
 * Void, so rows have no primary key. createTable and dropTable issue the DDL, bindValues writes an
 * entity's fields into a prepared statement, and the two readEntity methods build a new Store or
 * overwrite an existing one from a cursor row. STORE_ID is the only NOT NULL column, so it is
 * bound and read without a null check. check_state is stored as INTEGER 0 or 1. Property ordinals,
 * column order, bind indices (ordinal + 1) and cursor offsets must stay aligned.
 */
package de.greenrobot.daoexample;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table STORE.
*/
public class StoreDao extends AbstractDao<Store, Void> {

    /**
     * The same name also appears literally as 'STORE' in the DDL strings below.
     */
    public static final String TABLENAME = "STORE";

    /**
     * Properties of entity Store.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    	/**
    	 * Ordinal 0 is store_id. The false flag marks it as not a primary key, even though its
    	 * column is NOT NULL.
    	 */
    	public final static Property Store_id = new Property(0, String.class, "store_id", false, "STORE_ID");
        public final static Property Store_name = new Property(1, String.class, "store_name", false, "STORE_NAME");
        public final static Property Send_free = new Property(2, String.class, "send_free", false, "SEND_FREE");
        public final static Property Qisong_free = new Property(3, String.class, "qisong_free", false, "QISONG_FREE");
        public final static Property Points = new Property(4, String.class, "points", false, "POINTS");
        public final static Property Used_points = new Property(5, String.class, "used_points", false, "USED_POINTS");
        /**
         * A Boolean property backed by an INTEGER column. bindValues writes 1 or 0, and readEntity
         * turns any non-zero value back into true.
         */
        public final static Property Check_state = new Property(6, Boolean.class, "check_state", false, "CHECK_STATE");
    };


    public StoreDao(DaoConfig config) {
        super(config);
    }
    
    public StoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only STORE_ID carries NOT NULL, so SQLite rejects a row without a store id instead of
        // storing NULL.
        db.execSQL("CREATE TABLE " + constraint + "'STORE' (" + //
                "'STORE_ID' TEXT NOT NULL ," + // 0: store_id
                "'STORE_NAME' TEXT," + // 1: store_name
                "'SEND_FREE' TEXT," + // 2: send_free
                "'QISONG_FREE' TEXT," + // 3: qisong_free
                "'POINTS' TEXT," + // 4: points
                "'USED_POINTS' TEXT," + // 5: used_points
                "'CHECK_STATE' INTEGER);"); // 6: check_state
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STORE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Store entity) {
        // Clears earlier bindings so that null fields below end up as NULL instead of keeping
        // stale values.
        stmt.clearBindings();
 
        // Bound without a null check, matching the NOT NULL column, so the entity must carry a
        // store id before it is written.
        stmt.bindString(1, entity.getStore_id());
 
        String store_name = entity.getStore_name();
        if (store_name != null) {
            stmt.bindString(2, store_name);
        }
 
        String send_free = entity.getSend_free();
        if (send_free != null) {
            stmt.bindString(3, send_free);
        }
 
        String qisong_free = entity.getQisong_free();
        if (qisong_free != null) {
            stmt.bindString(4, qisong_free);
        }
 
        String points = entity.getPoints();
        if (points != null) {
            stmt.bindString(5, points);
        }
 
        String used_points = entity.getUsed_points();
        if (used_points != null) {
            stmt.bindString(6, used_points);
        }
 
        Boolean check_state = entity.getCheck_state();
        if (check_state != null) {
            // For example, true binds 1, false binds 0, and null leaves index 7 unbound so the
            // column gets NULL.
            stmt.bindLong(7, check_state ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is no key to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Store readEntity(Cursor cursor, int offset) {
        // store_id is read with getString directly because its column cannot be NULL. check_state
        // uses getShort != 0, so a stored 1 gives true, 0 gives false and NULL gives null.
        Store entity = new Store( //
            cursor.getString(offset + 0), // store_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // store_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // send_free
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // qisong_free
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // points
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // used_points
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // check_state
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Store entity, int offset) {
        // Overwrites every field of the given instance, setting null where the column is NULL, so
        // nothing from the instance's previous state survives.
        entity.setStore_id(cursor.getString(offset + 0));
        entity.setStore_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSend_free(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQisong_free(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPoints(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsed_points(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Uses the same 0/1 decoding as the constructor path above.
        entity.setCheck_state(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Store entity, long rowId) {
        // The row id returned by an insert is discarded, because Store has no key field to hold
        // it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Store entity) {
        // Always returns null, since the table has no key column.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true. Every Store field has a setter, which the in-place readEntity uses.
        return true;
    }
    
}
