package com.peldadex.sdk;

/**
 * One product reported through the product-query callback.
 */
public class ProductQueryResult {
}
