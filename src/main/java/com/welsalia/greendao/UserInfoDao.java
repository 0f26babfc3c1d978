/*
 * Maps AccountDetail objects to rows of the USER_INFO table for greenDAO. createTable and
 * dropTable manage the table, bindValues writes an entity into a statement's parameters, and
 * readKey and readEntity read it back from a cursor. Binding and reading both go by position, so
 * the parameter and column order must match the Properties ordinals and the CREATE TABLE column
 * order.
 */
package com.welsalia.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.welsalia.quicktransfer.model.AccountDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO": the accounts that logged in on this device, with their gesture
 * settings, as entity AccountDetail.
 */
public class UserInfoDao extends AbstractDao<AccountDetail, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity AccountDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, entity property name, primary-key flag and
         * column name; the ordinal is the column's position in reads and one less than its bind
         * index.
         */
        public final static Property Id = new Property(0, Long.class, "accountId", true, "_id");
        public final static Property MerchantId = new Property(1, String.class, "holderName", false, "MERCHANT_ID");
        public final static Property UserId = new Property(2, String.class, "bankName", false, "USER_ID");
        public final static Property GestureSwitch = new Property(3, String.class, "openDate", false, "GESTURE_SWITCH");
        public final static Property GestureValue = new Property(4, String.class, "status", false, "GESTURE_VALUE");
        public final static Property GesturePaint = new Property(5, String.class, "lastUpdate", false, "GESTURE_PAINT");
        public final static Property IsShow = new Property(6, String.class, "remark", false, "IS_SHOW");
        public final static Property MaxTime = new Property(7, long.class, "balance", false, "max_time");
        public final static Property ModifyPwd = new Property(8, String.class, "channel", false, "MODIFY_PWD");
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an autoincrementing primary key, and max_time is the only NOT NULL column,
        // matching the primitive long stored in it.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: accountId
                "\"MERCHANT_ID\" TEXT," + // 1: holderName
                "\"USER_ID\" TEXT," + // 2: bankName
                "\"GESTURE_SWITCH\" TEXT," + // 3: openDate
                "\"GESTURE_VALUE\" TEXT," + // 4: status
                "\"GESTURE_PAINT\" TEXT," + // 5: lastUpdate
                "\"IS_SHOW\" TEXT," + // 6: remark
                "\"max_time\" INTEGER NOT NULL ," + // 7: balance
                "\"MODIFY_PWD\" TEXT);"); // 8: channel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountDetail entity) {
        // Clearing first means every null field skipped below stays NULL instead of keeping a
        // value from an earlier binding of this statement.
        stmt.clearBindings();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns a new rowid.
        if (entity.getAccountId() != null) {
            stmt.bindLong(1, entity.getAccountId());
        }
        String[] texts = {entity.getHolderName(), entity.getBankName(), entity.getOpenDate(),
                entity.getStatus(), entity.getLastUpdate(), entity.getRemark()};
        // The texts go to parameters 2 to 7: index 0 (holder name) binds at 2 and index 5 (remark)
        // binds at 7, matching MERCHANT_ID through IS_SHOW.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        // Balance is a primitive long, so it is always bound, as the NOT NULL max_time column
        // requires.
        stmt.bindLong(8, entity.getBalance());
        if (entity.getChannel() != null) {
            stmt.bindString(9, entity.getChannel());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountDetail entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; the null check keeps a
        // NULL id as null rather than a number.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AccountDetail readEntity(Cursor cursor, int offset) {
        AccountDetail entity = new AccountDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccountDetail entity, int offset) {
        // Each column is read at offset plus its property ordinal, in table order.
        entity.setAccountId(readKey(cursor, offset));
        entity.setHolderName(cursor.getString(offset + 1));
        entity.setBankName(cursor.getString(offset + 2));
        entity.setOpenDate(cursor.getString(offset + 3));
        entity.setStatus(cursor.getString(offset + 4));
        entity.setLastUpdate(cursor.getString(offset + 5));
        entity.setRemark(cursor.getString(offset + 6));
        // max_time is NOT NULL, so it is read as a primitive without a null check.
        entity.setBalance(cursor.getLong(offset + 7));
        entity.setChannel(cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(AccountDetail entity, long rowId) {
        // Copies the new rowid into the entity so the entity can later be updated or deleted by
        // key.
        entity.setAccountId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AccountDetail entity) {
        // A null entity gives null here, whereas hasKey requires a non-null entity.
        return entity != null ? entity.getAccountId() : null;
    }

    @Override
    public boolean hasKey(AccountDetail entity) {
        return entity.getAccountId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets existing rows be updated from changed entities.
        return true;
    }
}
