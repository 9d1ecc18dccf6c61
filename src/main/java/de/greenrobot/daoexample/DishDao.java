/*
 * Maps Dish objects to rows of the SQLite table DISH through greenDAO's AbstractDao. The static
 * createTable and dropTable methods manage the schema, bindValues writes an entity's eighteen
 * fields into a prepared statement, and the two readEntity methods turn a cursor row back into a
 * Dish. The Properties ordinals, the column order in CREATE TABLE, the bind indexes (ordinal plus
 * one) and the cursor offsets (offset plus ordinal) must all agree, or values land in the wrong
 * columns. The key type is Void and every key method returns null, so rows have no mapped primary
 * key. Booleans are stored as INTEGER 1 or 0, and null fields as SQL NULL.
 */
package de.greenrobot.daoexample;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DISH.
*/
public class DishDao extends AbstractDao<Dish, Void> {

    /**
     * Must equal the table name quoted in the SQL of createTable and dropTable; changing one
     * without the others makes them address different tables.
     */
    public static final String TABLENAME = "DISH";

    /**
     * Properties of entity Dish.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal: the column's position in createTable, the cursor
         * offset in readEntity and, plus one, the bind index in bindValues. The fourth argument,
         * false, marks the column as not the primary key. Example: Price has ordinal 7, so it is
         * the eighth column, bound at 8 and read at offset + 7.
         */
        public final static Property Store_id = new Property(0, String.class, "store_id", false, "STORE_ID");
        public final static Property Store_name = new Property(1, String.class, "store_name", false, "STORE_NAME");
        /**
         * Boolean properties live in INTEGER columns as 1 or 0.
         */
        public final static Property Check_state = new Property(2, Boolean.class, "check_state", false, "CHECK_STATE");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property IsDiscount = new Property(4, Boolean.class, "IsDiscount", false, "IS_DISCOUNT");
        public final static Property DishTypeId = new Property(5, String.class, "DishTypeId", false, "DISH_TYPE_ID");
        public final static Property Image = new Property(6, String.class, "Image", false, "IMAGE");
        public final static Property Price = new Property(7, String.class, "Price", false, "PRICE");
        public final static Property DishId = new Property(8, String.class, "dishId", false, "DISH_ID");
        public final static Property OriginalPrice = new Property(9, String.class, "OriginalPrice", false, "ORIGINAL_PRICE");
        public final static Property SupportCount = new Property(10, String.class, "SupportCount", false, "SUPPORT_COUNT");
        public final static Property DishTypeName = new Property(11, String.class, "DishTypeName", false, "DISH_TYPE_NAME");
        /**
         * Number is the only Integer property; it is bound with bindLong and read back with
         * getInt.
         */
        public final static Property Number = new Property(12, Integer.class, "number", false, "NUMBER");
        public final static Property BelongStoreId = new Property(13, String.class, "belongStoreId", false, "BELONG_STORE_ID");
        public final static Property PackPrice = new Property(14, String.class, "PackPrice", false, "PACK_PRICE");
        public final static Property Gift = new Property(15, String.class, "gift", false, "GIFT");
        public final static Property Taste = new Property(16, String.class, "Taste", false, "TASTE");
        public final static Property IsPack = new Property(17, Boolean.class, "isPack", false, "IS_PACK");
    };


    public DishDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to the superclass as well; the one-argument form gives it only the
     * config.
     */
    public DishDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'DISH' (...), so
        // calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY, UNIQUE or NOT NULL, so any column may hold NULL,
        // which matches the nullable wrapper types of the entity, and identical rows can coexist.
        db.execSQL("CREATE TABLE " + constraint + "'DISH' (" + //
                "'STORE_ID' TEXT," + // 0: store_id
                "'STORE_NAME' TEXT," + // 1: store_name
                "'CHECK_STATE' INTEGER," + // 2: check_state
                "'NAME' TEXT," + // 3: Name
                "'IS_DISCOUNT' INTEGER," + // 4: IsDiscount
                "'DISH_TYPE_ID' TEXT," + // 5: DishTypeId
                "'IMAGE' TEXT," + // 6: Image
                "'PRICE' TEXT," + // 7: Price
                "'DISH_ID' TEXT," + // 8: dishId
                "'ORIGINAL_PRICE' TEXT," + // 9: OriginalPrice
                "'SUPPORT_COUNT' TEXT," + // 10: SupportCount
                "'DISH_TYPE_NAME' TEXT," + // 11: DishTypeName
                "'NUMBER' INTEGER," + // 12: number
                "'BELONG_STORE_ID' TEXT," + // 13: belongStoreId
                "'PACK_PRICE' TEXT," + // 14: PackPrice
                "'GIFT' TEXT," + // 15: gift
                "'TASTE' TEXT," + // 16: Taste
                "'IS_PACK' INTEGER);"); // 17: isPack
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DISH'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Dish entity) {
        // The null cases below bind nothing, so clearing every parameter to NULL first is what
        // makes a null field end up as NULL rather than as a value bound earlier on this
        // statement.
        stmt.clearBindings();
 
        // SQLite parameters are 1-based, one above the Property ordinal: store_id has ordinal 0
        // and binds at 1.
        String store_id = entity.getStore_id();
        if (store_id != null) {
            stmt.bindString(1, store_id);
        }
 
        String store_name = entity.getStore_name();
        if (store_name != null) {
            stmt.bindString(2, store_name);
        }
 
        Boolean check_state = entity.getCheck_state();
        if (check_state != null) {
            // true becomes 1L and false 0L; readEntity turns any nonzero value back into true.
            stmt.bindLong(3, check_state ? 1l: 0l);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
 
        Boolean IsDiscount = entity.getIsDiscount();
        if (IsDiscount != null) {
            stmt.bindLong(5, IsDiscount ? 1l: 0l);
        }
 
        String DishTypeId = entity.getDishTypeId();
        if (DishTypeId != null) {
            stmt.bindString(6, DishTypeId);
        }
 
        String Image = entity.getImage();
        if (Image != null) {
            stmt.bindString(7, Image);
        }
 
        String Price = entity.getPrice();
        if (Price != null) {
            stmt.bindString(8, Price);
        }
 
        String dishId = entity.getDishId();
        if (dishId != null) {
            stmt.bindString(9, dishId);
        }
 
        String OriginalPrice = entity.getOriginalPrice();
        if (OriginalPrice != null) {
            stmt.bindString(10, OriginalPrice);
        }
 
        String SupportCount = entity.getSupportCount();
        if (SupportCount != null) {
            stmt.bindString(11, SupportCount);
        }
 
        String DishTypeName = entity.getDishTypeName();
        if (DishTypeName != null) {
            stmt.bindString(12, DishTypeName);
        }
 
        Integer number = entity.getNumber();
        if (number != null) {
            // The Integer is unboxed and widened to a long for bindLong.
            stmt.bindLong(13, number);
        }
 
        String belongStoreId = entity.getBelongStoreId();
        if (belongStoreId != null) {
            stmt.bindString(14, belongStoreId);
        }
 
        String PackPrice = entity.getPackPrice();
        if (PackPrice != null) {
            stmt.bindString(15, PackPrice);
        }
 
        String gift = entity.getGift();
        if (gift != null) {
            stmt.bindString(16, gift);
        }
 
        String Taste = entity.getTaste();
        if (Taste != null) {
            stmt.bindString(17, Taste);
        }
 
        Boolean isPack = entity.getIsPack();
        if (isPack != null) {
            // Parameter 18 matches ordinal 17, the last column in createTable.
            stmt.bindLong(18, isPack ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With key type Void there is no key column to read, so null is returned for every row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Dish readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the same code works when
        // the DISH columns do not start at 0. Each column is tested with isNull first, so SQL NULL
        // stays Java null instead of becoming 0 or false; booleans use getShort(...) != 0, so any
        // nonzero value reads as true. The argument order must match the Dish constructor.
        Dish entity = new Dish( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // store_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // store_name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // check_state
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // IsDiscount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // DishTypeId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Image
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Price
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // dishId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // OriginalPrice
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // SupportCount
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // DishTypeName
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // number
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // belongStoreId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // PackPrice
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // gift
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // Taste
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0 // isPack
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Dish entity, int offset) {
        // Fills an existing Dish in place with the same conversions as the constructor form; every
        // field is overwritten, with null where the column is NULL.
        entity.setStore_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStore_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCheck_state(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsDiscount(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setDishTypeId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPrice(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDishId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOriginalPrice(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSupportCount(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDishTypeName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNumber(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setBelongStoreId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPackPrice(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGift(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTaste(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsPack(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Dish entity, long rowId) {
        // No key is derived from the SQLite row id, so the entity is left unchanged and null is
        // returned.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Dish entity) {
        // Returns null for any entity, since the DAO has no key type.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, so the base class treats Dish entities as updatable.
        return true;
    }
    
}
