package jp.co.evrinia.libtlcore.sdkbox.plugin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
