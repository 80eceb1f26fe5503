/*
 * Carries one report method and payload to ReportManager.send on the thread that runs it;
 * ReportManager.Init must have run first, or getInstance returns null.
 */
package com.peldadex.wali.gamecenter.report;

/**
 * Sends one stored report to the report server.
 */
public class InsertRecord implements Runnable {
    private final String mParam;
    private final ReportManager.REPORT_METHOD mMethod;

    public InsertRecord(String param, ReportManager.REPORT_METHOD method) {
        mParam = param;
        mMethod = method;
    }

    @Override
    public void run() {
        ReportManager.getInstance().send(mMethod, mParam);
    }
}
