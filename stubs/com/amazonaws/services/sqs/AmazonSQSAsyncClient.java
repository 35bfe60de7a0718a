// Stand-in for the AWS SQS async client (com.amazonaws.services.sqs): a small working in-process replacement
// that keeps the messages sent to each queue URL; handlers run on a background thread.
package com.amazonaws.services.sqs;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AmazonSQSAsyncClient {
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "sqs");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, List<String>> queues = new ConcurrentHashMap<>();

    public AmazonSQSAsyncClient(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    /** The queue URL names the host a message goes to, as with the real client. */
    public void setRegion(Region region) {
    }

    /** The bodies on the queue, oldest first. */
    public static List<String> getMessages(String queueUrl) {
        List<String> queue = queues.get(queueUrl);
        return queue == null ? new ArrayList<>() : new ArrayList<>(queue);
    }

    public void sendMessageAsync(final SendMessageRequest request, final AsyncHandler<SendMessageRequest, SendMessageResult> handler) {
        executor.execute(() -> {
            String url = request.getQueueUrl();
            if (url == null || !url.matches("https://[^/]+/\\d{12}/[\\w-]{1,80}")) {
                handler.onError(new IllegalArgumentException("Invalid queue URL: " + url));
            } else if (request.getMessageBody() == null || request.getMessageBody().isEmpty()) {
                handler.onError(new IllegalArgumentException("The request must contain the parameter MessageBody."));
            } else {
                queues.computeIfAbsent(url, u -> new CopyOnWriteArrayList<>()).add(request.getMessageBody());
                handler.onSuccess(request, new SendMessageResult(UUID.randomUUID().toString()));
            }
        });
    }

    /** Stops the client's threads once the calls already sent have answered. */
    public void shutdown() {
        executor.shutdown();
    }
}
