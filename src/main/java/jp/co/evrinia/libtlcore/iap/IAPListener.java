/*
 * Receives purchase updates from the billing client and hands them unchanged, flagged as not a
 * restore, to IAP's result handler on the cocos2d-x GL thread.
 */
package jp.co.evrinia.libtlcore.iap;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class IAPListener implements PurchasesUpdatedListener {
   	@Override
   	public void onPurchasesUpdated(final int responseCode, final List<Purchase> purchases) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				IAP.handlePurchaseResult(responseCode, purchases, false);
			}
		});
   	}
}
