/*
 * Immutable set of device facts: the package-private constructor lets only classes in this package
 * create it, such as UDManager.collectDeviceInfo, and the getters only read.
 */
package com.peldadex.sdk.analytics;

/**
 * Device facts sent with the aggregator's requests.
 */
public class UDevice {
    private String os;
    private String deviceType;
    private String mac;
    private String deviceDpi;
    private String sn;
    private String androidId;
    private String cpuId;
    private String deviceID;
    private String imeiSha1;
    private String imeiMd5;

    /**
     * Ten String parameters in a fixed order, so a swapped argument still compiles; UDManager
     * passes null for mac, deviceID, imeiSha1 and imeiMd5.
     */
    UDevice(String os, String deviceType, String mac, String deviceDpi, String sn, String androidId, String cpuId,
            String deviceID, String imeiSha1, String imeiMd5) {
        this.os = os;
        this.deviceType = deviceType;
        this.mac = mac;
        this.deviceDpi = deviceDpi;
        this.sn = sn;
        this.androidId = androidId;
        this.cpuId = cpuId;
        this.deviceID = deviceID;
        this.imeiSha1 = imeiSha1;
        this.imeiMd5 = imeiMd5;
    }

    public String getOs() {
        return os;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceDpi() {
        return deviceDpi;
    }

    public String getSn() {
        return sn;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getCpuId() {
        return cpuId;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getImeiSha1() {
        return imeiSha1;
    }

    public String getImeiMd5() {
        return imeiMd5;
    }
}
