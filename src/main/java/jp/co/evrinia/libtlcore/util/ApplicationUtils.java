/*
 * Reads the running app's version name, version code and package name through the Android
 * PackageManager, builds a Play Store details link from that package name, checks whether one of
 * two fixed packages is installed, and finishes the current activity. Every method reaches the
 * platform through the activity returned by Cocos2dxHelper.getActivity(), so that activity must be
 * available when they are called. Each package lookup catches NameNotFoundException and returns a
 * fallback of "", "0", null or false instead of passing the exception on.
 */
package jp.co.evrinia.libtlcore.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ApplicationUtils {

	/**
	 * アプリケーションの外部バージョンコードを取得する
	 *
	 * @return アプリケーションの外部バージョンコード
	 */
	public static String getCurrentExternalVersion() {
		final Context context = Cocos2dxHelper.getActivity();
		final Context applicationContext = context.getApplicationContext();
		// Stays empty if the package lookup throws, so callers get "" rather than an exception.
		String version = "";

		try {
			final PackageInfo packageInfo = applicationContext
					.getPackageManager()
					.getPackageInfo(applicationContext.getPackageName(), 0);
			version = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException ignored) {
		}

		return version;
	}

	/**
	 * アプリケーションの内部バージョンコードを取得する
	 *
	 * @return アプリケーションの内部バージョンコード
	 */
	public static String getCurrentInternalVersion() {
		final Context context = Cocos2dxHelper.getActivity();
		final Context applicationContext = context.getApplicationContext();
		// A failed lookup leaves 0, which is returned as the string "0"; a versionCode of 42 comes
		// back as "42".
		int version = 0;

		try {
			final PackageInfo packageInfo = applicationContext
					.getPackageManager()
					.getPackageInfo(applicationContext.getPackageName(), 0);
			version = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException ignored) {
		}

		return String.valueOf(version);
	}

	/**
	 * このアプリケーションのストアのURLを取得する
	 *
	 * @return ストアのURL
	 */
	public static String getApplicationStoreUrl() {
		final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

		// The package name is appended unencoded; a package a.b gives a link ending in
		// details?id=a.b.
		return PLAY_STORE_URL + getCurrentPackageName();
	}

	/**
	 * アプリがインストールされているかを調べる
	 *
	 * @param appType アプリケーション種別
	 *
	 * @return アプリがインストールされている場合はtrue、それ以外はfalse
	 */
	public static boolean isInstalled(final int appType) {
		// An unknown code maps to SIZE, whose package name is the empty string, and that name is
		// what the lookup below receives.
		final String packageName = TLApplication.valueOf(appType).getPackageName();

		try {
			final Activity activity = Cocos2dxHelper.getActivity();
			final PackageManager packageManager = activity.getPackageManager();
			// Only whether this call throws matters; the returned ApplicationInfo is discarded.
			packageManager.getApplicationInfo(packageName, 0);

		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		return true;
	}

	/**
	 * アプリを終了する
	 */
	public static void exitApplication() {
		final Activity activity = Cocos2dxHelper.getActivity();
		activity.finish();
	}

	/**
	 * パッケージ名を取得する
	 *
	 * @return 現在のパッケージ名
	 */
	private static String getCurrentPackageName() {
		final Activity activity = Cocos2dxHelper.getActivity();

		try {
			PackageManager manager = activity.getPackageManager();
			// The package is read from the activity's own manifest entry, found by its component
			// name.
			ActivityInfo info = manager.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);

			return info.packageName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * このアプリから参照する他のアプリケーションを列挙型にしたもの
	 */
	enum TLApplication {
		BRAIN_WARS(0),
		BRAIN_DOTS(1),
		/**
		 * SIZE is the fallback that valueOf returns for unknown codes, and its package name is "".
		 */
		SIZE(2);

		/**
		 * アプリケーション種別のコード
		 */
		private final int code;

		/**
		 * コンストラクタ
		 *
		 * @param code アプリケーション種別のコード
		 */
		TLApplication(int code) {
			this.code = code;
		}

		/**
		 * 指定したコードに対応する列挙型の値を取得する
		 *
		 * @param code 列挙型の値に対応するコード
		 *
		 * @return 指定したコードに対応する列挙型の値
		 */
		public static TLApplication valueOf(int code) {
			// Linear scan over all constants: code 1 returns BRAIN_DOTS, and code 5 matches
			// nothing and returns SIZE.
			for (TLApplication v : values()) {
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
				case BRAIN_WARS: {
					return "jp.co.evrinia.brainwars";
				}

				case BRAIN_DOTS: {
					return "jp.co.evrinia.braindots";
				}

				default: {
					return "";
				}
			}
		}
	}
}
