package jp.co.evrinia.libtlcore.cocoscreator;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
