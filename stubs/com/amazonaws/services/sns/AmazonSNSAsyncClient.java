// Stand-in for the AWS SNS async client (com.amazonaws.services.sns): a small working in-process replacement
// that keeps platform endpoints and subscriptions of the client's region; handlers run on a background thread.
package com.amazonaws.services.sns;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.PublishRequest;
import com.amazonaws.services.sns.model.PublishResult;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.UnsubscribeRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AmazonSNSAsyncClient {
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "sns");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, Map<String, String>> endpoints = new ConcurrentHashMap<>();
    private static final Map<String, String> subscriptions = new ConcurrentHashMap<>();
    private Region region;

    public AmazonSNSAsyncClient(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    /** A platform endpoint's attributes, or null when there is no such endpoint. */
    public static Map<String, String> getEndpointAttributes(String endpointArn) {
        return endpoints.get(endpointArn);
    }

    public void createPlatformEndpointAsync(final CreatePlatformEndpointRequest request,
            AsyncHandler<CreatePlatformEndpointRequest, CreatePlatformEndpointResult> handler) {
        run(request, handler, () -> {
            String app = arn(request.getPlatformApplicationArn(), "PlatformApplicationArn");
            if (!app.split(":", 6)[5].startsWith("app/")) {
                throw invalid("PlatformApplicationArn");
            }
            if (request.getToken() == null || request.getToken().isEmpty()) {
                throw invalid("Token");
            }
            String endpointArn = app.replace(":app/", ":endpoint/") + "/" + UUID.randomUUID();
            Map<String, String> attributes = new HashMap<>(request.getAttributes());
            attributes.put("Token", request.getToken());
            attributes.put("CustomUserData", request.getCustomUserData());
            endpoints.put(endpointArn, attributes);
            return new CreatePlatformEndpointResult(endpointArn);
        });
    }

    public void setEndpointAttributesAsync(final SetEndpointAttributesRequest request, AsyncHandler<SetEndpointAttributesRequest, Void> handler) {
        run(request, handler, () -> {
            endpoint(request.getEndpointArn()).putAll(request.getAttributes());
            return null;
        });
    }

    public void subscribeAsync(final SubscribeRequest request, AsyncHandler<SubscribeRequest, SubscribeResult> handler) {
        run(request, handler, () -> {
            endpoint(request.getEndpoint());
            String subscriptionArn = arn(request.getTopicArn(), "TopicArn") + ":" + UUID.randomUUID();
            subscriptions.put(subscriptionArn, request.getEndpoint());
            return new SubscribeResult(subscriptionArn);
        });
    }

    public void unsubscribeAsync(final UnsubscribeRequest request, AsyncHandler<UnsubscribeRequest, Void> handler) {
        run(request, handler, () -> {
            if (subscriptions.remove(arn(request.getSubscriptionArn(), "SubscriptionArn")) == null) {
                throw new IllegalArgumentException("Subscription does not exist: " + request.getSubscriptionArn());
            }
            return null;
        });
    }

    /** Publishes to an endpoint that exists, or to a topic (topics are made outside the app). */
    public void publishAsync(final PublishRequest request, AsyncHandler<PublishRequest, PublishResult> handler) {
        run(request, handler, () -> {
            if (arn(request.getTargetArn(), "TargetArn").contains(":endpoint/")) {
                endpoint(request.getTargetArn());
            }
            if ("json".equals(request.getMessageStructure()) && !new JSONObject(request.getMessage()).has("default")) {
                throw new IllegalArgumentException("Invalid parameter: Message Structure - No default entry in JSON message body");
            }
            return new PublishResult(UUID.randomUUID().toString());
        });
    }

    /** An SNS ARN of this client's region; any other fails as a bad parameter. */
    private String arn(String arn, String parameter) {
        String[] parts = arn == null ? new String[0] : arn.split(":", 6);
        if (parts.length < 6 || !parts[0].equals("arn") || !parts[2].equals("sns") || !parts[3].equals(region.getName())) {
            throw invalid(parameter);
        }
        return arn;
    }

    private Map<String, String> endpoint(String endpointArn) {
        Map<String, String> attributes = endpoints.get(arn(endpointArn, "EndpointArn"));
        if (attributes == null) {
            throw new IllegalArgumentException("Endpoint does not exist: " + endpointArn);
        }
        return attributes;
    }

    private static IllegalArgumentException invalid(String parameter) {
        return new IllegalArgumentException("Invalid parameter: " + parameter);
    }

    private <Q extends AmazonWebServiceRequest, R> void run(final Q request, final AsyncHandler<Q, R> handler, final Callable<R> call) {
        executor.execute(() -> {
            R result;
            try {
                result = call.call();
            } catch (Exception e) {
                handler.onError(e);
                return;
            }
            handler.onSuccess(request, result);
        });
    }

    /** Stops the client's threads once the calls already sent have answered. */
    public void shutdown() {
        executor.shutdown();
    }
}
