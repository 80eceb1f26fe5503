/*
 * Holds one product's id, title, display price, numeric amount and currency code, filled through
 * setters and delivered to listeners as map values by PeldaDexSDK.onFetchProductsResult.
 */
package com.peldadex.sdk;

/**
 * Product details reported to the game by onFetchProductsResult.
 */
public class PeldaDexProduct {
    private String productId;
    private String productTitle;
    /**
     * Display text, kept separate from the numeric priceAmount and priceCurrencyCode.
     */
    private String priceFormatted;
    private long priceAmount;
    private String priceCurrencyCode;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public void setPriceFormatted(String priceFormatted) {
        this.priceFormatted = priceFormatted;
    }

    public void setPriceAmount(long priceAmount) {
        this.priceAmount = priceAmount;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }
}
