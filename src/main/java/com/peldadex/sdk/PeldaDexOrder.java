package com.peldadex.sdk;

/**
 * An order reported through the single-pay and recharge callbacks.
 */
public class PeldaDexOrder {
}
