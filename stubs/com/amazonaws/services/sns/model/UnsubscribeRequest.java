// Stand-in for the AWS SNS request that removes a subscription (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

import com.amazonaws.AmazonWebServiceRequest;

public class UnsubscribeRequest extends AmazonWebServiceRequest {
    private String subscriptionArn;

    public String getSubscriptionArn() {
        return subscriptionArn;
    }

    public void setSubscriptionArn(String subscriptionArn) {
        this.subscriptionArn = subscriptionArn;
    }
}
