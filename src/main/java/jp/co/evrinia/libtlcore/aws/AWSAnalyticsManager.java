/*
 * Records custom analytics events through a single static MobileAnalyticsManager. setUp must run
 * first; until it succeeds, recordEvent, submitEvents and resumeSession return without doing
 * anything. Attributes and metrics arrive as parallel comma-separated name and value strings,
 * which recordEvent pairs up by position.
 */
package jp.co.evrinia.libtlcore.aws;

import android.util.Log;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Analyticsのイベントを投げるためのマネージャー
 */
public class AWSAnalyticsManager {

    /** マネージャ */
    protected static MobileAnalyticsManager analyticsManager;

    /**
     * セットアップを行う
     * @param appId          AppId
     * @param identityPoolId IdentityPoolId
     */
    public static void setUp(String appId, String identityPoolId) {
        // Any exception is logged and leaves the manager as it was, so after a failed first setUp
        // the other methods stay inert.
        try {
            analyticsManager = MobileAnalyticsManager.getOrCreateInstance(
                    Cocos2dxHelper.getActivity().getApplicationContext(),
                    appId, identityPoolId);
        } catch (Exception e) {
            Log.e(AWSAnalyticsManager.class.getName(), e.getMessage(), e);
        }
    }

    /**
     * カスタムイベントを記録
     * @param eventName        イベント名
     * @param attributeName    属性名(カンマ区切り)
     * @param attributeValue   属性値(カンマ区切り)
     * @param metricName       メトリクス名(カンマ区切り)
     * @param metricValue      メトリクス値(カンマ区切り)
     */
    public static void recordEvent(String eventName, String attributeName, String attributeValue, String metricName, String metricValue) {
        if (analyticsManager == null) {
            return;
        }

        // イベント
        final AnalyticsEvent event = analyticsManager.getEventClient().createEvent(eventName);

        // 属性の設定
        if (attributeName != null && !attributeName.isEmpty()) {
            // Names and values pair by index. Names "a,b,c" with values "1,2" give a=1, b=2, and c
            // with an empty string. Empty names are skipped. Because split drops trailing empty
            // strings, values "1,2," behave like "1,2".
            String[] keySplits = attributeName.split(",");
            String[] valueSplits = new String[] {};
            if (attributeValue != null && !attributeValue.isEmpty()) {
                valueSplits = attributeValue.split(",");
            }
            for (int i = 0; i < keySplits.length; i++) {
                String key = keySplits[i];
                String value = "";
                if (i < valueSplits.length) {
                    value = valueSplits[i];
                }
                if (key != null && !key.isEmpty()) {
                    event.addAttribute(key, value);
                }
            }
        }

        // メトリクス名の設定
        if (metricName != null && !metricName.isEmpty()) {
            // Unlike attributes, a metric is added only when both its name and its value are
            // non-empty: names "m1,m2" with value "3.5" add m1=3.5 and drop m2. A value that is
            // not a number makes Double.valueOf throw NumberFormatException out of this method, so
            // the event is never recorded.
            String[] keySplits = metricName.split(",");
            String[] valueSplits = new String[] {};
            if (metricValue != null && !metricValue.isEmpty()) {
                valueSplits = metricValue.split(",");
            }
            for (int i = 0; i < keySplits.length; i++) {
                String key = keySplits[i];
                String valueStr = "";
                if (i < valueSplits.length) {
                    valueStr = valueSplits[i];
                }
                if (key != null && !key.isEmpty() && valueStr != null && !valueStr.isEmpty()) {
                    event.addMetric(key, Double.valueOf(valueStr));
                }
            }
        }

        // 記録
        analyticsManager.getEventClient().recordEvent(event);
    }

    /**
     * イベントを送信する
     */
    public static void submitEvents() {
        if (analyticsManager == null) {
            return;
        }
        // The session is paused before the queued events are submitted; resumeSession starts it
        // again.
        analyticsManager.getSessionClient().pauseSession();
        analyticsManager.getEventClient().submitEvents();
    }

    /**
     * セッションを再開する
     */
    public static void resumeSession() {
        if (analyticsManager == null) {
            return;
        }
        analyticsManager.getSessionClient().resumeSession();
    }
}
