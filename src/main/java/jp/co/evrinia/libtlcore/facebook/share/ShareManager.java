/*
 * Shares an image to Facebook as a photo through the share dialog, logging in first with the
 * public_profile read permission when there is no valid access token. Each flow creates a
 * CallbackManager and hands it to FacebookSDKManager, so activity results reach the Facebook
 * callbacks, and clears it when the flow ends. Outcomes reach native code as codes 0 success, 1
 * cancel and 2 error through handleShareResult, which defers onShareFinished to the Cocos2d-x GL
 * thread.
 */
package jp.co.evrinia.libtlcore.facebook.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import jp.co.evrinia.libtlcore.facebook.FacebookSDKManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ShareManager {

    /**
     * ShareDialog is asked twice: once only to log when photo content cannot be shown, and again
     * for the value returned.
     */
    public static boolean canPost() {
        if (! ShareDialog.canShow(SharePhotoContent.class)) {
            Log.d("TLCORE_GAME", "ShareManager::canPost - Can't show Share Dialog");
        }
        return ShareDialog.canShow(SharePhotoContent.class);
    }

    public static void post(final String path) {
        // A token counts as logged in only when it exists and has not expired.
        final boolean isLogin = (AccessToken.getCurrentAccessToken() != null) && (!AccessToken.getCurrentAccessToken().isExpired());
        if (isLogin) {
            shareImage(path);
        } else {
            // A fresh manager replaces any earlier one held by FacebookSDKManager, so only this
            // login's results are forwarded to it.
            final CallbackManager callbackManager = CallbackManager.Factory.create();
            FacebookSDKManager.getInstance().setCallbackManager(callbackManager);
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d("TLCORE_GAME", "Succeeded to Login");
                    // Cleared before shareImage runs, because shareImage installs its own manager
                    // for the share dialog.
                    FacebookSDKManager.getInstance().setCallbackManager(null);
                    shareImage(path);
                }
                @Override
                public void onCancel() {
                    Log.d("TLCORE_GAME", "Canceled to Login");
                    FacebookSDKManager.getInstance().setCallbackManager(null);
                    handleShareResult(1); // cancel
                }
                @Override
                public void onError(FacebookException error) {
                    Log.d("TLCORE_GAME", "Failed to Login");
                    FacebookSDKManager.getInstance().setCallbackManager(null);
                    handleShareResult(2); // error
                }
            });
            // The login result comes back as an activity result, which FacebookSDKManager passes
            // to the manager registered above.
            LoginManager.getInstance().logInWithReadPermissions(Cocos2dxHelper.getActivity(), Arrays.asList("public_profile"));
        }
    }

    private static void shareImage(final String path) {
        Bitmap image = null;
        // Paths with the "assets/" prefix are read from the app assets with the prefix removed,
        // e.g. "assets/img/a.png" opens "img/a.png"; any other path is decoded as a file.
        if (path.startsWith("assets/")) {
            try {
                String assetsPath = path.substring("assets/".length());
                // If open throws, image stays null and the catch below ignores the exception.
                InputStream inStream = Cocos2dxHelper.getAssetManager().open(assetsPath);
                image = BitmapFactory.decodeStream(inStream);
                inStream.close();
            } catch (IOException e) {
                // do nothing.
            }
        } else {
            image = BitmapFactory.decodeFile(path);
        }

        // Without a decoded bitmap the method returns before setting a manager or showing a
        // dialog, so no result code is sent for this call.
        if (image == null) {
            return;
        }

        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        ShareDialog dialog = new ShareDialog(Cocos2dxHelper.getActivity());
        final CallbackManager callbackManager = CallbackManager.Factory.create();
        // Set before dialog.show so the dialog's activity result finds this manager.
        FacebookSDKManager.getInstance().setCallbackManager(callbackManager);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("TLCORE_GAME", "Succeeded to fb share.");
                FacebookSDKManager.getInstance().setCallbackManager(null);
                handleShareResult(0); // success
            }
            @Override
            public void onCancel() {
                Log.d("TLCORE_GAME", "Canceled to fb share.");
                FacebookSDKManager.getInstance().setCallbackManager(null);
                handleShareResult(1); // cancel
            }
            @Override
            public void onError(FacebookException error) {
                Log.d("TLCORE_GAME", "Failed to fb share.");
                FacebookSDKManager.getInstance().setCallbackManager(null);
                handleShareResult(2); // error
            }
        });

        dialog.show(content);
    }

    /**
     * Posts onShareFinished to the Cocos2d-x GL thread instead of calling it on the thread that
     * ran the Facebook callback; result is 0, 1 or 2 as passed by the callbacks above.
     */
    public static void handleShareResult(final int result) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onShareFinished(result);
            }
        });
    }

    public static native void onShareFinished(int result);
}
