/*
 * Maps QuestionInfo entities to the QUESTION_INFO SQLite table for greenDAO's AbstractDao. Each
 * Properties ordinal is both the cursor column at offset plus ordinal and the statement slot
 * ordinal plus one. createTable lists the columns in that same order, so all four must move
 * together. Inserts go through bindValues, reads go through readKey and readEntity, and
 * updateKeyAfterInsert copies the generated _id back into the entity.
 */
package com.syrezo.luyou.common.model.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syrezo.luyou.common.model.usercenter.QuestionInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "QUESTION_INFO".
*/
public class QuestionInfoDao extends AbstractDao<QuestionInfo, Long> {

    public static final String TABLENAME = "QUESTION_INFO";

    /**
     * Properties of entity QuestionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only primary key; ordinals 0 to 7 match the column order in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property QuestionTitle = new Property(2, String.class, "questionTitle", false, "QUESTION_TITLE");
        public final static Property QuestionContent = new Property(3, String.class, "questionContent", false, "QUESTION_CONTENT");
        public final static Property QuestionId = new Property(4, String.class, "questionId", false, "QUESTION_ID");
        public final static Property QuestionInfoType = new Property(5, String.class, "questionInfoType", false, "QUESTION_INFO_TYPE");
        /**
         * The int and boolean properties are primitives, so their columns are NOT NULL and always
         * bound.
         */
        public final static Property QuestionInfoItemType = new Property(6, int.class, "questionInfoItemType", false, "QUESTION_INFO_ITEM_TYPE");
        /**
         * Stored as an INTEGER because SQLite has no boolean type: true becomes 1 and false
         * becomes 0.
         */
        public final static Property IsSelected = new Property(7, boolean.class, "isSelected", false, "IS_SELECTED");
    }


    public QuestionInfoDao(DaoConfig config) {
        super(config);
    }
    
    public QuestionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty string when ifNotExists is false, giving a plain CREATE TABLE that fails if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"QUESTION_TITLE\" TEXT," + // 2: questionTitle
                "\"QUESTION_CONTENT\" TEXT," + // 3: questionContent
                "\"QUESTION_ID\" TEXT," + // 4: questionId
                "\"QUESTION_INFO_TYPE\" TEXT," + // 5: questionInfoType
                "\"QUESTION_INFO_ITEM_TYPE\" INTEGER NOT NULL ," + // 6: questionInfoItemType
                "\"IS_SELECTED\" INTEGER NOT NULL );"); // 7: isSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuestionInfo entity) {
        // Resets every slot to NULL first, so a String field that is null and skipped below does
        // not carry over a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null the _id slot stays NULL and AUTOINCREMENT assigns a fresh key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String questionTitle = entity.getQuestionTitle();
        if (questionTitle != null) {
            stmt.bindString(3, questionTitle);
        }
 
        String questionContent = entity.getQuestionContent();
        if (questionContent != null) {
            stmt.bindString(4, questionContent);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(5, questionId);
        }
 
        String questionInfoType = entity.getQuestionInfoType();
        if (questionInfoType != null) {
            stmt.bindString(6, questionInfoType);
        }
        stmt.bindLong(7, entity.getQuestionInfoItemType());
        // Encodes the flag for the INTEGER column: isSelected true binds 1, false binds 0.
        stmt.bindLong(8, entity.getIsSelected() ? 1L: 0L);
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement; any column change
     * must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QuestionInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String questionTitle = entity.getQuestionTitle();
        if (questionTitle != null) {
            stmt.bindString(3, questionTitle);
        }
 
        String questionContent = entity.getQuestionContent();
        if (questionContent != null) {
            stmt.bindString(4, questionContent);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(5, questionId);
        }
 
        String questionInfoType = entity.getQuestionInfoType();
        if (questionInfoType != null) {
            stmt.bindString(6, questionInfoType);
        }
        stmt.bindLong(7, entity.getQuestionInfoItemType());
        stmt.bindLong(8, entity.getIsSelected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, otherwise the key as a Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QuestionInfo readEntity(Cursor cursor, int offset) {
        // Constructs the entity from eight columns starting at offset. isSelected counts any
        // nonzero value as true, so a stored 1 or any other nonzero number reads as true and 0
        // reads as false.
        QuestionInfo entity = new QuestionInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // questionTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // questionContent
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // questionId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // questionInfoType
            cursor.getInt(offset + 6), // questionInfoItemType
            cursor.getShort(offset + 7) != 0 // isSelected
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QuestionInfo entity, int offset) {
        // Overwrites every field of the given entity from the row, including setting nulls, so
        // nothing from its previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuestionTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuestionContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQuestionId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQuestionInfoType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQuestionInfoItemType(cursor.getInt(offset + 6));
        entity.setIsSelected(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(QuestionInfo entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QuestionInfo entity) {
        // Tolerates a null entity by returning null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(QuestionInfo entity) {
        // Calls getId directly, so entity must not be null; returns false for an entity whose id
        // is still unset.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True marks QuestionInfo as mutable to AbstractDao, which writes keys and refreshed
        // values into existing instances.
        return true;
    }
    
}
