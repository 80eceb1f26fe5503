package com.peldadex.sdk.base;

/**
 * Answers a request for the channel account: {"sid":..,"token":..}.
 */
public interface IAcquireAccountListener {
    void onAcquireAccountResult(String result);
}
