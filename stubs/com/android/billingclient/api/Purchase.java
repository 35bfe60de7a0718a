// Stand-in for Google Play Billing 1.x's purchase (com.android.billingclient.api): b() order id,
// e() sku, f() token; made only by a test.
package com.android.billingclient.api;

public class Purchase {
    private final String orderId, sku, token;

    public Purchase(String orderId, String sku, String token) {
        this.orderId = orderId;
        this.sku = sku;
        this.token = token;
    }

    public String b() {
        return orderId;
    }

    public String e() {
        return sku;
    }

    public String f() {
        return token;
    }
}
