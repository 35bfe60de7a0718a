// Stand-in for the AWS SDK's predefined retry policies (com.amazonaws.retry).
package com.amazonaws.retry;

public class PredefinedRetryPolicies {
    public static RetryPolicy getDefaultRetryPolicyWithCustomMaxRetries(int maxErrorRetry) {
        return new RetryPolicy(maxErrorRetry);
    }
}
