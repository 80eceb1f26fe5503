/*
 * Read-only view of one product: nothing in this class assigns the fields, so an instance made
 * with new has null strings and a price amount of 0.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

/**
 * Product details answered by a pay plugin's queryProducts.
 */
public class MIProductDetails {
    private String productId;
    private String productTitle;
    private String priceFormatted;
    private long priceAmount;
    private String priceCurrencyCode;

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getPriceFormatted() {
        return priceFormatted;
    }

    public long getPriceAmount() {
        return priceAmount;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
