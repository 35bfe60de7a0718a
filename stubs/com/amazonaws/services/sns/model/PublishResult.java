// Stand-in for the AWS SNS result carrying the published message's id (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

public class PublishResult {
    private final String messageId;

    public PublishResult(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
