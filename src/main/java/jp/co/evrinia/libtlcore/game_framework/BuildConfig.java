package jp.co.evrinia.libtlcore.game_framework;

public final class BuildConfig {
}
