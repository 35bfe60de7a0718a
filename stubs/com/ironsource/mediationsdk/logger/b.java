// Stand-in for the IronSource error (com.ironsource.mediationsdk.logger): its message.
package com.ironsource.mediationsdk.logger;

public class b {
    private final String message;

    public b(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
