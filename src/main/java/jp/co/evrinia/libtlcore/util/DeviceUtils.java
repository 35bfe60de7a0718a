/*
 * Collects locale, time zone, hardware, OS, display and advertising-identifier details for the
 * device, opens the browser, mail and app-settings screens, and reads and writes the clipboard.
 * Each platform call goes through the activity from Cocos2dxHelper.getActivity(). getUUID keeps a
 * lasting identifier in the default SharedPreferences, moving any value stored under
 * braindots_uuid to the uuid key the first time it finds one. All clipboard access goes through
 * the ClipboardOnUIThread singleton, which runs the work on the UI thread and, for reads, blocks
 * the calling thread until the UI thread has stored the result.
 */
package jp.co.evrinia.libtlcore.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Class for collect device's information
 */
public class DeviceUtils {
    /**
     * get language code
     *
     * @return language code
     */
    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage();

        // Chinese gets a script suffix: country TW yields "zh-Hant", and any other country,
        // including none, yields "zh-Hans"; other languages such as "ja" pass through unchanged.
        if (language.equals("zh")) {
            String country = Locale.getDefault().getCountry();

            String code = "-Hans";
            if (country.equals("TW")) {
                code = "-Hant";
            }

            language +=code;
        }

        return language;
    }

    /**
     * get utc offset
     *
     * @return utc offset (milliseconds)
     */
    public static int getUtcOffsetInMilliseconds() {
        // The raw offset ignores daylight saving time, so a zone at UTC+9 gives 32400000 on any
        // date.
        return TimeZone.getDefault().getRawOffset();
    }

    /**
     * get country code
     *
     * @return country code
     */
    public static String getCountryCode() {
        // Upper-cases the country, so "jp" becomes "JP"; a locale with no country yields "".
        String code = Locale.getDefault().getCountry().toUpperCase();

        if (code == null || code.isEmpty()) {
            return "";
        }

        return code;
    }

    /**
     * アプリがインストールされているかを調べる
     *
     * @param appType アプリケーション種別
     *
     * @return アプリがインストールされている場合はtrue、それ以外はfalse
     */
    public static boolean isInstalled(final int appType) {
        // Codes not defined in Application map to SIZE and therefore to an empty package name.
        final String packageName = Application.valueOf(appType).getPackageName();
        return isInstalled(packageName);
    }

    /**
     * アプリがインストールされているかを調べる
     *
     * @param packageName インストールされているかを調べるアプリのパッケージ名
     *
     * @return 指定したパッケージ名のアプリがインストールされている場合はtrue、それ以外はfalse
     */
    public static boolean isInstalled(final String packageName) {
        try {
            final Activity activity = Cocos2dxHelper.getActivity();
            final PackageManager packageManager = activity.getPackageManager();
            // Whether the app is installed is judged only by whether this lookup throws
            // NameNotFoundException; the returned info is not used.
            packageManager.getApplicationInfo(packageName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Open Browser
     *
     * @param url URL
     */
    public static void openUrl(final String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Activity activity = Cocos2dxHelper.getActivity();
            // With no app able to handle the URI, startActivity throws ActivityNotFoundException,
            // which is printed and otherwise ignored, so nothing visible happens.
            activity.startActivity(intent);

        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * open mailer application
     *
     * @param address address
     * @param subject subject
     * @param body body
     */
    public static void openMailer(final String address, final String subject, final String body) {
        // Subject and body are encoded, so spaces, '&' or '?' in them stay part of their text.
        final String url = "mailto:" + address + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
        // Goes through openUrl, so a device with no mail handler only prints the failure.
        openUrl(url);
    }

    /**
     * Get Device Name
     *
     * @return Device Name
     */
    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * Get Model
     *
     * @return Model
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Get Manufacturer
     *
     * @return Manufacturer
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Get Operating System Version
     *
     * @return Operating System Version
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Get UUID
     *
     * @return uuid
     */
    public static String getUUID() {
        // The identifier lives in the app's default SharedPreferences, so it survives restarts.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                Cocos2dxHelper.getActivity().getApplicationContext());

        final String BRAINDOTS_UUID_KEY = "braindots_uuid";
        String brainDotsUuid = preferences.getString(BRAINDOTS_UUID_KEY, "");
        // A value under braindots_uuid takes priority: it is copied to the uuid key and the old
        // key is removed, so this branch runs at most once for a given stored value.
        if (!brainDotsUuid.isEmpty()) {
            // ブレインドッツのUUIDをPuzzramaのUUIDとして利用する
            final String TLCORE_UUID_KEY = "uuid";
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(TLCORE_UUID_KEY, brainDotsUuid);
            editor.remove(BRAINDOTS_UUID_KEY);
            // commit writes synchronously, so the migrated value is persisted before it is
            // returned.
            editor.commit();
            return brainDotsUuid;
        }

        final String TLCORE_UUID_KEY = "uuid";
        String tlcoreUuid = preferences.getString(TLCORE_UUID_KEY, "");
        if (!tlcoreUuid.isEmpty()) {
            // 保存されているUUIDが存在する場合は利用する
            return tlcoreUuid;
        }

        // 新規UUIDを生成する
        final String uuid = UUID.randomUUID().toString();
        // The new value is saved before returning, so every later call finds it under uuid and
        // returns the same identifier.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TLCORE_UUID_KEY, uuid);
        editor.commit();

        return uuid;
    }

    /**
     * 通知設定がオンになっているかを調べる
     *
     * @return 通知設定がオンになっている場合はtrue, それ以外はfalse
     */
    public static boolean isPushNotificationEnabled() {
        final Activity activity = Cocos2dxHelper.getActivity();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity.getApplicationContext());

        // Reflects the user's app-level notification switch through the support library's compat
        // wrapper.
        return notificationManager.areNotificationsEnabled();
    }

    /**
     * 通知設定のページを開く
     */
    public static void openPushNotificationSettings() {
        Activity activity = Cocos2dxHelper.getActivity();

        Intent intent = new Intent();
        // Opens the system app-details screen for this package; openPhotoLibrarySettings and
        // openSettings build the same intent.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getApplicationContext().getPackageName()));
        // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of this app's
        // back stack and out of the recents list once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    /**
     * フォトライブラリ設定のページを開く
     */
    public static void openPhotoLibrarySettings() {
        Activity activity = Cocos2dxHelper.getActivity();

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Same app-details intent as openPushNotificationSettings, with the package name taken
        // from the activity instead of the application context.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    /**
     * アプリの設定ページを開く
     */
    public static void openSettings() {
        Activity activity = Cocos2dxHelper.getActivity();

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    /**
     * 広告ID指定子を取得する
     *
     * @return 広告ID参照子
     */
    public static String getAdvertisementIdentifier() {
        String advertisingId;

        try {
            // getAdvertisingIdInfo may not run on the main thread, so the lookup runs on
            // AsyncTask's thread pool, and get() blocks the caller until it finishes, which makes
            // this method synchronous.
            advertisingId = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return fetchAdvertisingId(params);
                }

                @Override
                protected void onPostExecute(String result) {
                    onAdvertisingIdFetched(result);
                }

                protected String fetchAdvertisingId(Void... params) {
                    String adId = "";

                    try {
                        Activity activity = Cocos2dxHelper.getActivity();
                        // Any exception here is printed and leaves adId as "".
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                        adId = adInfo.getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return adId;
                }

                protected void onAdvertisingIdFetched(String adId) {
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        }
        catch(Exception e){
            // Covers interruption or failure of get(); the caller receives "" in that case too.
            advertisingId = "";
            e.printStackTrace();
        }

        return advertisingId;
    }

    /**
     * ナビゲーションバーの高さを取得する
     *
     * @return ナビゲーションバーの高さ
     */
    public static float getNavigationBarHeight() {
        Activity activity = Cocos2dxHelper.getActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point(0, 0);
        Point normal = new Point(0, 0);

        // The real size includes the system bars and getSize leaves the navigation bar out, so the
        // difference is taken as the bar's size: a real height of 1920 and a usable height of 1794
        // in portrait give 126.
        display.getRealSize(real);
        display.getSize(normal);

        int orientation = activity.getResources().getConfiguration().orientation;
        // Heights are compared in portrait and widths in any other orientation.
        return orientation == Configuration.ORIENTATION_PORTRAIT ? real.y - normal.y : real.x - normal.x;
    }

    /**
     * クリップボードの内容を設定する
     *
     * @param text クリップボードに設定するテキスト
     */
    public static void setClipboardText(final String text) {
        // Writes go through the shared singleton and are only posted to the UI thread; this method
        // returns before the clipboard changes.
        ClipboardOnUIThread.getInstance().setText(text);
    }

    /**
     * クリップボードからテキストを取得する
     */
    public static String getClipboardText() {
        // Blocks until the UI thread has read the clipboard.
        ClipboardOnUIThread clipboard = ClipboardOnUIThread.getInstance();
        return clipboard.getText();
    }

    /**
     * このアプリから参照する他のアプリケーションを列挙型にしたもの
     */
    enum Application {
        FACEBOOK(0),
        /**
         * SIZE is the fallback for unknown codes and has an empty package name.
         */
        SIZE(1);

        /**
         * アプリケーション種別のコード
         */
        private final int code;

        /**
         * コンストラクタ
         *
         * @param code アプリケーション種別のコード
         */
        Application(int code) {
            this.code = code;
        }

        /**
         * 指定したコードに対応する列挙型の値を取得する
         *
         * @param code 列挙型の値に対応するコード
         *
         * @return 指定したコードに対応する列挙型の値
         */
        public static Application valueOf(int code) {
            // Code 0 returns FACEBOOK; any other code returns SIZE.
            for (Application v : values()) {
                if (v.getCode() == code) {
                    return v;
                }
            }

            return SIZE;
        }

        /**
         * アプリケーション種別のコードを取得する
         *
         * @return アプリケーション種別のコード
         */
        public int getCode() {
            return code;
        }

        /**
         * アプリのパッケージ名を取得する
         *
         * @return アプリのパッケージ名
         */
        public String getPackageName() {
            switch (this) {
                case FACEBOOK: {
                    return "com.facebook.katana";
                }

                default: {
                    return "";
                }
            }
        }
    }

    /**
     * クリップボードをUIスレッドで呼び出す
     */
    private static class ClipboardOnUIThread {

        /**
         * Built by the first getInstance call and then shared by every clipboard call.
         */
        private static ClipboardOnUIThread instance = null;
        /**
         * Set by the task the constructor posts to the UI thread; the read and write tasks are
         * posted after it and run on the same thread, so they find it set.
         */
        ClipboardManager clipboardManager = null;
        /**
         * Written by readRunnable on the UI thread and returned by getText once the wait ends.
         */
        public String text = "";
        private Runnable readRunnable;

        /**
         * コンストラクタ
         */
        private ClipboardOnUIThread() {

            // UIスレッドでクリップボードマネージャを取得
            Activity activity = Cocos2dxHelper.getActivity();
            // The ClipboardManager is fetched on the UI thread, not on the thread that called
            // getInstance.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clipboardManager = (ClipboardManager) Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                }
            });

            // 読み込み用
            readRunnable = new Runnable() {
                @Override
                public void run() {
                    ClipData clipData = clipboardManager.getPrimaryClip();

                    // No clip yields ""; otherwise only the first item is read, and an item
                    // without text also yields "".
                    if (clipData == null) {
                        text = "";
                    }
                    else {
                        ClipData.Item item = clipData.getItemAt(0);
                        CharSequence itemText = item.getText();
                        text = itemText == null ? "" : itemText.toString();
                    }

                    // Inside the anonymous class this is readRunnable itself, the same monitor
                    // getText waits on, so notify wakes that caller.
                    synchronized(this) {
                        this.notify();
                    }
                }
            };
        }

        /**
         * クリップボードを取得する
         */
        public static ClipboardOnUIThread getInstance() {
            // The first call creates the instance, and later calls reuse it.
            if (instance == null) {
                instance = new ClipboardOnUIThread();
            }

            return instance;
        }

        /**
         * クリップボードに設定する
         */
        public void setText(final String newText) {
            Activity activity = Cocos2dxHelper.getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds a plain-text clip with an empty label.
                    ClipData clipData = ClipData.newPlainText("", newText);
                    clipboardManager.setPrimaryClip(clipData);
                }
            });
        }

        /**
         * クリップボードから取得する
         */
        public String getText() {
            // The caller holds readRunnable's monitor while posting it, and wait() releases it, so
            // the UI thread's synchronized block and notify can only run once the caller is
            // waiting.
            synchronized(readRunnable) {
                Activity activity = Cocos2dxHelper.getActivity();
                activity.runOnUiThread(readRunnable);

                try {
                    readRunnable.wait();
                } catch (Exception e) {
                    Log.e("ClipboardOnUIThread", e.toString());
                }

                // Returns the text that readRunnable stored just before its notify.
                return text;
            }
        }
    }
}
