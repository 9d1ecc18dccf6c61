/*
 * Maps Applications objects to rows of the two-column APPLICATIONS table through greenDAO's
 * AbstractDao. DaoMaster calls the static createTable and dropTable. bindValues copies an entity's
 * fields into a statement, and the two readEntity methods copy a cursor row back out. The key type
 * is Void and all three key methods return null, so no primary key is tracked.
 */
package de.greenrobot.daoexample;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table APPLICATIONS.
*/
public class ApplicationsDao extends AbstractDao<Applications, Void> {

    public static final String TABLENAME = "APPLICATIONS";

    /**
     * Properties of entity Applications.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The property index, the column order in createTable and the cursor offsets in readEntity
         * must stay aligned; changing one means changing all three.
         */
        public final static Property App_id = new Property(0, String.class, "app_id", false, "APP_ID");
        public final static Property App_name = new Property(1, String.class, "app_name", false, "APP_NAME");
    };


    public ApplicationsDao(DaoConfig config) {
        super(config);
    }
    
    public ApplicationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the CREATE does not fail when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'APPLICATIONS' (" + //
                "'APP_ID' TEXT," + // 0: app_id
                "'APP_NAME' TEXT);"); // 1: app_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APPLICATIONS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Applications entity) {
        // A null field is simply not bound. Clearing first makes it NULL instead of keeping a
        // value bound for an earlier row.
        stmt.clearBindings();
 
        String app_id = entity.getApp_id();
        if (app_id != null) {
            // Bind parameters start at 1, so property 0 binds as parameter 1 and property 1 as
            // parameter 2.
            stmt.bindString(1, app_id);
        }
 
        String app_name = entity.getApp_name();
        if (app_name != null) {
            stmt.bindString(2, app_name);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No column is mapped as a key, so there is nothing to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Applications readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row. A SQL NULL becomes
        // a null field instead of being passed to getString.
        Applications entity = new Applications( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // app_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // app_name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Applications entity, int offset) {
        entity.setApp_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setApp_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Applications entity, long rowId) {
        // null means the inserted row id is not written back into the entity.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Applications entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
