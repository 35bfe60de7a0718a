/*
 * Sends one message to an SQS queue asynchronously and reports the outcome to native code through
 * nativeCallbackSendMessage, keyed by the caller's callbackId. sendMessage gets its client from
 * createClient, which reads the shared credentials provider and settings held by AWSCoreManager,
 * so that provider must be set before a send can go out. Each outcome is reported as one callback
 * carrying either an error text with an empty message id, or an empty error with the message id.
 */
package jp.co.evrinia.libtlcore.aws;

import android.util.Log;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.sqs.AmazonSQSAsyncClient;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageResult;

public class SQSManager {
    /**
     * Private constructor, since only the static members are used.
     */
    private SQSManager() {}

    static public void sendMessage(final int callbackId, final String region, final String queueUrl, final String message) {
        Log.d("TLCORE_AWS", String.format("SQSManager#sendMessage(%s, %s, %s)", region, queueUrl, message));
        // A new client is built on every call and shut down once it has answered; null means no
        // credentials provider has been set yet.
        final AmazonSQSAsyncClient client = createClient(region);
        if (client == null) {
            // Reported with an empty message id; the region string is passed back exactly as the
            // caller gave it.
            nativeCallbackSendMessage(callbackId, region, "Failed to find AWS SQS Client.", "");
            return;
        }
        SendMessageRequest request = new SendMessageRequest();
        request.setQueueUrl(queueUrl);
        request.setMessageBody(message);
        client.sendMessageAsync(request, new AsyncHandler<SendMessageRequest, SendMessageResult>() {
            public void onSuccess(SendMessageRequest sendMessageRequest, SendMessageResult sendMessageResult) {
                handleSendResult(sendMessageRequest, sendMessageResult);
                // The per-call client is shut down only after the result has been handed to native
                // code.
                client.shutdown();
            }
            public void handleSendResult(SendMessageRequest sendMessageRequest, SendMessageResult sendMessageResult) {
                // The message id assigned by SQS goes back with an empty error string.
                nativeCallbackSendMessage(callbackId, region,"", sendMessageResult.getMessageId());
            }
            public void onError(Exception exception) {
                // exception.getMessage() may return null, in which case null is passed as the
                // error text.
                nativeCallbackSendMessage(callbackId, region, exception.getMessage(), "");
                client.shutdown();
            }
        });
    }

    static private AmazonSQSAsyncClient createClient(final String region) {
        if (AWSCoreManager.credentialsProvider == null) {
            return null;
        }
        AmazonSQSAsyncClient client = new AmazonSQSAsyncClient(AWSCoreManager.credentialsProvider);
        // When RegionUtils finds no region for the given name, the default region from
        // AWSCoreManager.settings is used instead, e.g. a region string "xx" ends up as
        // settings.defaults.region.
        Region queueRegion = RegionUtils.getRegion(region);
        if (queueRegion == null) {
            queueRegion = Region.getRegion(AWSCoreManager.settings.defaults.region);
        }
        client.setRegion(queueRegion);
        return client;
    }

    /**
     * Implemented in native code; receives either an error text with an empty id or an empty error
     * with the message id.
     */
    native static public void nativeCallbackSendMessage(final int callbackId, final String region, final String errorMessage, final String messageId);
}
