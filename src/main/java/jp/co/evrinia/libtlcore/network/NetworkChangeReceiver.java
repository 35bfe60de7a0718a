/*
 * On each broadcast it reads the current network status through NetworkUtils and passes the int to
 * the native onReceiveNetworkStatus. An UnsatisfiedLinkError is swallowed, so the broadcast is
 * dropped when the native method cannot be called.
 */
package jp.co.evrinia.libtlcore.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.evrinia.libtlcore.util.NetworkUtils;

/**
 * ネットワークの変化を受信できるReceiverのベースクラス
 * これを継承し、AndroidManifest.xmlのreceiverに登録してください
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int status = NetworkUtils.getCurrentStatus(context);
            onReceiveNetworkStatus(status);
        } catch (UnsatisfiedLinkError error) {
            // ignore
        }
    }

    public native void onReceiveNetworkStatus(int status);
}
