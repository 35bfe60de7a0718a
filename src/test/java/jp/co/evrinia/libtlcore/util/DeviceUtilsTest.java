/*
 * Exercises the static DeviceUtils and ApplicationUtils helpers against a GameActivity started
 * before each test. They are checked for locale, time zone and Build values, package lookups, the
 * intents they start, IDs kept in preferences, notification settings, display metrics and the
 * clipboard. Started intents are read back from the activity's shadow. Build, display and
 * notification state are set through Robolectric shadows.
 */
package jp.co.evrinia.libtlcore.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;

import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.evrinia.libtlcore.GameActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The helpers are static and act on this activity; the intents they start and
        // exitApplication's finish show up on it.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void localeAndUtcOffset() {
        // Each row is language, country and expected language code; the country code is expected
        // back unchanged, empty included.
        String[][] cases = {{"zh", "TW", "zh-Hant"}, {"zh", "HK", "zh-Hans"}, {"ja", "JP", "ja"}, {"en", "", "en"}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0], c[1]));
            assertEquals(c[2], DeviceUtils.getLanguageCode());
            assertEquals(c[1], DeviceUtils.getCountryCode());
        }
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // -18000000 ms is -5 hours, New York's standard-time offset.
        assertEquals(-18000000, DeviceUtils.getUtcOffsetInMilliseconds());
    }

    @Test
    public void deviceFactsComeFromBuild() {
        ShadowBuild.setDevice("dev1");
        ShadowBuild.setModel("Model 2");
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setVersionRelease("9.1");
        assertEquals("dev1 Model 2 Maker 9.1", DeviceUtils.getDeviceName() + " " + DeviceUtils.getModel()
                + " " + DeviceUtils.getManufacturer() + " " + DeviceUtils.getOSVersion());
    }

    @Test
    public void installedApps() {
        // The int overloads take an index into each class's own package list. The expectations
        // show only that DeviceUtils index 0 and ApplicationUtils index 1 name one of the two
        // packages installed below, and DeviceUtils 5 and ApplicationUtils 0 and 9 do not.
        assertFalse(DeviceUtils.isInstalled(0));
        assertFalse(ApplicationUtils.isInstalled(1));
        for (String name : new String[] {"com.facebook.katana", "jp.co.evrinia.braindots"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        assertTrue(DeviceUtils.isInstalled(0) && DeviceUtils.isInstalled("jp.co.evrinia.braindots"));
        assertTrue(ApplicationUtils.isInstalled(1));
        assertFalse(DeviceUtils.isInstalled(5) || ApplicationUtils.isInstalled(0) || ApplicationUtils.isInstalled(9));
    }

    @Test
    public void applicationVersionsStoreUrlAndExit() {
        assertEquals("1.0.0", ApplicationUtils.getCurrentExternalVersion());
        assertEquals("1", ApplicationUtils.getCurrentInternalVersion());
        // The store URL ends in the application's package name.
        assertEquals("https://play.google.com/store/apps/details?id=jp.co.evrinia.puzzrama",
                ApplicationUtils.getApplicationStoreUrl());
        ApplicationUtils.exitApplication();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openUrlAndMailerStartView() {
        DeviceUtils.openUrl("https://example.test/a?b=1");
        DeviceUtils.openMailer("a@example.test", "Hi", "Body");
        // getNextStartedActivity takes the most recent start first, so the mailer's intent comes
        // before the URL's. Subject and body end up as query parameters of the mailto URI.
        for (String url : new String[] {"mailto:a@example.test?subject=Hi&body=Body", "https://example.test/a?b=1"}) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
    }

    @Test
    public void uuidIsKeptAndLegacyIdMoved() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The first call makes a UUID; the round trip through UUID.fromString requires it to be in
        // canonical form.
        String id = DeviceUtils.getUUID();
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, DeviceUtils.getUUID());
        // A value under the legacy key takes over, and the key is removed once it has been read.
        prefs.edit().putString("braindots_uuid", "legacy-id").commit();
        assertEquals("legacy-id", DeviceUtils.getUUID());
        assertFalse(prefs.contains("braindots_uuid"));
        // The legacy value is still returned after its key is gone, so it has been kept under the
        // current key.
        assertEquals("legacy-id", DeviceUtils.getUUID());
    }

    @Test
    public void pushSwitchAndSettingsScreens() {
        // Notifications are enabled by default here, and turning them off through the shadow flips
        // the answer.
        assertTrue(DeviceUtils.isPushNotificationEnabled());
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(DeviceUtils.isPushNotificationEnabled());
        DeviceUtils.openPushNotificationSettings();
        DeviceUtils.openPhotoLibrarySettings();
        DeviceUtils.openSettings();
        // All three openers start the app-details settings screen for the app's own package.
        for (int i = 0; i < 3; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
            assertEquals("package:jp.co.evrinia.puzzrama", intent.getDataString());
        }
    }

    @Test
    public void advertisingIdIsTheKeptOne() {
        // Must be non-empty and the same on a second call.
        String id = DeviceUtils.getAdvertisementIdentifier();
        assertFalse(id.isEmpty());
        assertEquals(id, DeviceUtils.getAdvertisementIdentifier());
    }

    @Test
    public void navigationBarHeightAlongLongAxis() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // getSize gives the usable area, so a real height 126 px larger gives 126 in portrait.
        shadowOf(display).setRealHeight(size.y + 126);
        assertEquals(126f, DeviceUtils.getNavigationBarHeight(), 0f);
        // In landscape the long axis is the width, so the extra 84 px of real width is the
        // expected height.
        RuntimeEnvironment.setQualifiers("+land");
        display.getSize(size);
        shadowOf(display).setRealWidth(size.x + 84);
        assertEquals(84f, DeviceUtils.getNavigationBarHeight(), 0f);
    }

    @Test
    public void clipboardFromGameThread() {
        AtomicReference<String> read = new AtomicReference<>();
        // Both calls run on the game thread. The main looper is idled until the text comes back or
        // 5 s pass, so clipboard work handed to the UI thread can finish.
        Cocos2dxHelper.runOnGLThread(() -> {
            DeviceUtils.setClipboardText("copied text");
            read.set(DeviceUtils.getClipboardText());
        });
        long end = System.currentTimeMillis() + 5000;
        while (read.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("copied text", read.get());
    }
}
