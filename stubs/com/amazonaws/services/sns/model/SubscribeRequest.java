// Stand-in for the AWS SNS request that subscribes an endpoint to a topic (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

import com.amazonaws.AmazonWebServiceRequest;

public class SubscribeRequest extends AmazonWebServiceRequest {
    private String protocol;
    private String topicArn;
    private String endpoint;

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getTopicArn() {
        return topicArn;
    }

    public void setTopicArn(String topicArn) {
        this.topicArn = topicArn;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
