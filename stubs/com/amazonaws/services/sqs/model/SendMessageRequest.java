// Stand-in for the AWS SQS send request (com.amazonaws.services.sqs.model).
package com.amazonaws.services.sqs.model;

import com.amazonaws.AmazonWebServiceRequest;

public class SendMessageRequest extends AmazonWebServiceRequest {
    private String queueUrl;
    private String messageBody;

    public String getQueueUrl() {
        return queueUrl;
    }

    public void setQueueUrl(String queueUrl) {
        this.queueUrl = queueUrl;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }
}
