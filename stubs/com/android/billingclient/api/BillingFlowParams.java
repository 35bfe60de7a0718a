// Stand-in for Google Play Billing 1.x's flow params (com.android.billingclient.api): a(sku),
// b(type), c(oldSku) as the callers name them.
package com.android.billingclient.api;

public class BillingFlowParams {
    public String sku, skuType, oldSku; // read by tests

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder a(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder b(String skuType) {
            params.skuType = skuType;
            return this;
        }

        public Builder c(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
