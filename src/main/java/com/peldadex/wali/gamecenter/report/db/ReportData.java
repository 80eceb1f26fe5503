/*
 * A row of REPORT_DATA as mapped by ReportDataDao; id stays null until insert, when the DAO writes
 * the new row id back through setId.
 */
package com.peldadex.wali.gamecenter.report.db;

/**
 * A stored report: "get" or "post", and its parameters as ReportUtils keeps them.
 */
public class ReportData {
    /**
     * Boxed so that a missing key can be null, which lets the table assign one.
     */
    private Long id;
    private String method;
    private String param;

    public ReportData() {
    }

    public ReportData(Long id, String method, String param) {
        this.id = id;
        this.method = method;
        this.param = param;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
