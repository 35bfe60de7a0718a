package jp.co.evrinia.libtlcore.ironsource;

public final class BuildConfig {
}
