package jp.co.evrinia.libtlcore.localize;

public final class BuildConfig {
}
