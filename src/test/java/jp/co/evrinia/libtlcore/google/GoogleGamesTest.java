/*
 * Checks that Play Games achievement, score and display calls reach the fake device player only
 * while signed in. After connecting, play() unlocks an achievement, increments it by 3 and posts a
 * score. It also opens two screens, started with request codes 200002 and then 200003. Replying
 * RESULT_RECONNECT_REQUIRED to the second screen disconnects, after which a second play() changes
 * no record and starts no screen.
 */
package jp.co.evrinia.libtlcore.google;

import static jp.co.evrinia.libtlcore.google.GooglePlayGameServicesUtils.*;
import static org.junit.Assert.*;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleNatives.class)
public class GoogleGamesTest {
    @Test
    public void achievementsAndScoresReachTheServiceAndScreensStartWhileConnected() throws Exception {
        ShadowActivity game = GoogleNatives.start();
        GoogleNatives.connect(game);
        Player player = Games.devicePlayer;
        play("a1", "lb", 50);
        // The unlock and the step count are kept separately, and the score is stored as a long.
        assertEquals(Set.of("a1"), player.unlocked);
        assertEquals(Map.of("a1", 3), player.steps);
        assertEquals(Map.of("lb", 50L), player.scores);
        // Screens are taken in the order they were started, so the first one is expected to carry
        // 200002.
        assertEquals(200002, game.getNextStartedActivityForResult().requestCode);
        ShadowActivity.IntentForResult achievements = game.getNextStartedActivityForResult();
        assertEquals(200003, achievements.requestCode);

        // A reconnect-required result from a games screen must drop the connection.
        game.receiveResult(achievements.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(isConnected());
        // Every call while disconnected must leave the player's records as they were.
        play("a2", "lb2", 60);
        assertEquals(Set.of("a1"), player.unlocked);
        assertEquals(Map.of("a1", 3), player.steps);
        assertEquals(Map.of("lb", 50L), player.scores);
        assertNull(game.getNextStartedActivityForResult());
    }

    private static void play(String achievement, String leaderboard, int score) {
        unlockAchievement(achievement);
        incrementAchievement(achievement, 3);
        submitScoreLeaderboard(leaderboard, score);
        displayAchievements();
        displayLeaderboard(leaderboard);
    }
}
