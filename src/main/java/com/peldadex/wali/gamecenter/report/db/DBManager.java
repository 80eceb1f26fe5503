/*
 * Opens the SQLite report database once and wraps it in a ReportDataDao, which is shared through
 * getReportDao; ReportManager.Init calls init before the DAO is used.
 */
package com.peldadex.wali.gamecenter.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Opens the report database once; getReportDao is null until then.
 */
public class DBManager {
    private static final String DB_NAME = "peldadex_report.db";
    private static ReportDataDao sReportDao;

    /**
     * Synchronized, so concurrent first calls open the database only once; later calls return at
     * once.
     */
    public static synchronized void init(Context context) {
        if (sReportDao != null) {
            return;
        }
        // Schema version 1: onCreate builds REPORT_DATA only when the file is new, and onUpgrade
        // does nothing. getWritableDatabase opens or creates the file on the calling thread.
        SQLiteDatabase db = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                ReportDataDao.createTable(new StandardDatabase(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        sReportDao = new ReportDataDao(new DaoConfig(new StandardDatabase(db), ReportDataDao.class));
    }

    public static ReportDataDao getReportDao() {
        return sReportDao;
    }
}
