/*
 * Maps ReportData to the REPORT_DATA table for greenDAO, converting between entity fields and
 * statement bindings or cursor columns. Every method relies on the same column order: _id, METHOD,
 * PARAM. The id field doubles as the greenDAO key and is filled from SQLite's row id after insert.
 */
package com.peldadex.wali.gamecenter.report.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access to the REPORT_DATA table.
 */
public class ReportDataDao extends AbstractDao<ReportData, Long> {

    public static final String TABLENAME = "REPORT_DATA";

    public static class Properties {
        /**
         * Ordinals 0 to 2 are the column order used by the cursor offsets below, and, plus one,
         * the bind indices; _id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Method = new Property(1, String.class, "method", false, "METHOD");
        public final static Property Param = new Property(2, String.class, "param", false, "PARAM");
    }

    public ReportDataDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db) {
        // IF NOT EXISTS makes a repeated call harmless; AUTOINCREMENT lets SQLite choose _id when
        // none is bound.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"REPORT_DATA\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,\"METHOD\" TEXT,\"PARAM\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportData entity) {
        // Clearing first makes a null field bind as SQL NULL instead of a value left over from the
        // previous entity; a null id then leaves _id to SQLite.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getMethod() != null) {
            stmt.bindString(2, entity.getMethod());
        }
        if (entity.getParam() != null) {
            stmt.bindString(3, entity.getParam());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportData entity) {
        // Adapts the platform statement to the overload above so both paths bind the same way.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first column at offset; SQL NULL gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ReportData readEntity(Cursor cursor, int offset) {
        ReportData entity = new ReportData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReportData entity, int offset) {
        // offset is where this entity's columns start in the row; METHOD and PARAM follow at
        // offset + 1 and offset + 2.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMethod(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParam(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ReportData entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so an entity inserted with
        // a null id has its id afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReportData entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(ReportData entity) {
        // Only a non-null id counts as having a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
