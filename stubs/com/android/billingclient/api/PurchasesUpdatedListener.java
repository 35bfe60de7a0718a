// Stand-in for Google Play Billing 1.x's purchase result listener (com.android.billingclient.api).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
