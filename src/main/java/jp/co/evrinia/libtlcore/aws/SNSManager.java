/*
 * Wraps SNS push operations for native code: creating and updating platform endpoints, subscribing
 * them to topics, unsubscribing and publishing. Each method builds a region-bound async client
 * from AWSCoreManager's credentials, fills a request and sends it asynchronously. The handler
 * passes back the callback ID, the region name as given, an error message (empty on success) and,
 * where there is one, the resulting ARN or message ID. If no credentials provider exists yet, the
 * callback fires immediately with a fixed error.
 */
package jp.co.evrinia.libtlcore.aws;

import android.util.Log;

import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.sns.AmazonSNSAsyncClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.PublishRequest;
import com.amazonaws.services.sns.model.PublishResult;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.UnsubscribeRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * SNSマネージャー<br/>
 * <br/>
 */
public class SNSManager {

    private SNSManager() {
    }

    /**
     * エンドポイントを作成
     * @param callbackId           コールバックID
     * @param regionName           地域名
     * @param platformArn          Platform ARN
     * @param token                プッシュ通知を受信するためのトークン
     * @param customUserData       ユーザデータ
     */
    public static void createEndpoint(final int callbackId, final String regionName, final String platformArn, final String token, final String customUserData) {
        Log.d("TLCORE_AWS", String.format("SNSManager#createEndpoint(%s, %s, %s, %s)", regionName, platformArn, token, customUserData));
        // A new async client is made per call and shut down once it has answered; its callbacks run
        // on the SDK's own threads, not the caller's.
        final AmazonSNSAsyncClient client = SNSManager.createClient(regionName);
        // A null client means configure has not produced credentials. The callback then fires
        // synchronously on the caller's thread, before any request is built.
        if (client == null) {
            nativeCallbackCreateEndpoint(callbackId, regionName, "Failed to find AWS SNS Client.", "");
            return;
        }
        // The endpoint is created with Enabled set to true. Custom user data travels in the
        // request's own field here, not in the attribute map.
        final CreatePlatformEndpointRequest request = new CreatePlatformEndpointRequest();
        request.setPlatformApplicationArn(platformArn);
        request.setToken(token);
        request.setCustomUserData(customUserData);
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Enabled", "true");
        request.setAttributes(attributes);
        client.createPlatformEndpointAsync(request, new AsyncHandler<CreatePlatformEndpointRequest, CreatePlatformEndpointResult>() {
            @Override
            public void onSuccess(CreatePlatformEndpointRequest createPlatformEndpointRequest, CreatePlatformEndpointResult createPlatformEndpointResult) {
                // The new endpoint's ARN goes in the fourth argument; on error that argument is an
                // empty string.
                nativeCallbackCreateEndpoint(callbackId, regionName, "", createPlatformEndpointResult.getEndpointArn());
                // Shutdown follows the callback in both branches, so the client is released
                // whichever way the call ends.
                client.shutdown();
            }

            @Override
            public void onError(Exception e) {
                nativeCallbackCreateEndpoint(callbackId, regionName, e.getMessage(), "");
                client.shutdown();
            }
        });
    }

    /**
     * エンドポイントの属性を更新
     * @param callbackId           コールバックID
     * @param regionName           地域名
     * @param endpointArn          Endpoint ARN
     * @param customUserData       ユーザデータ
     */
    public static void setEndpointAttributes(final int callbackId, final String regionName, final String endpointArn, final String customUserData) {
        Log.d("TLCORE_AWS", String.format("SNSManager#setEndpointAttributes(%s, %s, %s)", regionName, endpointArn, customUserData));
        final AmazonSNSAsyncClient client = SNSManager.createClient(regionName);
        if (client == null) {
            nativeCallbackSetEndpointAttributes(callbackId, regionName, "Failed to find AWS SNS Client.");
            return;
        }
        // The attribute map carries both CustomUserData and Enabled, so every update also
        // re-enables the endpoint.
        final SetEndpointAttributesRequest request = new SetEndpointAttributesRequest();
        request.setEndpointArn(endpointArn);
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("CustomUserData", customUserData);
        attributes.put("Enabled", "true");
        request.setAttributes(attributes);
        client.setEndpointAttributesAsync(request, new AsyncHandler<SetEndpointAttributesRequest, Void>() {
            @Override
            public void onSuccess(SetEndpointAttributesRequest setEndpointAttributesRequest, Void aVoid) {
                // An attribute update returns no ARN or ID, so this callback carries only the
                // error message.
                nativeCallbackSetEndpointAttributes(callbackId, regionName, "");
                client.shutdown();
            }

            @Override
            public void onError(Exception e) {
                nativeCallbackSetEndpointAttributes(callbackId, regionName, e.getMessage());
                client.shutdown();
            }
        });
    }

