// Stand-in for the IronSource error (com.ironsource.mediationsdk.logger): its message.
package com.ironsource.mediationsdk.logger;

/**
 * This carries only a message, unlike IronSource's error, which also gives getErrorCode().
 */
public class IronSourceError {
    private final String message;

    public IronSourceError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
