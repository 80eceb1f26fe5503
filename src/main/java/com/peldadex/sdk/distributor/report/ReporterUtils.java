/*
 * Collects device and identity data and exposes it through static getters, which the tourist login
 * request reads. init() sets up ReportManager's endpoints and creates the singleton only on the
 * first call. On every call it refreshes the appid, the channel and the identifiers read from
 * XmPublishReport. The getters return null or default values until init() has run.
 * getUaWithURLEncode() and getDeviceInfo() return URL-encoded text ready for request parameters.
 */
package com.peldadex.sdk.distributor.report;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.analytics.UDManager;
import com.peldadex.sdk.analytics.UDevice;
import com.peldadex.sdk.utils.MD5;
import com.peldadex.sdk.utils.NetWorkUtil;
import com.peldadex.wali.gamecenter.report.ReportManager;
import com.peldadex.wali.gamecenter.report.model.XmPublishReport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ReporterUtils {
    /**
     * A per-process random marker, the MD5 of a new UUID, set once when the singleton is built.
     */
    private static String sIndex;
    private static final String sClient = "mipublish";
    private static int sStep;
    private static String sAppid;
    private static String sChannel = "";
    private static String sDeviceId;
    private static String sAndroidId;
    private static String sUuid;
    private static String sLocation;
    private static String sLang;
    private static String sUa;
    private static String sXMChannel = "";
    private static UDevice sDeviceInfo;

    private static Context context;
    private static ReporterUtils sInstance;

    private ReporterUtils(Context context) {
        // The application context is kept, so no activity is held for the life of the process.
        ReporterUtils.context = context.getApplicationContext();
        sIndex = MD5.getMD5(UUID.randomUUID().toString().getBytes());
    }

    /**
     * Endpoint overrides apply only when they are non-empty, and only on the first call, before
     * ReportManager.Init; later calls cannot change them.
     */
    public static void init(Activity context, String appid, String getUrl, String postUrl, String reportHost) {
        if (null == sInstance) {
            if (!TextUtils.isEmpty(getUrl)) {
                ReportManager.setGetUrl(getUrl);
            }
            if (!TextUtils.isEmpty(postUrl)) {
                ReportManager.setPostUrl(postUrl);
            }
            if (!TextUtils.isEmpty(reportHost)) {
                ReportManager.setReportHost(reportHost);
            }
            ReportManager.Init(context.getApplicationContext());
            ReportManager.getInstance().forceSendReport();
            sInstance = new ReporterUtils(context);
        }
        // These fields are reassigned on every call, so a repeated init() refreshes the
        // identifiers even though the singleton stays the same.
        sAppid = appid;
        sChannel = String.valueOf(PeldaDexSDK.getInstance().getCurrChannel());
        XmPublishReport report = new XmPublishReport(context);
        sDeviceId = report.getDeviceId();
        sAndroidId = report.getAndroidId();
        sUuid = report.getUuid();
        sLocation = report.getLocation();
        sLang = report.getLang();
        sUa = report.ua;
        // If collection fails, sDeviceInfo keeps its previous value, which is null on the first
        // run, and getDeviceInfo() then returns null.
        try {
            sDeviceInfo = UDManager.getInstance().collectDeviceInfo(context, report.getCpuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ReporterUtils getInstance() {
        return sInstance;
    }

    /**
     * Post-increment returns "0" on the first call, then "1", "2" and so on.
     */
    private static String getStep() {
        return String.valueOf(sStep++);
    }

    public static String getXMChannel() {
        return sXMChannel;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    public static String getAndroidId() {
        return sAndroidId;
    }

    public static String getUuid() {
        return sUuid;
    }

    public static String getLocation() {
        return sLocation;
    }

    public static String getLang() {
        return sLang;
    }

    public static String getUa() {
        return sUa;
    }

    /**
     * The empty-string fallback covers only UnsupportedEncodingException, which UTF-8, a charset
     * every Java platform must support, does not raise.
     */
    public static String getUaWithURLEncode() {
        String encodUa = "";
        try {
            encodUa = URLEncoder.encode(sUa, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodUa;
    }

    /**
     * Builds a JSON object from the cached UDevice plus the current network type and then
     * URL-encodes its text. For example, {"os":"10"} becomes %7B%22os%22%3A%2210%22%7D. Returns
     * null when no device info was stored or when JSON or encoding fails.
     */
    public static String getDeviceInfo() {
        if (sDeviceInfo == null) {
            return null;
        }
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("os", sDeviceInfo.getOs());            //os version
            deviceInfo.put("model", sDeviceInfo.getDeviceType()); //device model
            deviceInfo.put("macaddress", sDeviceInfo.getMac());                                   //mac address
            deviceInfo.put("display", sDeviceInfo.getDeviceDpi());                    //display dpi
            // Network type is queried at each call rather than cached, using the application
            // context saved by the constructor.
            deviceInfo.put("network", NetWorkUtil.getAPNType(context));                                 //network type
            deviceInfo.put("sn", sDeviceInfo.getSn());                                            //serial number
            deviceInfo.put("androidid", sDeviceInfo.getAndroidId());                              //androidId
            deviceInfo.put("cpuid", sDeviceInfo.getCpuId());                                      //cpuId
            deviceInfo.put("deviceId", sDeviceInfo.getDeviceID());                                //deviceID
            deviceInfo.put("imeiSha1", sDeviceInfo.getImeiSha1());                                //imei经过sha1的字符串
            deviceInfo.put("imeiMd5", sDeviceInfo.getImeiMd5());                                  //imei经过md5的字符串
            String result = deviceInfo.toString();
            try {
                result = URLEncoder.encode(result, "utf-8");
            } catch (UnsupportedEncodingException e) {
                result = null;
                e.printStackTrace();
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
