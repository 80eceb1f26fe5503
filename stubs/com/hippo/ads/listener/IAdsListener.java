// Stand-in for the Hippo ads SDK ads listener (com.hippo.ads): no ad network here; the stand-in SDK reports through it.
package com.hippo.ads.listener;

public interface IAdsListener {

    void hippoAdsLoaded(String hippoAdId, String adsType);

    void hippoAdsShown(String hippoAdId, String adsType);

    void hippoAdsClicked(String hippoAdId, String adsType);

    void hippoAdsClosed(String hippoAdId, String adsType);

    void hippoAdsVideoComplete(String hippoAdId, String adsType);

    void hippoAdsError(String hippoAdId, String adsType, int errCode, String message);
}
