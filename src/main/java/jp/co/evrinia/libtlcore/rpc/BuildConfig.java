package jp.co.evrinia.libtlcore.rpc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
