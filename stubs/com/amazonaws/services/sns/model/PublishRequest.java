// Stand-in for the AWS SNS request that publishes a message (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

import com.amazonaws.AmazonWebServiceRequest;

public class PublishRequest extends AmazonWebServiceRequest {
    private String targetArn;
    private String message;
    private String messageStructure;

    public String getTargetArn() {
        return targetArn;
    }

    public void setTargetArn(String targetArn) {
        this.targetArn = targetArn;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageStructure() {
        return messageStructure;
    }

    public void setMessageStructure(String messageStructure) {
        this.messageStructure = messageStructure;
    }
}
