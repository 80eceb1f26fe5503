package com.xiaomi.mgp.sdk.migamesdk.code;

/**
 * What a pay plugin reports on success. Only Google Play (channel 1) carries a receipt.
 */
public class MIPayResult {
    private GooglePayResult googlePayResult;

    public GooglePayResult getGooglePayResult() {
        return googlePayResult;
    }

    public static class GooglePayResult {
        private String signature;
        private String purchaseData;

        public String getSignature() {
            return signature;
        }

        public String getPurchaseData() {
            return purchaseData;
        }
    }
}
