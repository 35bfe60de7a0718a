package jp.co.evrinia.libtlcore.weibo;

public final class BuildConfig {
}
