// Stand-in for AWS Mobile Analytics (com.amazonaws.mobileconnectors.amazonmobileanalytics): one manager per
// app id; recorded events stay pending until submitted, then count as delivered; pausing and resuming the
// session record the _session.pause and _session.resume events.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileAnalyticsManager {
    private static final Map<String, MobileAnalyticsManager> instances = new HashMap<>();
    private final EventClient eventClient = new EventClient();
    private final SessionClient sessionClient = new SessionClient();

    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId, String identityPoolId) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("The Mobile Analytics app id must not be empty.");
        }
        MobileAnalyticsManager manager = instances.get(appId);
        if (manager == null) {
            manager = new MobileAnalyticsManager();
            instances.put(appId, manager);
        }
        return manager;
    }

    public EventClient getEventClient() {
        return eventClient;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }

    public static class EventClient {
        private final List<AnalyticsEvent> pending = new ArrayList<>();
        private final List<AnalyticsEvent> delivered = new ArrayList<>();

        public AnalyticsEvent createEvent(String eventType) {
            return new AnalyticsEvent(eventType);
        }

        public synchronized void recordEvent(AnalyticsEvent event) {
            pending.add(event);
        }

        public synchronized void submitEvents() {
            delivered.addAll(pending);
            pending.clear();
        }

        public synchronized List<AnalyticsEvent> getPendingEvents() {
            return new ArrayList<>(pending);
        }

        public synchronized List<AnalyticsEvent> getDeliveredEvents() {
            return new ArrayList<>(delivered);
        }
    }

    public class SessionClient {
        private boolean paused;

        public synchronized void pauseSession() {
            if (!paused) {
                paused = true;
                eventClient.recordEvent(eventClient.createEvent("_session.pause"));
            }
        }

        public synchronized void resumeSession() {
            if (paused) {
                paused = false;
                eventClient.recordEvent(eventClient.createEvent("_session.resume"));
            }
        }
    }
}
