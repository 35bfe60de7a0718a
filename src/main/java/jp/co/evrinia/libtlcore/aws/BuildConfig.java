package jp.co.evrinia.libtlcore.aws;

public final class BuildConfig {
}
