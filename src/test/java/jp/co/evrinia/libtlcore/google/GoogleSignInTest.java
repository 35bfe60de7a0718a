/*
 * Walks the Google sign-in flow through the GooglePlayGameServicesUtils helpers and the
 * GoogleNatives shadow. After each step it checks which connect and disconnect results reached the
 * game and what player data is exposed. A silent sign-in never shows a screen. An interactive one
 * starts the sign-in activity and connects only once that activity returns OK.
 */
package jp.co.evrinia.libtlcore.google;

import static jp.co.evrinia.libtlcore.google.GooglePlayGameServicesUtils.*;
import static jp.co.evrinia.libtlcore.google.GoogleNatives.calls;
import static jp.co.evrinia.libtlcore.google.GoogleNatives.settle;
import static org.junit.Assert.*;

import android.app.Activity;

import com.google.android.gms.games.Games;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleNatives.class)
public class GoogleSignInTest {
    @Test
    public void signInScreenConnectsAndSignOutDisconnects() throws Exception {
        ShadowActivity game = GoogleNatives.start();
        signIn(false);
        settle();
        assertNull(game.getNextStartedActivityForResult());
        assertEquals(List.of("connect false"), calls);
        // While signed out, both id and name are empty strings.
        assertEquals("", getId() + getName());

        signIn(true);
        settle();
        ShadowActivity.IntentForResult screen = game.getNextStartedActivityForResult();
        assertEquals(200001, screen.requestCode);
        // Marks the device as signed in for the fake Games API before the screen reports success.
        Games.signInOnDevice();
        game.receiveResult(screen.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(List.of("connect false", "connect true"), calls);
        assertTrue(isConnected());
        // The server auth code begins with the web client id.
        assertTrue(getServerAuthCode().startsWith("000000000000-web.apps.googleusercontent.com/"));
        assertFalse(getId().isEmpty());
        assertEquals("Player", getName());

        signOut();
        settle();
        assertFalse(isConnected());
        assertEquals("", getId() + getName());
        assertEquals(List.of("connect false", "connect true", "disconnect true"), calls);

        signIn(true);
        settle();
        screen = game.getNextStartedActivityForResult();
        // A cancelled screen reports a failed connect, and so does the silent attempt that follows
        // it.
        game.receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        settle();
        signIn(false);
        settle();
        assertEquals(List.of("connect false", "connect true", "disconnect true", "connect false", "connect false"), calls);
        assertFalse(isConnected());
    }
}
