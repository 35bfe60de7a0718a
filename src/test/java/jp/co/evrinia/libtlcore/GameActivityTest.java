/*
 * Runs GameActivity under Robolectric. It checks that setup registers the activity with the
 * Cocos2d-x helper and fills the resource name holder. It also checks that pausing and stopping
 * leave the activity running, while the back key finishes it.
 */
package jp.co.evrinia.libtlcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.evrinia.libtlcore.resource.ResourceNameHolder;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void startsThroughItsLifecycleAndRegistersResourceNames() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();

        // setup() drives create, start and resume, so these registrations must be in place by the
        // end of that lifecycle.
        assertSame(activity, Cocos2dxHelper.getActivity());
        ResourceNameHolder names = ResourceNameHolder.getInstance();
        assertEquals("app_name", names.getAppNameResourceName());
        assertEquals("icon", names.getIconResourceName());
        assertEquals("ic_stat_notify", names.getNotificationIconResourceName());

        // Moving to the background alone must not finish the activity.
        controller.pause().stop();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyFinishesTheActivity() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }
}
