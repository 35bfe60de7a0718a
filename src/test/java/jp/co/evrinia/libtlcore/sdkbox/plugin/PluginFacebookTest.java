/*
 * Tests the Facebook plugin's login, logout, token queries and friend list under Robolectric, with
 * a shadow that records what its two engine callbacks receive. A login goes through GameActivity:
 * the plugin starts an activity for result, the test feeds back a result code and intent, and the
 * CallbackManager stub turns that into success, cancel or error. Friends come from the static
 * GraphRequest.friends list, and their callback only arrives once the main looper is idled. The
 * token, the recorded logins and the friend list are all static, so setUp clears them before each
 * test.
 */
package jp.co.evrinia.libtlcore.sdkbox.plugin;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.GraphRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.co.evrinia.libtlcore.GameActivity;
import jp.co.evrinia.libtlcore.sdkbox.plugin.facebook.FacebookProfileModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginFacebookTest.ShadowPluginFacebook.class)
public class PluginFacebookTest {
    /**
     * Replaces the plugin's two engine callbacks so each test can read what they were given.
     */
    @Implements(PluginFacebook.class)
    public static class ShadowPluginFacebook {
        /**
         * Each entry is the result and the message joined by a colon, so an empty message gives
         * "true:" and a null one would show as "true:null".
         */
        static final List<String> logins = new ArrayList<>();
        /**
         * Holds the last array delivered; friends() sets it to null first so that a missing
         * callback is seen as null.
         */
        static FacebookProfileModel[] friends;

        @Implementation
        protected static void nativeCallbackOnLogin(boolean result, String errorMessage) {
            logins.add(result + ":" + errorMessage);
        }

        @Implementation
        protected static void nativeCallbackOnGetFriends(FacebookProfileModel[] result) {
            friends = result;
        }
    }

    private GameActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity to resumed; logout() then drops any token a previous test
        // left in the static current AccessToken.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        PluginFacebook.init();
        PluginFacebook.logout();
        ShadowPluginFacebook.logins.clear();
        GraphRequest.friends.clear();
    }

    /**
     * receiveResult hands the intent the plugin just started back to GameActivity with the given
     * result, so it arrives under the request code the plugin used.
     */
    private void login(int resultCode, Intent data) {
        PluginFacebook.login(new String[] {"public_profile", "user_friends"});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
    }

    private static FacebookProfileModel[] friends() {
        // Reset first, so an array from an earlier call cannot pass for this one.
        ShadowPluginFacebook.friends = null;
        PluginFacebook.getFriends();
        // The friend list is delivered through the main looper, so the callback has not run until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowPluginFacebook.friends;
    }

    @Test
    public void loginThroughGameActivityGivesTheToken() {
        // The "user_id" extra becomes the user id, and "true:" means success with an empty
        // message.
        login(RESULT_OK, new Intent().putExtra("user_id", "1001"));
        assertEquals(List.of("true:"), ShadowPluginFacebook.logins);
        assertTrue(PluginFacebook.isLoggedIn());
        assertEquals("1001", PluginFacebook.getUserId());
        assertFalse(PluginFacebook.getAccessToken().isEmpty());
        // Compared as sets, so the order of the permissions does not matter.
        assertEquals(Set.of("public_profile", "user_friends"), Set.of(PluginFacebook.getPermissionList()));
        assertFalse(PluginFacebook.getSDKVersion().isEmpty());

        // After logout the getters give empty strings and an empty array, not null.
        PluginFacebook.logout();
        assertFalse(PluginFacebook.isLoggedIn());
        assertEquals("", PluginFacebook.getUserId());
        assertEquals("", PluginFacebook.getAccessToken());
        assertEquals(0, PluginFacebook.getPermissionList().length);
    }

    @Test
    public void cancelledOrFailedLoginReportsFalse() {
        // With no data the stub cancels, which reports "false:"; an "error" extra goes to onError
        // instead and its text "denied" becomes the message.
        login(RESULT_CANCELED, null);
        login(RESULT_CANCELED, new Intent().putExtra("error", "denied"));
        assertEquals(List.of("false:", "false:denied"), ShadowPluginFacebook.logins);
        assertFalse(PluginFacebook.isLoggedIn());
    }

    @Test
    public void getFriendsGivesProfiles() throws Exception {
        login(RESULT_OK, new Intent().putExtra("user_id", "1001"));
        GraphRequest.friends.add(new JSONObject(
                "{id:'1',name:'Ann',email:'a@b.c',picture:{data:{url:'https://pic/1',is_silhouette:false,width:50}}}"));
        // Bob's picture is a silhouette, and the expected line ends with an empty URL where Ann's
        // has hers.
        GraphRequest.friends.add(new JSONObject("{id:'2',name:'Bob',picture:{data:{url:'https://pic/2',is_silhouette:true}}}"));
        FacebookProfileModel[] friends = friends();
        assertEquals(2, friends.length);
        assertEquals("1 Ann https://pic/1", friends[0].getFid() + " " + friends[0].getName() + " " + friends[0].getPictureUrl());
        assertEquals("2 Bob ", friends[1].getFid() + " " + friends[1].getName() + " " + friends[1].getPictureUrl());
    }

    @Test
    public void noTokenOrAFriendWithoutPictureGivesAnEmptyArray() throws Exception {
        // Before any login there is no token, and the result is an empty array rather than null.
        GraphRequest.friends.add(new JSONObject("{id:'1',name:'Ann',picture:{data:{url:'https://pic/1',is_silhouette:false}}}"));
        assertEquals(0, friends().length);
        login(RESULT_OK, new Intent().putExtra("user_id", "1001"));
        assertEquals(1, friends().length);
        // One friend without a picture empties the whole result, not just that friend's entry.
        GraphRequest.friends.add(new JSONObject("{id:'3',name:'Cy'}"));
        assertEquals(0, friends().length);
    }
}
