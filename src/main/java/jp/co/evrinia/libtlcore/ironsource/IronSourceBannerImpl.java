/*
 * Manages one IronSource banner that sits centred along the bottom of the Cocos2d-x activity.
 * setup() builds a full-screen RelativeLayout and adds it to the activity while it is still
 * invisible. That layout holds a horizontally centring LinearLayout. showBannerAd() creates the
 * banner, registers this singleton as its listener, starts the load and places the banner in that
 * LinearLayout. onBannerAdLoaded() makes the root visible, and a load failure or hideBannerAd()
 * tears the banner down through destroyBanner(). All view work is posted with runOnUiThread, so
 * the shared fields are touched only on the UI thread, and setup() must run before show or hide
 * because both read the layouts it stores.
 */
package jp.co.evrinia.libtlcore.ironsource;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import org.cocos2dx.lib.Cocos2dxHelper;

public class IronSourceBannerImpl implements BannerListener {
    /**
     * Set once by setup(); its visibility is the only thing that shows or hides the banner on
     * screen.
     */
    private RelativeLayout rootLayout = null;
    private LinearLayout bannerLayout = null;
    /**
     * Non-null from the moment showBannerAd() creates a banner until destroyBanner() clears it;
     * showBannerAd() uses it as its "already showing" guard.
     */
    private IronSourceBannerLayout bannerAd;

    /**
     * Created eagerly, so the static entry points and the SDK callbacks (this object is the
     * registered BannerListener) share the same three fields.
     */
    private static IronSourceBannerImpl instance = new IronSourceBannerImpl();

    private static IronSourceBannerImpl getInstance() {
        return instance;
    }

    private void setBannerAd(IronSourceBannerLayout bannerAd) {
        this.bannerAd = bannerAd;
    }

    private IronSourceBannerLayout getBannerAd() {
        return this.bannerAd;
    }

