/*
 * Receives the OAuth redirect back into the app, either as an activity result or as a new intent.
 * Only URIs whose scheme starts with "twitter-" are handled. For those, oauth_token and
 * oauth_verifier are read, "" replaces a missing value, and the pair goes to native onAuthorize on
 * the Cocos2d-x GL thread. onResume always sends an empty pair, so native code must treat empty
 * strings as no credentials.
 */
package jp.co.evrinia.libtlcore.twitter.authentication.oauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxHelper;

public class TwitterOAuthHandler {
    private TwitterOAuthHandler() {
    }

    /**
     * onActivityResult
     * <p>
     * Twitter認証からの戻り値を処理します
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, URI or scheme returns without calling native code at all, unlike the
        // empty-pair path below.
        if (data == null) return;

        Uri uri = data.getData();

        if (uri == null) return;

        String scheme = uri.getScheme();
        if (scheme == null) return;

        // URL SchemeがTwitterのコールバックと一致しなければ何もしない
        if (!scheme.startsWith("twitter-")) return;
        final String oauthToken;
        final String oauthVerifier;
        // A result other than RESULT_OK still calls native code, but with ("", ""), even if the
        // URI carries parameters.
        if (resultCode == Activity.RESULT_OK) {
            oauthToken = uri.getQueryParameter("oauth_token");
            oauthVerifier = uri.getQueryParameter("oauth_verifier");
        } else {
            oauthToken = null;
            oauthVerifier = null;
        }

        final String token = oauthToken == null ? "" : oauthToken;
        final String verifier = oauthVerifier == null ? "" : oauthVerifier;

        // Posted rather than called directly, so onAuthorize runs on the GL thread instead of the
        // caller's thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onAuthorize(token, verifier);
            }
        });
    }

    /**
     * onResume
     * <p>
     * 空のトークンで認証処理を呼びます
     */
    public static void onResume() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Every resume sends ("", ""), the same pair a cancelled result produces, whether
                // or not a redirect arrives afterwards.
                onAuthorize("", "");
            }
        });
    }

    /**
     * onNewIntent
     * <p>
     * Intentに含まれるTwitterのコールバックを処理します
     *
     * @param intent Intent
     */
    public static void onNewIntent(Intent intent) {
        if (intent == null) return;

        Uri uri = intent.getData();
        if (uri == null) return;

        String scheme = uri.getScheme();
        if (scheme == null) return;

        // URL SchemeがTwitterのコールバックと一致しなければ何もしない
        if (!scheme.startsWith("twitter-")) return;

        // No result code exists on this path, so the query parameters are always read. A URI
        // lacking them yields "" for each value.
        final String oauthToken = uri.getQueryParameter("oauth_token");
        final String oauthVerifier = uri.getQueryParameter("oauth_verifier");
        final String token = oauthToken == null ? "" : oauthToken;
        final String verifier = oauthVerifier == null ? "" : oauthVerifier;

        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onAuthorize(token, verifier);
            }
        });
    }

    /**
     * 認証処理を完了する
     * <p>
     * C++ のコールバック処理を呼びます
     *
     * @param token    String
     * @param verifier String
     */
    public native static void onAuthorize(String token, String verifier);
}
