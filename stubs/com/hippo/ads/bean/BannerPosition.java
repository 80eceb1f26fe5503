// Stand-in for the Hippo ads SDK banner position (com.hippo.ads): no ad network here.
package com.hippo.ads.bean;

public enum BannerPosition {
    TOP,
    BOTTOM
}
