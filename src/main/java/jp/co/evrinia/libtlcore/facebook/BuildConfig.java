package jp.co.evrinia.libtlcore.facebook;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
