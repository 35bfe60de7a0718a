package jp.co.evrinia.libtlcore.security;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
