// Stand-in for the Tenjin attribution SDK (com.a.a.d): one instance per token; it keeps what it
// was sent, each with the thread it came on, and with an empty token sends nothing.
package com.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class d {
    private static final Map<String, d> instances = new HashMap<>();
    /** What was sent, as "what@thread", for a test to read. */
    public final List<String> sent = new ArrayList<>();
    private final String token;
    private String mode;

    private d(String token) {
        this.token = token;
    }

    public static synchronized d a(Context context, String token) {
        return instances.computeIfAbsent(token, d::new);
    }

    public void a() {
        mode = "normal";
    }

    public void b() {
        mode = "test";
    }

    public void c() {
        send("connect " + mode);
    }

    public void a(String name) {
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
