/*
 * Collects device and locale values once, in the constructor, from the Android id setting, the
 * default Locale and Build fields. The getters return them unchanged, while ua is a public field
 * that callers can overwrite.
 */
package com.peldadex.wali.gamecenter.report.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.peldadex.sdk.utils.MD5;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and locale facts carried by the aggregator's reports.
 */
public class XmPublishReport {
    public String ua;
    private String androidId;
    private String deviceId;
    private String uuid;
    private String location;
    private String lang;
    private String cpuid;

    public XmPublishReport(Context context) {
        // Can be null, in which case deviceId stays null too; getBytes() uses the platform default
        // charset.
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The IMEI is out of an app's reach, so the device id is derived from the Android id.
        deviceId = androidId == null ? null : MD5.getMD5(androidId.getBytes());
        // A new random UUID for each instance, so reports built from different instances carry
        // different uuids.
        uuid = UUID.randomUUID().toString();
        // Country and language of the default locale at construction time; either can be an empty
        // string.
        location = Locale.getDefault().getCountry();
        lang = Locale.getDefault().getLanguage();
        // Format: "Android <release>; <model> Build/<build id>".
        ua = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID;
        cpuid = Build.HARDWARE;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getLocation() {
        return location;
    }

    public String getLang() {
        return lang;
    }

    public String getCpuid() {
        return cpuid;
    }
}
