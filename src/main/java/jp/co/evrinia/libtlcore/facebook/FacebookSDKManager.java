/*
 * Singleton that initializes the Facebook SDK with the Cocos2d-x activity's application context
 * and forwards activity results to whichever CallbackManager was set last. ShareManager sets a
 * manager before starting a login or share and clears it to null when that flow ends.
 */
package jp.co.evrinia.libtlcore.facebook;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FacebookSDKManager {

    private static FacebookSDKManager instance = new FacebookSDKManager();

    public static FacebookSDKManager getInstance() {
        return instance;
    }

    private CallbackManager callbackManager;

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    private FacebookSDKManager() {
        // do nothing.
    }

    public void init() {
        FacebookSdk.sdkInitialize(Cocos2dxHelper.getActivity().getApplicationContext());
    }

    /**
     * With no manager set, results are dropped, so a flow must register its manager before its
     * dialog returns.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
