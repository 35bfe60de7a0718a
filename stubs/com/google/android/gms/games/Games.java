// Stand-in for Google Play Games (com.google.android.gms.games): this device's sign-in, and a games
// server that keeps the player's achievements, scores and snapshots.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.UUID;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final com.google.android.gms.games.snapshot.Snapshots Snapshots =
            new com.google.android.gms.games.snapshot.Snapshots();
    /** The account that signs in on this device (its id made once per run). */
    public static final Player devicePlayer = new Player("g" + UUID.randomUUID().toString().replace("-", ""), "Player");
    private static volatile boolean signedIn;

    /** The sign-in screen's part: the device's player is signed in from now on. */
    public static void signInOnDevice() {
        signedIn = true;
    }

    public static boolean isSignedInOnDevice() {
        return signedIn;
    }

    /**
     * The real signOut returns a pending status; here it is void and takes effect at once.
     */
    public static void signOut(GoogleApiClient client) {
        player(client);
        signedIn = false;
    }

    private static Player player(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return devicePlayer;
    }

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            player(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String id) {
            player(client).unlocked.add(id);
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            // Sums without limit; the real increment stops at the achievement's total steps and
            // unlocks it there.
            player(client).steps.merge(id, numSteps, Integer::sum);
        }
    }

    public static final class Leaderboards {
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            // Keeps the highest score; a real leaderboard can rank lower scores as better.
            player(client).scores.merge(leaderboardId, score, Math::max);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            player(client);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
        }
    }

    public static final class Players {
        public static String getCurrentPlayerId(GoogleApiClient client) {
            return player(client).id;
        }

        public static Player getCurrentPlayer(GoogleApiClient client) {
            return player(client);
        }
    }
}
