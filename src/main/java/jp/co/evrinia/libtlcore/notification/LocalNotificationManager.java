/*
 * Schedules local notifications as AlarmManager broadcasts to a receiver class. The receiver is
 * resolved once, in the static initializer, from optional manifest meta-data, with
 * LocalNotificationReceiver as the default. Each scheduled id is recorded through
 * LocalNotificationUtils, and clearAllLocalNotifications() reads those ids back to rebuild and
 * cancel the matching PendingIntents. The channel is created on demand before scheduling.
 */
package jp.co.evrinia.libtlcore.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

import jp.co.evrinia.libtlcore.resource.ResourceNameHolder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class LocalNotificationManager {
    private final static String LOG_TAG = "TLCORE_NOTIFICATION";

    /**
     * Notification ids come from this shared generator and double as PendingIntent request codes.
     */
    private static Random randNotificationId = new Random();
    private static Class receiverClass = LocalNotificationReceiver.class;
    private static String customReceiverClassName = null;

    static {
        // レシーバクラスの特定
        try {
            // If the application has no meta-data, metaData is null and the resulting exception
            // lands in the generic catch, so the default receiver is kept.
            ApplicationInfo ai = Cocos2dxActivity.getContext().getPackageManager().getApplicationInfo(Cocos2dxActivity.getContext().getPackageName(), PackageManager.GET_META_DATA);
            customReceiverClassName = ai.metaData.getString("jp.co.evrinia.libtlcore.notification.receiver");
            if (customReceiverClassName != null) {
                // The named class is loaded reflectively; if it cannot be found, receiverClass
                // keeps its default.
                receiverClass = Class.forName(customReceiverClassName);
            }

        }
        catch (ClassNotFoundException e) {
            // manifestに定義したカスタムクラスが見つからない。
            Log.e(LOG_TAG, String.format("Custom receiver class not found. [%s]", customReceiverClassName));
        }
        catch (Exception e) {
            // 存在しない場合や、クラスがマッチするものがない場合などはデフォルトを使う
        }

        Log.i(LOG_TAG, String.format("Local notification receiver class defined. [%s]", receiverClass.getName()));
    }

    /**
     * ローカル通知のチャンネル作成
     */
    public static void createLocalNotificationChannel(String channelId, String channelName) {
        // Notification channels exist only from API 26 (O); below that the call is a no-op.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager)Cocos2dxActivity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        //重複したNotificationChannelは作成できないので、すでに同名のNotificationChannelがあれば作らない
        if (notificationManager.getNotificationChannel(channelId) != null) {
            return;
        }

        // High importance with public lockscreen visibility, so the full message shows on a locked
        // screen.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * ローカル通知の指定(默认channelId: local_notification,channelName:Information)
     * @param message
     * @param second
     */
    public static void setLocalNotification(String message, int second) {
        // Uses the fixed channel id "local_notification" and name "Information".
        setLocalNotificationForChannel(message, "local_notification","Information", second);
    }

    /**
     * ローカル通知の指定
     * @param message
     * @param second
     */
    public static void setLocalNotificationForChannel(String message, String channelId, String channelName, int second) {

        //ローカル通知チャンネル作成(idの一致するチャンネルがなかったら作成する)
        createLocalNotificationChannel(channelId, channelName);

        // 通知に使う一意なIDを作成。
        int notificationId = Math.abs(randNotificationId.nextInt());

        // 通知用のPendingIntentを作成。
        PendingIntent pendingIntent = getPendingIntent(message, notificationId, channelId);

        // 通知を行う時間(現時刻から○秒後)
        Calendar c = Calendar.getInstance();
        // second is relative to now; for example, 3600 fires one hour from the call, and a zero or
        // negative value gives a past time, which AlarmManager triggers at once.
        c.add(Calendar.SECOND, second);

        AlarmManager am = (AlarmManager) Cocos2dxHelper.getActivity().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);

        //ローカル通知のリストを保存
        LocalNotificationUtils.saveNotification(Cocos2dxHelper.getActivity(), notificationId);
    }

    /**
     * ローカル通知の設定済みのものを全て削除
     */
    public static void clearAllLocalNotifications() {
        // Every id saved by setLocalNotificationForChannel() is cancelled here.
        int[] notificationIds = LocalNotificationUtils.loadNotifications(Cocos2dxHelper.getActivity());
        AlarmManager am = (AlarmManager) Cocos2dxActivity.getContext().getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < notificationIds.length; i++) {
            try {
                // The rebuilt intent has the same receiver class and request code as the scheduled
                // one; extras are not used in PendingIntent matching, so passing null message and
                // channel still finds it.
                PendingIntent pendingIntent = getPendingIntent(null, notificationIds[i], null);
                am.cancel(pendingIntent);
                // Cancels both the alarm and the PendingIntent itself; a failure on one id is
                // printed and the loop continues with the rest.
                pendingIntent.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the loop, so the stored list is dropped even if some cancels failed.
        LocalNotificationUtils.removeAllNotifications(Cocos2dxHelper.getActivity());
    }

    /**
     * PendingIntentの取得(receiverClassでの変更を反映させる.)
     * @param message
     * @param notificationId
     */
    private static PendingIntent getPendingIntent(String message, int notificationId, String channelId)
    {
        // The intent targets the receiver resolved in the static initializer, so a custom receiver
        // gets these extras too.
        Intent intent = new Intent(Cocos2dxHelper.getActivity().getApplicationContext(), receiverClass);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("message", message);
        // Resource names, not ids, are sent; the receiver resolves them when the alarm fires.
        intent.putExtra("app_name", ResourceNameHolder.getInstance().getAppNameResourceName());
        intent.putExtra("icon", ResourceNameHolder.getInstance().getIconResourceName());
        intent.putExtra("ic_stat_notify", ResourceNameHolder.getInstance().getNotificationIconResourceName());
        intent.putExtra("channel_id",channelId);
        // Using notificationId as the request code keeps each alarm's PendingIntent distinct;
        // FLAG_UPDATE_CURRENT replaces the extras if an id is reused.
        return PendingIntent.getBroadcast(Cocos2dxHelper.getActivity(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
