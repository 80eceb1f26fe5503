/*
 * Receives PeldaDexPlatform.canTouristLogin's answer; false also covers any request or parse
 * failure.
 */
package com.peldadex.sdk.distributor.login.listener;

public interface CanTouristLoginListener {
    void onTouristResult(boolean canTouristLogin);
}
