/*
 * Parses a JSON settings string and builds the shared Cognito credentials provider, which
 * S3Manager and SNSManager read directly. Until configure succeeds, credentialsProvider stays
 * null. getIdentityId hands the Cognito identity ID to native code through a callback that carries
 * the caller's ID.
 */
package jp.co.evrinia.libtlcore.aws;

import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.retry.PredefinedRetryPolicies;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;

/**
 * AWSCore設定マネージャー
 */
public class AWSCoreManager {

    /** 設定 */
    protected static Settings settings;

    /** 認証情報プロバイダ */
    protected static CognitoCachingCredentialsProvider credentialsProvider;

    /**
     * AWSコンフィグの設定
     * @param configure 設定jsonテキスト
     */
    public static void configure(String configure) {
        Log.d("TLCORE_AWS", "AWSCore#configure()");
        Log.d("TLCORE_AWS", configure);
        try {
            // On a parse error both static fields keep their previous values.
            settings = Settings.parse(configure);
        } catch (JSONException e) {
            Log.w("TLCORE_AWS", "Failed to parse settings json.", e);
            return;
        }
        ClientConfiguration clientConfig = new ClientConfiguration();
        // Connections time out after 5000 ms, and with a maximum of zero retries a failed request
        // is not retried.
        clientConfig.setConnectionTimeout(5000);
        int maxRetryCount = 0;
        clientConfig.setRetryPolicy(PredefinedRetryPolicies.getDefaultRetryPolicyWithCustomMaxRetries(maxRetryCount));
        credentialsProvider = new CognitoCachingCredentialsProvider(
                Cocos2dxHelper.getActivity().getApplicationContext(),
                settings.cognito.identityPoolId,
                settings.cognito.region,
                clientConfig);
    }

    /**
     * 識別ID取得
     * @param callbackId コールバックID
     */
    public static void getIdentityId(int callbackId) {
        // The cached ID is used when present; otherwise the provider's getIdentityId resolves one.
        // Either way the result is delivered synchronously on the calling thread.
        String identityId = credentialsProvider.getCachedIdentityId();
        if (identityId != null) {
            nativeCallbackGetIdentityId(callbackId, identityId);
        } else {
            identityId = credentialsProvider.getIdentityId();
            nativeCallbackGetIdentityId(callbackId, identityId);
        }
    }

    /**
     * 識別ID取得コールバック
     * @param callbackId コールバックID
     * @param identityId IdentityID
     */
    public static native void nativeCallbackGetIdentityId(int callbackId, String identityId);
}
