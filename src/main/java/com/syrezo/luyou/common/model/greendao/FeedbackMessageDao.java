/*
 * Maps FeedbackMessage objects to rows of one SQLite table through greenDAO. createTable and
 * dropTable manage the table, bindValues writes an entity's fields into a statement, and
 * readEntity and readKey turn cursor rows back into objects. All of these depend on one fixed
 * column order: property ordinals 0 to 6, with the _id key last. The Properties list, the CREATE
 * statement, the bind indexes and the cursor offsets must therefore change together. After an
 * insert, updateKeyAfterInsert copies the generated row id into the entity.
 */
package com.syrezo.luyou.common.model.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syrezo.luyou.common.model.usercenter.FeedbackMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FEEDBACK_MESSAGE".
*/
public class FeedbackMessageDao extends AbstractDao<FeedbackMessage, Long> {

    public static final String TABLENAME = "FEEDBACK_MESSAGE";

    /**
     * Properties of entity FeedbackMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and in cursor reads; only Id is
         * flagged as the primary key, mapped to _id.
         */
        public final static Property TimeStamp = new Property(0, long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property MessageType = new Property(1, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property FeedbackText = new Property(2, String.class, "feedbackText", false, "FEEDBACK_TEXT");
        public final static Property FeedbackPicUrl = new Property(3, String.class, "feedbackPicUrl", false, "FEEDBACK_PIC_URL");
        public final static Property LocalMediaIndex = new Property(4, int.class, "localMediaIndex", false, "LOCAL_MEDIA_INDEX");
        public final static Property IsNewAddMessage = new Property(5, boolean.class, "isNewAddMessage", false, "IS_NEW_ADD_MESSAGE");
        public final static Property Id = new Property(6, Long.class, "id", true, "_id");
    }


    public FeedbackMessageDao(DaoConfig config) {
        super(config);
    }
    
    public FeedbackMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FEEDBACK_MESSAGE\" (" +
                "\"TIME_STAMP\" INTEGER NOT NULL ," + // 0: timeStamp
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 1: messageType
                "\"FEEDBACK_TEXT\" TEXT," + // 2: feedbackText
                "\"FEEDBACK_PIC_URL\" TEXT," + // 3: feedbackPicUrl
                "\"LOCAL_MEDIA_INDEX\" INTEGER NOT NULL ," + // 4: localMediaIndex
                "\"IS_NEW_ADD_MESSAGE\" INTEGER NOT NULL ," + // 5: isNewAddMessage
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 6: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEEDBACK_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedbackMessage entity) {
        // Clearing first matters because null fields are skipped below; without it, a value bound
        // for an earlier entity would stay in place.
        stmt.clearBindings();
 
        // Bind indexes are ordinal plus one because statement parameters count from 1: timeStamp,
        // ordinal 0, goes to index 1.
        stmt.bindLong(1, entity.getTimeStamp());
        stmt.bindLong(2, entity.getMessageType());
 
        String feedbackText = entity.getFeedbackText();
        // A null text leaves index 3 unbound, which stores NULL; this column has no NOT NULL
        // constraint.
        if (feedbackText != null) {
            stmt.bindString(3, feedbackText);
        }
 
        String feedbackPicUrl = entity.getFeedbackPicUrl();
        if (feedbackPicUrl != null) {
            stmt.bindString(4, feedbackPicUrl);
        }
        stmt.bindLong(5, entity.getLocalMediaIndex());
        // The boolean is stored in an INTEGER column as 1 for true and 0 for false.
        stmt.bindLong(6, entity.getIsNewAddMessage() ? 1L: 0L);
 
        Long id = entity.getId();
        // With a null id, index 7 stays NULL and the AUTOINCREMENT key receives a new row id from
        // SQLite.
        if (id != null) {
            stmt.bindLong(7, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedbackMessage entity) {
        // Same binding as the Database overload, but for a raw Android statement. Both bodies must
        // stay identical so either path writes the same row.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getTimeStamp());
        stmt.bindLong(2, entity.getMessageType());
 
        String feedbackText = entity.getFeedbackText();
        if (feedbackText != null) {
            stmt.bindString(3, feedbackText);
        }
 
        String feedbackPicUrl = entity.getFeedbackPicUrl();
        if (feedbackPicUrl != null) {
            stmt.bindString(4, feedbackPicUrl);
        }
        stmt.bindLong(5, entity.getLocalMediaIndex());
        stmt.bindLong(6, entity.getIsNewAddMessage() ? 1L: 0L);
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(7, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the last column, at offset plus 6; a NULL there yields null rather than 0.
        return cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
    }    

    /** @inheritdoc */
    @Override
    public FeedbackMessage readEntity(Cursor cursor, int offset) {
        // Columns are read in ordinal order starting at offset, so a cursor with other columns in
        // front only needs a larger offset. NOT NULL columns are read directly, and nullable ones
        // are checked with isNull first.
        FeedbackMessage entity = new FeedbackMessage( //
            cursor.getLong(offset + 0), // timeStamp
            cursor.getInt(offset + 1), // messageType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // feedbackText
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // feedbackPicUrl
            cursor.getInt(offset + 4), // localMediaIndex
            cursor.getShort(offset + 5) != 0, // isNewAddMessage
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FeedbackMessage entity, int offset) {
        // Fills an existing object in place, writing every field including id, in the same column
        // order as the constructing overload.
        entity.setTimeStamp(cursor.getLong(offset + 0));
        entity.setMessageType(cursor.getInt(offset + 1));
        entity.setFeedbackText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFeedbackPicUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalMediaIndex(cursor.getInt(offset + 4));
        // Any non-zero stored value reads as true: a stored 1 gives true, and 0 gives false.
        entity.setIsNewAddMessage(cursor.getShort(offset + 5) != 0);
        entity.setId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FeedbackMessage entity, long rowId) {
        // rowId is the id SQLite assigned; storing it on the entity lets later updates and deletes
        // find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FeedbackMessage entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FeedbackMessage entity) {
        // This calls entity.getId() directly, so entity must be non-null. An entity that has not
        // been inserted has a null id and reports no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing entities of this type.
        return true;
    }
    
}
