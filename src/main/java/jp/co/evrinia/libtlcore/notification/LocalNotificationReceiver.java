/*
 * Runs when a scheduled alarm broadcast arrives and turns its extras into a posted notification.
 * It resolves the app-name string and both icon drawables by name, and returns silently if any of
 * them is missing. It then builds a notification whose tap reopens the package's launcher activity
 * and posts it under the notification id. Afterwards it holds a 10-second wake lock to light the
 * screen and removes the id from the list kept by LocalNotificationUtils.
 */
package jp.co.evrinia.libtlcore.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import java.util.List;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // スヌーズ状態で画面から出ている時にAlarmManagerから通知を発行する
        // なので、ここは勝手に呼ばれる

        int notificationId = intent.getIntExtra("notification_id", 0);
        // A missing extra reads as 0, so broadcasts without a positive id are ignored.
        if (notificationId <= 0) return;

        String message = intent.getStringExtra("message");

        // app_name
        String appName = intent.getStringExtra("app_name");
        // The receiver needs app_name, icon and ic_stat_notify, and stops without notifying at the
        // first one that is absent or unresolved.
        if (appName == null) return;

        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        int resID = context.getResources().getIdentifier(appName, "string", context.getPackageName());
        if (resID <= 0) return;

        appName = context.getString(resID);

        // icon
        String iconName = intent.getStringExtra("icon");
        if (iconName == null) return;

        int iconID = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        if (iconID <= 0) return;

        // ic_stat_notify
        String statIconName = intent.getStringExtra("ic_stat_notify");
        if (statIconName == null) return;

        int statIconID = context.getResources().getIdentifier(statIconName, "drawable", context.getPackageName());
        if (statIconID <= 0) return;

        // channel_id
        String channel_id = intent.getStringExtra("channel_id");

        // 通知をクリックした時のイベント(後にMainActivityに戻ってくる)
        Intent pendingIntent = new Intent();
        // The tap target is looked up on every broadcast instead of being fixed to a class.
        String className = this.getMainActivityName(context);
        pendingIntent.setClassName(context.getPackageName(), className);
        // REORDER_TO_FRONT brings an existing instance of the activity forward instead of stacking
        // a new one.
        pendingIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares this one
        // PendingIntent, which is fine because the intent carries no extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // アイコン画像の取得
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), iconID);

        // 通知の発行
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
        notification.setContentTitle(appName);                  //アプリ名（通知バーの１行目）
        notification.setContentText(message);                   //メッセージ（通知バーの２行目）
        notification.setSmallIcon(statIconID);                  //アイコン（ステータスバーに表示されている小さいアイコン）
        notification.setLargeIcon(image);                       //アイコン（通知バーに表示されている大きいアイコン）
        notification.setTicker(message);                        //ステータスバーに流れるメッセージ
        notification.setAutoCancel(true);                       //タップした時に通知が消えるか true ... 消える
        notification.setDefaults(Notification.DEFAULT_ALL);     //通知した時の動作（DEFAULTに設定すればバイブ・サウンド・LEDライトはよしなにやってくれるらしい）
        notification.setContentIntent(contentIntent);		      //コンテントの代わりにpendingIntent
        // Channels apply only from API 26; with a null channel_id the builder gets no channel at
        // all.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //channel_idが空の場合は、通知発行時のchannel_id指定は無しとする。
            if(channel_id != null) {
                notification.setChannelId(channel_id);
            }
        }
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already showing replaces that notification.
        notificationManager.notify(notificationId, notification.build());

        // ぬるぽ発生注意
        // 画面スリープを復帰させる（10秒間）
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // Bright-screen lock that also turns the screen on when acquired and keeps it on briefly
        // after release.
        int wakeLockLevel = PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.ON_AFTER_RELEASE;
        PowerManager.WakeLock wl = pm.newWakeLock(wakeLockLevel,appName);
        // The timeout releases the lock after 10000 ms, so no explicit release is needed.
        wl.acquire(10000);

        // 発行済みの通知を保存リストから除外する
        LocalNotificationUtils.removeNotification(context, notificationId);
    }

    /**
     * Returns the first launcher-category activity, in query order, that is also declared in this
     * package, or null if none matches.
     */
    private String getMainActivityName(Context context) {
        PackageManager packageManager = context.getPackageManager();

        // 設定情報を取得
        ActivityInfo[] activities = null;
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            activities = info.activities;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty declared-activity array returns null at once.
        if (activities.length < 1) return null;

        // Category が「android.intent.category.LAUNCHER」なActivityを取得
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // 該当するActivityを取得
        List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        // The nested loop checks each launcher match against each declared activity name, and the
        // first equal pair wins.
        for (int i=0; i<launcherActivities.size(); i++) {
            // Activity名を取得
            String name = launcherActivities.get(i).activityInfo.name;

            // 名前が一致するものを探す
            for (int j=0; j<activities.length; j++) {
                String activityName = activities[j].name;
                if (name.equals(activityName)) {
                    // 見つかったので、それを返す
                    return activityName;
                }
            }
        }

        return null;
    }
}
