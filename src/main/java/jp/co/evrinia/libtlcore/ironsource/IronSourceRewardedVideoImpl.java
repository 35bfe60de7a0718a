package jp.co.evrinia.libtlcore.ironsource;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.concurrent.TimeUnit;

/**
 * Singleton listener for rewarded video. rewardEarned collects the reward callback for the current
 * show and is read when the ad closes.
 */
public class IronSourceRewardedVideoImpl implements RewardedVideoListener {
    private boolean rewardEarned = false;

    private static IronSourceRewardedVideoImpl instance = new IronSourceRewardedVideoImpl();

    private void setRewardEarned(boolean rewardEarned) {
        this.rewardEarned = rewardEarned;
    }

    private static IronSourceRewardedVideoImpl getInstance() {
        return instance;
    }

    public static void setup() {
        Log.i("IRONSOURCE", "RewardedVideoAd will setup.");

        // このタイミングでイベントリスナーの設定を行う
        IronSource.setRewardedVideoListener(IronSourceRewardedVideoImpl.getInstance());
    }

    public static boolean isReadyRewardedVideoAd()
    {
        // The same ready check that showRewardedVideoAd uses as its guard.
        return IronSource.isRewardedVideoAvailable();
    }

    public static void showRewardedVideoAd() {
        if (!IronSource.isRewardedVideoAvailable()) {
            // 広告がロードされていなければ何もしない
            return;
        }

        Log.i("IRONSOURCE", "RewardedVideoAd will show.");
        // Clearing before each show stops a stale reward from carrying over into the new show.
        IronSourceRewardedVideoImpl.getInstance().setRewardEarned(false);
        IronSource.showRewardedVideo();
    }

    /**
     * Invoked when the RewardedVideo ad view has opened.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        Log.d("IRONSOURCE", "RewardedVideoAd did open.");
    }

    /**
     * Invoked when the RewardedVideo ad view is about to be closed.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Log.d("IRONSOURCE", "RewardedVideoAd did close.");

        // The reward callback onRewardedVideoAdRewarded can arrive after close, so the close handler waits 1 second
        // before reading the flag. This blocks whatever thread delivers the close callback.
        final int checkInterval = 1;
        try {
            TimeUnit.SECONDS.sleep(checkInterval);

            // 1秒待ってから報酬の有無を通知する
            if (rewardEarned) {
                nativeCallbackRewardedVideoResult(true);
            } else {
                nativeCallbackRewardedVideoResult(false);
            }
        } catch (InterruptedException e) {
            // An interrupted wait always reports no reward, even when one was earned.
            nativeCallbackRewardedVideoResult(false);
        } finally {
            // Resetting in finally makes each close consume the flag exactly once.
            rewardEarned = false;
        }
    }

    /**
     * Invoked when there is a change in the ad availability status.
     *
     * @param available - indicates if a RewardedVideo is available or not.
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        if (available) {
            Log.d("IRONSOURCE", "RewardedVideoAd is now available.");
        } else {
            Log.d("IRONSOURCE", "RewardedVideoAd is now not available.");
        }

        // 広告が準備されたコールバックの呼び出し
        nativeCallbackNotifyObserversRewardedVideoAvailabilityChanged(available);
    }

    /**
     * Invoked when the video ad starts playing.
     */
    @Override
    public void onRewardedVideoAdStarted() {
        Log.d("IRONSOURCE", "RewardedVideoAd did start.");
    }

    /**
     * Invoked when the video ad finishes playing.
     */
    @Override
    public void onRewardedVideoAdEnded() {
        Log.d("IRONSOURCE", "RewardedVideoAd did end.");
    }

    /**
     * Invoked when the user completed the video and should be rewarded.
     *
     * @param reward - the Reward to be granted to the user
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement reward) {
        Log.d("IRONSOURCE", "RewardedVideoAd should receive reward.");
        // Only sets the flag. The result goes to native code from the close handler onRewardedVideoAdClosed().
        rewardEarned = true;
    }

    /**
     * Invoked when RewardedVideo call to show a rewarded video has failed
     */
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        Log.d("IRONSOURCE", "RewardedVideoAd did fail to show: " + error);

        // No reward for a video that never showed.
        nativeCallbackRewardedVideoResult(false);
    }

    /**
     * Invoked when the end user clicked on the RewardedVideo ad
     */
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Log.d("IRONSOURCE", "RewardedVideoAd clicked.");
    }

    static native void nativeCallbackNotifyObserversRewardedVideoAvailabilityChanged(boolean ready);
    static native void nativeCallbackRewardedVideoResult(boolean result);
}