    //MARK: - Topic APIs

    /**
     * Platformエンドポイントを指定のトピックにアプリケーションとして参加させます
     * @param callbackId   コールバックID
     * @param regionName   地域名
     * @param topicArn     対象のトピック
     * @param endpointArn  Endpoint ARN
     */
    public static void subscribe(final int callbackId, final String regionName, final String topicArn, final String endpointArn) {
        Log.d("TLCORE_AWS", String.format("SNSManager#subscribe(%s, %s, %s)", regionName, topicArn, endpointArn));
        final AmazonSNSAsyncClient client = SNSManager.createClient(regionName);
        if (client == null) {
            nativeCallbackSubscribe(callbackId, regionName, "Failed to find AWS SNS Client.", "");
            return;
        }
        final SubscribeRequest request = new SubscribeRequest();
        // The Application protocol makes the subscription target a platform endpoint, which is why
        // the endpoint field takes an endpoint ARN rather than an address.
        request.setProtocol("Application");
        request.setTopicArn(topicArn);
        request.setEndpoint(endpointArn);
        // Result handling follows the same pattern as createEndpoint: the callback first, then
        // shutdown.
        client.subscribeAsync(request, new AsyncHandler<SubscribeRequest, SubscribeResult>() {
            @Override
            public void onSuccess(SubscribeRequest subscribeRequest, SubscribeResult subscribeResult) {
                // The subscription ARN delivered here is the value that unsubscribe later takes.
                nativeCallbackSubscribe(callbackId, regionName, "", subscribeResult.getSubscriptionArn());
                client.shutdown();
            }

            @Override
            public void onError(Exception e) {
                nativeCallbackSubscribe(callbackId, regionName, e.getMessage(), "");
                client.shutdown();
            }
        });
    }

    /**
     * Platformエンドポイントを指定のトピックから脱退させます
     * @param callbackId          コールバックID
     * @param regionName          地域名
     * @param subscriptionArn     Subscription ARN
     */
    public static void unsubscribe(final int callbackId, final String regionName, final String subscriptionArn) {
        Log.d("TLCORE_AWS", String.format("SNSManager#unsubscribe(%s, %s)", regionName, subscriptionArn));
        final AmazonSNSAsyncClient client = SNSManager.createClient(regionName);
        if (client == null) {
            nativeCallbackUnsubscribe(callbackId, regionName, "Failed to find AWS SNS Client.");
            return;
        }
        final UnsubscribeRequest request = new UnsubscribeRequest();
        // The subscription ARN alone identifies what to remove; neither the topic nor the endpoint
        // is needed.
        request.setSubscriptionArn(subscriptionArn);
        client.unsubscribeAsync(request, new AsyncHandler<UnsubscribeRequest, Void>() {
            @Override
            public void onSuccess(UnsubscribeRequest unsubscribeRequest, Void aVoid) {
                nativeCallbackUnsubscribe(callbackId, regionName, "");
                client.shutdown();
            }

            @Override
            public void onError(Exception e) {
                nativeCallbackUnsubscribe(callbackId, regionName, e.getMessage());
                client.shutdown();
            }
        });
    }

    //MARK: - Publish API

