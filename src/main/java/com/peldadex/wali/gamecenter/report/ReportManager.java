package com.peldadex.wali.gamecenter.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.peldadex.wali.gamecenter.report.db.DBManager;
import com.peldadex.wali.gamecenter.report.utils.AutoThreadFactory;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The report queue: reports wait in the database and are sent by ReportDBObserver, at once when
 * asked or when the check timer fires.
 */
public class ReportManager {

    public enum REPORT_METHOD {
        GET, POST
    }

    /**
     * Guards the report table between the observer's reads and deletes.
     */
    public static final Object mDBSyncObj = new Object();
    private static final long CHECK_INTERVAL = 30 * 1000;

    private static String sGetUrl = "/report/get";
    private static String sPostUrl = "/report/post";
    private static String sReportHost = "";
    private static ReportManager sInstance;

    /**
     * CTA mode: the user has not agreed to reporting yet, so nothing is sent.
     */
    public boolean isCTAluseable = false;
    public boolean isDebugging = false;

    private final ReportDBObserver mObserver;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mChecking = false;
    private final Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            mChecking = false;
            mObserver.onChange(false);
        }
    };

    private ReportManager(Context context) {
        mObserver = new ReportDBObserver(context);
    }

    public static void setGetUrl(String getUrl) {
        sGetUrl = getUrl;
    }

    public static void setPostUrl(String postUrl) {
        sPostUrl = postUrl;
    }

    public static void setReportHost(String reportHost) {
        sReportHost = reportHost;
    }

    public static synchronized void Init(Context context) {
        if (sInstance == null) {
            DBManager.init(context);
            sInstance = new ReportManager(context);
        }
    }

    public static ReportManager getInstance() {
        return sInstance;
    }

    /**
     * Sends every stored report now.
     */
    public void forceSendReport() {
        mObserver.onChange(false);
    }

    /**
     * Starts the check timer unless it is running.
     */
    public void checkTime() {
        if (!mChecking) {
            mChecking = true;
            mHandler.postDelayed(mCheckTask, CHECK_INTERVAL);
        }
    }

    /**
     * Starts the check timer afresh.
     */
    public void resetCheckTime() {
        stopCheck();
        checkTime();
    }

    public void stopCheck() {
        mChecking = false;
        mHandler.removeCallbacks(mCheckTask);
    }

    /**
     * Sends the POST reports as one batch, one report a line.
     */
    public void postReport(ArrayList<String> reports) {
        AutoThreadFactory.AppendTask("_rr_", new InsertRecord(TextUtils.join("\n", reports), REPORT_METHOD.POST), 10);
    }

    void send(REPORT_METHOD method, String param) {
        HttpURLConnection connection = null;
        try {
            if (method == REPORT_METHOD.GET) {
                connection = (HttpURLConnection) new URL(sReportHost + sGetUrl + "?" + param).openConnection();
            } else {
                connection = (HttpURLConnection) new URL(sReportHost + sPostUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(param.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (isDebugging) Log.e("ReportManager", method + " report answered " + code);
        } catch (Exception e) {
            Log.e("ReportManager", method + " report failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
