// Stand-in for the AWS SDK's retry policy (com.amazonaws.retry): how many times a failed request is retried.
package com.amazonaws.retry;

public class RetryPolicy {
    private final int maxErrorRetry;

    RetryPolicy(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }
}
