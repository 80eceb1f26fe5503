package com.peldadex.wali.gamecenter.report.utils;

import android.util.Base64;

/**
 * Stored report parameters are kept Base64-encoded.
 */
public class ReportUtils {

    public static String decryptUrl(String param) {
        return new String(Base64.decode(param, Base64.NO_WRAP));
    }
}
