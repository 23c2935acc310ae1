/*
 * Maps PushAndNotifyInfo entities to rows of the PUSH_AND_NOTIFY_INFO SQLite table for greenDAO's
 * AbstractDao. Properties gives each column a zero-based ordinal. bindValues writes an entity into
 * insert-statement slots numbered ordinal plus one, and readEntity reads it back from cursor
 * columns at offset plus ordinal. updateKeyAfterInsert stores the generated row id in the entity.
 * The column order in createTable, the Property ordinals, the bind slots and the cursor indexes
 * must all change together.
 */
package com.syrezo.luyou.common.model.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syrezo.luyou.common.model.luyouim.PushAndNotifyInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PUSH_AND_NOTIFY_INFO".
*/
public class PushAndNotifyInfoDao extends AbstractDao<PushAndNotifyInfo, Long> {

    public static final String TABLENAME = "PUSH_AND_NOTIFY_INFO";

    /**
     * Properties of entity PushAndNotifyInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, whether it is the primary key, and column
         * name; Id is the only key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        /**
         * Primitive long, so unlike the String columns it can never be null, and its column is
         * declared NOT NULL.
         */
        public final static Property PushTime = new Property(2, long.class, "pushTime", false, "PUSH_TIME");
        public final static Property PushTimeStr = new Property(3, String.class, "pushTimeStr", false, "PUSH_TIME_STR");
        public final static Property PushTitle = new Property(4, String.class, "pushTitle", false, "PUSH_TITLE");
        public final static Property PushContent = new Property(5, String.class, "pushContent", false, "PUSH_CONTENT");
        public final static Property SkipUrl = new Property(6, String.class, "skipUrl", false, "SKIP_URL");
        public final static Property BannarUrl = new Property(7, String.class, "bannarUrl", false, "BANNAR_URL");
    }


    public PushAndNotifyInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PushAndNotifyInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_AND_NOTIFY_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"PUSH_TIME\" INTEGER NOT NULL ," + // 2: pushTime
                "\"PUSH_TIME_STR\" TEXT," + // 3: pushTimeStr
                "\"PUSH_TITLE\" TEXT," + // 4: pushTitle
                "\"PUSH_CONTENT\" TEXT," + // 5: pushContent
                "\"SKIP_URL\" TEXT," + // 6: skipUrl
                "\"BANNAR_URL\" TEXT);"); // 7: bannarUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_AND_NOTIFY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushAndNotifyInfo entity) {
        // Clearing first matters if the statement is reused: a null field is skipped below, and
        // without this its slot would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so SQLite's AUTOINCREMENT picks the key. For example,
        // inserting an entity with id null, messageId "m1" and pushTime 1000 binds only slots 2
        // and 3, and the new row id comes back through updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
        stmt.bindLong(3, entity.getPushTime());
 
        String pushTimeStr = entity.getPushTimeStr();
        if (pushTimeStr != null) {
            stmt.bindString(4, pushTimeStr);
        }
 
        String pushTitle = entity.getPushTitle();
        if (pushTitle != null) {
            stmt.bindString(5, pushTitle);
        }
 
        String pushContent = entity.getPushContent();
        if (pushContent != null) {
            stmt.bindString(6, pushContent);
        }
 
        String skipUrl = entity.getSkipUrl();
        if (skipUrl != null) {
            stmt.bindString(7, skipUrl);
        }
 
        String bannarUrl = entity.getBannarUrl();
        if (bannarUrl != null) {
            stmt.bindString(8, bannarUrl);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; the two must
     * stay identical or rows would differ by which statement type AbstractDao uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushAndNotifyInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
        stmt.bindLong(3, entity.getPushTime());
 
        String pushTimeStr = entity.getPushTimeStr();
        if (pushTimeStr != null) {
            stmt.bindString(4, pushTimeStr);
        }
 
        String pushTitle = entity.getPushTitle();
        if (pushTitle != null) {
            stmt.bindString(5, pushTitle);
        }
 
        String pushContent = entity.getPushContent();
        if (pushContent != null) {
            stmt.bindString(6, pushContent);
        }
 
        String skipUrl = entity.getSkipUrl();
        if (skipUrl != null) {
            stmt.bindString(7, skipUrl);
        }
 
        String bannarUrl = entity.getBannarUrl();
        if (bannarUrl != null) {
            stmt.bindString(8, bannarUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key, from the column at offset; a NULL _id yields null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PushAndNotifyInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so with offset 3 the id
        // comes from column 3 and bannarUrl from column 10. pushTime is read without a null check
        // because its column is NOT NULL.
        PushAndNotifyInfo entity = new PushAndNotifyInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.getLong(offset + 2), // pushTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pushTimeStr
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pushTitle
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pushContent
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // skipUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // bannarUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PushAndNotifyInfo entity, int offset) {
        // Fills an existing instance instead of building a new one, using the same column
        // positions as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPushTime(cursor.getLong(offset + 2));
        entity.setPushTimeStr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPushTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPushContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSkipUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBannarUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PushAndNotifyInfo entity, long rowId) {
        // Writes the database-assigned row id back into the entity, so later key lookups on the
        // same object find the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PushAndNotifyInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PushAndNotifyInfo entity) {
        // Unlike getKey there is no null check, so entity must be non-null; an entity not yet
        // inserted has no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be changed in place, as
        // updateKeyAfterInsert and the filling readEntity do.
        return true;
    }
    
}
