// Stand-in for Google Play Games' Player (com.google.android.gms.games): a player, and the
// achievements and scores the games server keeps for them (public for a test to read).
package com.google.android.gms.games;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Player {
    final String id;
    private final String displayName;
    public final Set<String> unlocked = ConcurrentHashMap.newKeySet();
    public final Map<String, Integer> steps = new ConcurrentHashMap<>();
    /** Each leaderboard's best score. */
    public final Map<String, Long> scores = new ConcurrentHashMap<>();

    Player(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
