// Stand-in for the Tenjin attribution SDK (com.tenjin.android.TenjinSDK): one instance per token; it keeps what it
// was sent, each with the thread it came on, and with an empty token sends nothing.
package com.tenjin.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenjinSDK {
    private static final Map<String, TenjinSDK> instances = new HashMap<>();
    /** What was sent, as "what@thread", for a test to read. */
    public final List<String> sent = new ArrayList<>();
    private final String token;
    private String mode;

    private TenjinSDK(String token) {
        this.token = token;
    }

    public static synchronized TenjinSDK getInstance(Context context, String token) {
        return instances.computeIfAbsent(token, TenjinSDK::new);
    }

    public void a() {
        mode = "normal";
    }

    public void b() {
        mode = "test";
    }

    public void connect() {
        send("connect " + mode);
    }

    public void eventWithName(String name) {
        send("event " + name);
    }

    public void a(String productId, String name, int quantity, double price, String currency, String transactionId) {
        send("purchase " + productId + " " + name + " " + quantity + " " + price + " " + currency + " " + transactionId);
    }

    private synchronized void send(String what) {
        if (!token.isEmpty()) {
            sent.add(what + "@" + Thread.currentThread().getName());
        }
    }
}
