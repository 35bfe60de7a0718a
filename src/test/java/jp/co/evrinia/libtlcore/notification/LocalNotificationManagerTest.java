/*
 * Checks local notifications end to end. Scheduling stores an entry in a list file under the files
 * directory and sets an alarm. The alarm's broadcast posts a notification that opens GameActivity,
 * and a fired notification is dropped from the list. clearAllLocalNotifications cancels the alarms
 * and deletes the file.
 */
package jp.co.evrinia.libtlcore.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import jp.co.evrinia.libtlcore.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationManagerTest {
    private GameActivity activity;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private File listFile() {
        // The list kept by LocalNotificationUtils, which is deleted once it has no entries.
        return new File(activity.getFilesDir(), "tlcore/notification/list.txt");
    }

    @Test
    public void alarmsFireIntoNotificationsThatOpenTheGame() throws Exception {
        long now = System.currentTimeMillis();
        // Delays are in seconds, so 60 here becomes a trigger about 60000 ms from now.
        LocalNotificationManager.setLocalNotificationForChannel("first", "events", "Events", 60);
        LocalNotificationManager.setLocalNotification("second", 120);

        assertNotNull(notifications.getNotificationChannel("events"));
        // A notification without a channel uses the default channel id.
        assertNotNull(notifications.getNotificationChannel("local_notification"));
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        assertEquals(2, LocalNotificationUtils.loadNotifications(activity).length);
        // Allows 5 s for the time spent between reading the clock and scheduling.
        assertTrue(Math.abs(scheduled.get(0).getTriggerAtMs() - now - 60000) < 5000);

        for (ScheduledAlarm alarm : scheduled) {
            // Sending each alarm's PendingIntent delivers the broadcast to the receiver, which
            // runs once the main looper is idled.
            alarm.operation.send();
        }
        ShadowLooper.idleMainLooper();

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        int statIcon = activity.getResources().getIdentifier("ic_stat_notify", "drawable", activity.getPackageName());
        for (Notification notification : posted) {
            // Every notification gets the same fixed title; the scheduled text goes in the body.
            assertEquals("Puzzrama", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(statIcon, notification.getSmallIcon().getResId());
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(GameActivity.class.getName(), open.getComponent().getClassName());
        }
        // The posting order is not relied on, so the first notification is found by its text.
        Notification first = "first".equals(posted.get(0).extras.getString(Notification.EXTRA_TEXT)) ? posted.get(0) : posted.get(1);
        assertEquals("events", first.getChannelId());
        assertEquals(0, LocalNotificationUtils.loadNotifications(activity).length);
        // With both notifications fired, the list is empty and its file is removed.
        assertFalse(listFile().exists());

        // A broadcast without the id extra posts nothing, so the count stays at two.
        Intent noId = new Intent(activity, LocalNotificationReceiver.class).putExtra("message", "none");
        new LocalNotificationReceiver().onReceive(activity, noId);
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void clearAllCancelsEveryAlarmAndDropsTheList() {
        LocalNotificationManager.setLocalNotification("a", 60);
        LocalNotificationManager.setLocalNotification("b", 90);
        assertTrue(listFile().exists());

        LocalNotificationManager.clearAllLocalNotifications();

        // Every alarm is cancelled, not only the last one set.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(listFile().exists());
    }
}