    /**
     * 対象のARNにメッセージを送信します
     * @param callbackId       コールバックID
     * @param regionName       地域名
     * @param targetArn        送信先のARN
     * @param message          メッセージ
     * @param messageStructure json, stringなど
     */
    public static void publish(final int callbackId, final String regionName, final String targetArn, String message, String messageStructure) {
        Log.d("TLCORE_AWS", String.format("SNSManager#publish(%s, %s, %s)", regionName, message, messageStructure));
        final AmazonSNSAsyncClient client = SNSManager.createClient(regionName);
        if (client == null) {
            nativeCallbackPublish(callbackId, regionName, "Failed to find AWS SNS Client.", "");
            return;
        }
        final PublishRequest request = new PublishRequest();
        request.setTargetArn(targetArn);
        request.setMessage(message);
        // A null or empty structure leaves the field unset, so SNS treats the message as one plain
        // string for every protocol. A value of "json" instead means the message is a JSON object
        // with per-protocol entries.
        if (messageStructure != null && !messageStructure.isEmpty()) {
            request.setMessageStructure(messageStructure);
        }
        client.publishAsync(request, new AsyncHandler<PublishRequest, PublishResult>() {
            @Override
            public void onSuccess(PublishRequest publishRequest, PublishResult publishResult) {
                // On success the fourth argument is the message ID that SNS assigned.
                nativeCallbackPublish(callbackId, regionName, "", publishResult.getMessageId());
                client.shutdown();
            }

            @Override
            public void onError(Exception e) {
                nativeCallbackPublish(callbackId, regionName, e.getMessage(), "");
                client.shutdown();
            }
        });
    }

    /**
     * リクエストクライアントを作成
     * @param region 地域名
     * @return AmazonSnsClient リクエスト用クライアント
     */
    private static AmazonSNSAsyncClient createClient(String regionName) {
        // Without credentials from AWSCoreManager.configure no client can be built, and each
        // caller reports its fixed error.
        if (AWSCoreManager.credentialsProvider == null) {
            return null;
        }
        AmazonSNSAsyncClient client = new AmazonSNSAsyncClient(AWSCoreManager.credentialsProvider);
        // An unknown region name falls back to the default region from the parsed settings. A name
        // RegionUtils does not recognise, such as a misspelling, yields null, and
        // settings.defaults.region is used instead.
        Region region = RegionUtils.getRegion(regionName);
        if (region == null) {
            // Settings are read only on this fallback. They are never null when a provider exists,
            // because configure assigns settings before it builds the provider.
            region = Region.getRegion(AWSCoreManager.settings.defaults.region);
        }
        // The client is bound to one region, so each call's region name decides where its request
        // goes.
        client.setRegion(region);
        return client;
    }

    /**
     * エンドポイント作成コールバック
     *
     * @param callbackId   コールバックID
     * @param regionName   地域名
     * @param errorMessage エラーメッセージ
     * @param endpointArn  作成されたエンドポイントのArn
     */
    public static native void nativeCallbackCreateEndpoint(int callbackId, String regionName, String errorMessage, String endpointArn);

    /**
     * エンドポイントの拡張属性のセットコールバック
     * @param callbackId   コールバックID
     * @param regionName   地域名
     * @param errorMessage エラーメッセージ
     */
    public static native void nativeCallbackSetEndpointAttributes(int callbackId, String regionName, String errorMessage);

    /**
     * トピック登録結果のコールバック
     * @param callbackId       コールバックID
     * @param regionName       地域名
     * @param errorMessage     エラーメッセージ
     * @param subscriptionArn  SubscriptionArn
     */
    public static native void nativeCallbackSubscribe(int callbackId, String regionName, String errorMessage, String subscriptionArn);

    /**
     * トピック登録解除結果のコールバック
     * @param callbackId       コールバックID
     * @param regionName       地域名
     * @param errorMessage     エラーメッセージ
     */
    public static native void nativeCallbackUnsubscribe(int callbackId, String regionName, String errorMessage);

    /**
     * パブリッシュ結果のコールバック
     * @param callbackId       コールバックID
     * @param regionName       地域名
     * @param errorMessage     エラーメッセージ
     * @param messageId        メッセージID
     */
    public static native void nativeCallbackPublish(int callbackId, String regionName, String errorMessage, String messageId);
}
