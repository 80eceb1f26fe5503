/*
 * Drains queued report records from the local database when told of a change. It pauses the
 * periodic check, counts the stored rows, and drains them once enough have built up or the change
 * came from outside. Draining decrypts each row's request, queues each GET request on its own,
 * deletes the rows it read and sends all POST requests as one batch. Database access is serialized
 * on ReportManager.mDBSyncObj, and every path after the check is stopped restarts it before
 * returning.
 */
package com.peldadex.wali.gamecenter.report;

import android.content.Context;
import android.util.Log;

import com.peldadex.wali.gamecenter.report.db.DBManager;
import com.peldadex.wali.gamecenter.report.db.ReportData;
import com.peldadex.wali.gamecenter.report.utils.AutoThreadFactory;
import com.peldadex.wali.gamecenter.report.utils.ReportUtils;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;

/**
 * 数据库插入数据后通知类
 */
public class ReportDBObserver {
    Context mContext;

    /**
     * 实例化方法
     */
    public ReportDBObserver(Context context) {
        mContext = context;
    }

    /**
     * 处理上报数据库的变化
     */
    public void onChange(boolean selfChange) {
        //CTA模式下不处理上报数据
        if(ReportManager.getInstance().isCTAluseable)
        {
            if(ReportManager.getInstance().isDebugging) Log.e("ReportManager", "CTA mode");
            return;
        }
        if(ReportManager.getInstance().isDebugging) Log.e("ReportManager", "***** Report database is changed ***** selfChange=" + selfChange);

        if(DBManager.getReportDao() == null)return;

        //停止定时检测
        ReportManager.getInstance().stopCheck();
        QueryBuilder<ReportData> qb = null;

        ArrayList<String> postUrls = new ArrayList<String>();

        long count = 0;
        try {
            // Only building the query is locked. If counting throws, count stays 0, so the empty
            // path below is taken and the rows are left for a later call.
            synchronized (ReportManager.mDBSyncObj) {
                qb = DBManager.getReportDao().queryBuilder();
            }
            if(qb!=null)
            {
                count = qb.count();
            }
            if(ReportManager.getInstance().isDebugging) Log.e("ReportManager", "cursor count = " + count);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if(count<=0)
        {
            ReportManager.getInstance().checkTime();
            return;
        }

        if(selfChange)
        {
            ReportManager.getInstance().resetCheckTime();
        }

        // Flush threshold: with selfChange true and 3 rows, nothing is read and the rows wait for
        // a later call. With 7 or more rows, or any change where selfChange is false, the table is
        // drained.
        if(count >=7 || !selfChange)
        {
            try {

                ArrayList<Long> readIds = new ArrayList<Long>();

                for(ReportData data : qb.list()) {

                    readIds.add(data.getId().longValue());

                    String method = data.getMethod();
                    final String url = ReportUtils.decryptUrl(data.getParam());

                    if ("post".equals(method))                 //data reported by POST
                    {
                        if(ReportManager.getInstance().isDebugging) Log.e("ReportManager", "POST cursor value = " + url);
                        postUrls.add(url);
                    } else //data reported by GET
                    {
                        if(ReportManager.getInstance().isDebugging) Log.e("ReportManager", "GET cursor value = " + url);
                        // Each GET row becomes its own InsertRecord task on the "_rr_" queue,
                        // unlike POST rows, which are collected and sent in one request after the
                        // loop.
                        AutoThreadFactory.AppendTask("_rr_", new InsertRecord(url, ReportManager.REPORT_METHOD.GET), 10);
                    }
                }

                //批量删除已读取的数据
                if(readIds.size()>0) {
                    // Rows are deleted after the loop but before the POST batch is sent. If
                    // anything in the loop throws, no rows are deleted and they stay in the table.
                    synchronized (ReportManager.mDBSyncObj) {
                        DBManager.getReportDao().deleteByKeyInTx(readIds);
                    }
                }

                //批量提交POST上报数据
                if(postUrls.size()>0) ReportManager.getInstance().postReport(postUrls);
            } catch (Throwable e) {
                if(ReportManager.getInstance().isDebugging) e.printStackTrace();
            }
        }

        ReportManager.getInstance().checkTime();
    }
}
