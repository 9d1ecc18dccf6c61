/*
 * Maps Gift objects to rows of the GIFT table through greenDAO's AbstractDao. The key type is
 * Void, so the table has no primary key. createTable and dropTable issue the DDL. bindValues
 * copies an entity's fields into a prepared statement, and the two readEntity methods either build
 * a new Gift or overwrite an existing one from a cursor row. Four things must stay aligned: the
 * Property ordinals, the column order in CREATE TABLE, the bind indices (ordinal + 1) and the
 * cursor positions (offset + ordinal). Reordering one of them without the others shifts values
 * into the wrong fields.
 */
package de.greenrobot.daoexample;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GIFT.
*/
public class GiftDao extends AbstractDao<Gift, Void> {

    /**
     * The same name is also written literally as 'GIFT' in createTable and dropTable, so renaming
     * the table means changing all three places.
     */
    public static final String TABLENAME = "GIFT";

    /**
     * Properties of entity Gift.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    	/**
    	 * Each Property holds an ordinal, Java type, field name, primary-key flag and column name.
    	 * All eight are non-key, and each ordinal equals the column's position in createTable and
    	 * its cursor offset in readEntity.
    	 */
    	public final static Property Store_id = new Property(0, String.class, "store_id", false, "STORE_ID");
        public final static Property Store_name = new Property(1, String.class, "store_name", false, "STORE_NAME");
        public final static Property GiftId = new Property(2, String.class, "giftId", false, "GIFT_ID");
        public final static Property Donation = new Property(3, String.class, "donation", false, "DONATION");
        public final static Property IntegralValue = new Property(4, String.class, "integralValue", false, "INTEGRAL_VALUE");
        public final static Property Number = new Property(5, Integer.class, "number", false, "NUMBER");
        public final static Property CheckState = new Property(6, String.class, "checkState", false, "CHECK_STATE");
        /**
         * Declared as Float but stored in a REAL column. It is written with bindDouble and read
         * back with getFloat, so values keep only float precision.
         */
        public final static Property RemainPoint = new Property(7, Float.class, "remainPoint", false, "REMAIN_POINT");
    };


    public GiftDao(DaoConfig config) {
        super(config);
    }
    
    public GiftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'GIFT' (...), so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GIFT' (" + //
                "'STORE_ID' TEXT," + // 0: store_id
                "'STORE_NAME' TEXT," + // 1: store_name
                "'GIFT_ID' TEXT," + // 2: giftId
                "'DONATION' TEXT," + // 3: donation
                "'INTEGRAL_VALUE' TEXT," + // 4: integralValue
                "'NUMBER' INTEGER," + // 5: number
                "'CHECK_STATE' TEXT," + // 6: checkState
                "'REMAIN_POINT' REAL);"); // 7: remainPoint
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GIFT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Gift entity) {
        // Removes values left from an earlier use of the same statement. Without this, a field
        // that is null now would keep its old bound value instead of becoming NULL.
        stmt.clearBindings();
 
        String store_id = entity.getStore_id();
        if (store_id != null) {
            // SQLite parameter indices start at 1, so each bind index is the property ordinal plus
            // one. Skipping a bind leaves that parameter unbound, which SQLite writes as NULL.
            stmt.bindString(1, store_id);
        }
        
        String store_name = entity.getStore_name();
        if (store_name != null) {
            stmt.bindString(2, store_name);
        }
 
        String giftId = entity.getGiftId();
        if (giftId != null) {
            stmt.bindString(3, giftId);
        }
 
        String donation = entity.getDonation();
        if (donation != null) {
            stmt.bindString(4, donation);
        }
 
        String integralValue = entity.getIntegralValue();
        if (integralValue != null) {
            stmt.bindString(5, integralValue);
        }
 
        Integer number = entity.getNumber();
        if (number != null) {
            // The Integer is widened to long for the INTEGER column; readEntity reads it back with
            // getInt.
            stmt.bindLong(6, number);
        }
 
        String checkState = entity.getCheckState();
        if (checkState != null) {
            stmt.bindString(7, checkState);
        }
 
        Float remainPoint = entity.getRemainPoint();
        if (remainPoint != null) {
            stmt.bindDouble(8, remainPoint);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The key type is Void and there is no key column, so no key can be read from a row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Gift readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. For example, offset 3 reads
        // store_id from column 3 and remainPoint from column 10. Every column is tested with
        // isNull first, so SQL NULL becomes a Java null in each field.
        Gift entity = new Gift( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // store_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // store_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // giftId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // donation
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // integralValue
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // number
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // checkState
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7) // remainPoint
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Gift entity, int offset) {
    	//设置id
    	entity.setStore_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    	//设置名字
    	entity.setStore_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    	//商品的id
        entity.setGiftId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        //设置捐赠方式
        entity.setDonation(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        //设置兑换的积分
        entity.setIntegralValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        //设置商品数量
        entity.setNumber(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        //设置兑换状态
        entity.setCheckState(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
         //设置剩余积分
        entity.setRemainPoint(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));

    }

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Gift entity, long rowId) {
        // The row id SQLite assigns on insert is not written back, because Gift has no key field
        // to receive it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Gift entity) {
        // Always returns null, since no column serves as the key.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true. Gift has setters for all eight fields, which the in-place readEntity
        // overload uses to refill an instance.
        return true;
    }
    
}
