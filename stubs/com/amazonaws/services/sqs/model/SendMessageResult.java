// Stand-in for the AWS SQS send result carrying the message id (com.amazonaws.services.sqs.model).
package com.amazonaws.services.sqs.model;

public class SendMessageResult {
    private final String messageId;

    public SendMessageResult(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
