package jp.co.evrinia.libtlcore.base3d;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