    private void setRootLayout(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    private RelativeLayout getRootLayout() {
        return this.rootLayout;
    }

    private void setBannerLayout(LinearLayout layout) {
        this.bannerLayout = layout;
    }

    private LinearLayout getBannerLayout() {
        return this.bannerLayout;
    }

    /**
     * Must be called before showBannerAd() or hideBannerAd(), which dereference the layouts stored
     * here.
     */
    public static void setup() {
        Log.i("IRONSOURCE", "BannerAd will setup.");

        // バナー表示用のレイアウトをセットアップ
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ルートとなるレイアウトをセットアップ
                RelativeLayout rootlayout = new RelativeLayout(Cocos2dxHelper.getActivity());

                // 中央寄せ用の LinearLayout をセットアップし、追加する
                LinearLayout bannerLayout = new LinearLayout(Cocos2dxHelper.getActivity());
                bannerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                // The LinearLayout gets no layout params here; showBannerAd() later gives it its
                // size and bottom anchoring.
                rootlayout.addView(bannerLayout);

                // バナーがロードされるまでは、レイアウトに対する描画は非表示としておく
                rootlayout.setVisibility(View.INVISIBLE);
                // Stored on the singleton so the later runnables and onBannerAdLoaded() can reach
                // the views built in this one.
                IronSourceBannerImpl.getInstance().setRootLayout(rootlayout);
                IronSourceBannerImpl.getInstance().setBannerLayout(bannerLayout);

                // 構築したレイアウトを Activity に対し追加
                Cocos2dxHelper.getActivity().addContentView(rootlayout,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * height is added to a base of 50 and scaled by screen density; size selects the ad format by
     * integer code.
     */
    public static void showBannerAd(final int height, final int size) {
        Log.i("IRONSOURCE", "BannerAd will show.");

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread, in order with earlier shows and hides.
                if (IronSourceBannerImpl.getInstance().getBannerAd() != null) {
                    // そもそも表示されているなら何もしない
                    return;
                }

                // バナーの広告サイズ
                ISBannerSize bannerAdSize = null;
                // The caller passes integer codes 0 to 3, which are mapped to the SDK's size
                // constants here.
                switch (size) {
                    case 0:
                        bannerAdSize = ISBannerSize.BANNER;
                        break;
                    case 1:
                        bannerAdSize = ISBannerSize.LARGE;
                        break;
                    case 2:
                        bannerAdSize = ISBannerSize.RECTANGLE;
                        break;
                    case 3:
                        bannerAdSize = ISBannerSize.SMART;
                        break;
                }

                // 広告の作成
                IronSourceBannerLayout banner = IronSource.createBanner(Cocos2dxHelper.getActivity(), bannerAdSize);

                // イベントリスナーの設定
                banner.setBannerListener(IronSourceBannerImpl.getInstance());

                // バナーを Singleton で管理
                IronSourceBannerImpl.getInstance().setBannerAd(banner);

                // バナーの読み込み
                IronSource.loadBanner(banner);

                // バナーの配置は画面下部に固定の高さで指定する
                int bannerHeight = (int)((height + 50) * Cocos2dxHelper.getActivity().getResources().getDisplayMetrics().density);
                // Example: height 20 on a density-3.0 screen gives (20 + 50) * 3.0 = 210 px;
                // height 0 at density 2.0 gives 100 px; the cast truncates any fraction.
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);

                // The root fills the screen, so anchoring to its bottom puts the strip at the
                // bottom edge of the display.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                LinearLayout bannerLayout = IronSourceBannerImpl.getInstance().getBannerLayout();
                // The params go on the centring LinearLayout, so the banner is centred
                // horizontally inside a full-width strip of bannerHeight pixels.
                bannerLayout.setLayoutParams(layoutParams);
                // The root stays INVISIBLE until the load callback onBannerAdLoaded() shows it.
                bannerLayout.addView(banner);
            }
        });
    }

    /**
     * The root is hidden right away in this runnable; destroyBanner() posts a second runnable, so
     * the view removal happens in a later UI-thread pass.
     */
    public static void hideBannerAd() {
        Log.i("IRONSOURCE", "BannerAd will hide.");

        // バナーを破棄する
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // ルートのレイアウトのみを非表示に
                IronSourceBannerImpl.getInstance().getRootLayout().setVisibility(View.INVISIBLE);

                // 広告自体を破棄
                IronSourceBannerImpl.getInstance().destroyBanner();
            }
        });
    }

    /**
     * Safe to call from any thread because the work is posted to the UI thread; it does nothing
     * when no banner exists.
     */
    public void destroyBanner() {
        // バナーを破棄する
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                IronSourceBannerLayout banner = IronSourceBannerImpl.getInstance().getBannerAd();
                if (banner != null) {
                    // The view is detached from the layout before the SDK destroys it, and
                    // bannerAd is then cleared so the next showBannerAd() builds a fresh banner.
                    IronSourceBannerImpl.getInstance().getBannerLayout().removeView(banner);
                    IronSource.destroyBanner(banner);
                    IronSourceBannerImpl.getInstance().setBannerAd(null);
                }
            }
        });
    }

    /**
     * Invoked when Banner loads successfully.
     */
    @Override
    public void onBannerAdLoaded() {
        Log.d("IRONSOURCE", "BannerAd did load.");
        // This is the only place the root becomes visible; after a hide it stays invisible until
        // the next banner finishes loading.
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Invoked when the ad fails to load.
     *
     * @param error an object which represents a reason of load fail.
     */
    @Override
    public void onBannerAdLoadFailed(IronSourceError error) {
        Log.d("IRONSOURCE", "BannerAd did fail to load: " + error);
        // Clearing the banner here lets a later showBannerAd() try again; the root is still
        // invisible because it was never shown for this load.
        destroyBanner();
    }

    /**
     * Invoked when end user clicks on the banner ad
     */
    @Override
    public void onBannerAdClicked() {
        Log.d("IRONSOURCE", "BannerAd clicked.");
    }

    /**
     * Invoked when the banner ad is shown.
     */
    @Override
    public void onBannerAdScreenPresented() {
        Log.d("IRONSOURCE", "BannerAd did show.");
    }

    /**
     * Invoked when the banner ad is dismissed.
     */
    @Override
    public void onBannerAdScreenDismissed() {
        Log.d("IRONSOURCE", "BannerAd dissmissed.");
    }

    /**
     * Invoked when the end user has left the app.
     */
    @Override
    public void onBannerAdLeftApplication() {
        Log.d("IRONSOURCE", "BannerAd left application.");
    }
}
