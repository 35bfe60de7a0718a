package jp.co.evrinia.libtlcore.gameplatform;

public final class BuildConfig {
}
