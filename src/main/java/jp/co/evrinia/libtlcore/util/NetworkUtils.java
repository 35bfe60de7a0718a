/*
 * Reads the active network from Android's ConnectivityManager and maps it to an int code.
 */
package jp.co.evrinia.libtlcore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * 現在のネットワーク状態の取得
     * @param context Context
     * @return 0:未接続 1:Wi-Fi 2:モバイル
     */
    public static int getCurrentStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing active network and a network that is not yet connected both give 0. Every
        // connected type other than Wi-Fi, such as Ethernet, falls into 2.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
