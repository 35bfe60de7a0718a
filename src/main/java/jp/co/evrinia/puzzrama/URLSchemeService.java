package jp.co.evrinia.puzzrama;

/**
 * Forwards shared IDs to native code; it has only static native methods and cannot be
 * instantiated.
 */
public class URLSchemeService {

	/**
	 * コンストラクタ
	 */
	private URLSchemeService() {
	}

	/**
	 * マーケットシェアIDを設定する
	 *
	 * @param shareId マーケットシェアID
	 */
	public static native void setMarketShareId(final String shareId);

	/**
	 * コンテストシェアIDを設定する
	 *
	 * @param shareId コンテストシェアID
	 */
	public static native void setContestShareId(final String shareId);

	/**
	 * ジオラマパズルシェアIDを設定する
	 *
	 * @param shareId ジオラマパズルシェアID
	 */
	public static native void setDioramaPuzzleShareId(final String shareId);

	/**
	 * デイリーパズルシェアIDを設定する
	 *
	 * @param shareId デイリーパズルシェアID
	 */
	public static native void setDailyPuzzleShareId(final String shareId);
}
