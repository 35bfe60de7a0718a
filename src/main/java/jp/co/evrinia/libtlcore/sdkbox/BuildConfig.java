package jp.co.evrinia.libtlcore.sdkbox;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
