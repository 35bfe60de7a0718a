/*
 * Checks that NetworkChangeReceiver turns connectivity broadcasts into a status code for the game.
 * A shadow replaces the native hook onReceiveNetworkStatus and records each status. Four network
 * states are broadcast in turn, and the recorded codes are compared in order.
 */
package jp.co.evrinia.libtlcore.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetworkChangeReceiverTest.ShadowNetworkChangeReceiver.class)
public class NetworkChangeReceiverTest {

    @Implements(NetworkChangeReceiver.class)
    public static class ShadowNetworkChangeReceiver extends ShadowBroadcastReceiver {
        static final List<Integer> statuses = new ArrayList<>();

        @Implementation
        protected void onReceiveNetworkStatus(int status) {
            statuses.add(status);
        }
    }

    @Test
    public void connectivityBroadcastsReachTheGameWithTheStatus() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The states are connected Wi-Fi, connected mobile, disconnected Wi-Fi and no active
        // network. The expected codes are 1, 2, 0 and 0, so both disconnected and null map to 0.
        NetworkInfo[] networks = {
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED),
                null};
        for (NetworkInfo network : networks) {
            shadowOf(connectivity).setActiveNetworkInfo(network);
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling after each broadcast delivers it before the active network changes again,
            // which keeps the statuses in order.
            ShadowLooper.idleMainLooper();
        }

        assertEquals(Arrays.asList(1, 2, 0, 0), ShadowNetworkChangeReceiver.statuses);
    }
}
