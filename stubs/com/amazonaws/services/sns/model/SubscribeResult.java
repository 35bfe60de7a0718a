// Stand-in for the AWS SNS result carrying the made subscription (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

public class SubscribeResult {
    private final String subscriptionArn;

    public SubscribeResult(String subscriptionArn) {
        this.subscriptionArn = subscriptionArn;
    }

    public String getSubscriptionArn() {
        return subscriptionArn;
    }
}
