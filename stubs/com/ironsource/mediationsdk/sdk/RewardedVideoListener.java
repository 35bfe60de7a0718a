// Stand-in for the IronSource rewarded-video listener (com.ironsource.mediationsdk.sdk).
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface RewardedVideoListener {
    void onRewardedVideoAdRewarded(Placement reward);

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdClicked(Placement placement);

    void onRewardedVideoAdShowFailed(IronSourceError error);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();
}
