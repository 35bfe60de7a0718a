// Stand-in for the AWS SDK's client settings (com.amazonaws); the in-process replacement needs no network.
package com.amazonaws;

import com.amazonaws.retry.RetryPolicy;

public class ClientConfiguration {
    private int connectionTimeout;
    private RetryPolicy retryPolicy;

    /**
     * Settings are stored but never read, unlike the SDK.
     */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }
}
