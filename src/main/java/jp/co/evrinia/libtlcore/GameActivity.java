/*
 * Game activity that plugs several SDKs into the cocos2d-x activity lifecycle. onCreate registers
 * resource names, then initialises the Facebook manager and SDKBox. Each later lifecycle callback
 * calls the superclass first and then forwards to SDKBox, IronSource or the Twitter handler as
 * needed. Activity results fan out to every SDK handler, then a request-code match sends image
 * picking, cropping and image results to their own handlers.
 */
package jp.co.evrinia.libtlcore;

import android.content.Intent;
import android.os.Bundle;

import com.ironsource.mediationsdk.IronSource;
import com.sdkbox.plugin.SDKBox;

import jp.co.evrinia.libtlcore.facebook.FacebookSDKManager;
import jp.co.evrinia.libtlcore.google.GooglePlayGameServicesManager;
import jp.co.evrinia.libtlcore.image.ImageManager;
import jp.co.evrinia.libtlcore.image.picker.ImagePickerManager;
import jp.co.evrinia.libtlcore.resource.ResourceNameHolder;
import jp.co.evrinia.libtlcore.sdkbox.plugin.PluginFacebook;
import jp.co.evrinia.libtlcore.twitter.authentication.oauth.TwitterOAuthHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);

        // When the superclass has already decided to finish the activity, none of the resource or
        // SDK setup below runs.
        if (isFinishing()) {
            return;
        }

        ResourceNameHolder.getInstance().setAppIdResourceName( "app_id" );
        ResourceNameHolder.getInstance().setAppNameResourceName( "app_name" );
        ResourceNameHolder.getInstance().setIconResourceName( "icon" );
        ResourceNameHolder.getInstance().setNotificationIconResourceName( "ic_stat_notify" );

        FacebookSDKManager.getInstance().init();
        SDKBox.init(this);
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each handler here receives every result whatever its request code; only the image
		// handlers further down are chosen by code.
		FacebookSDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
		PluginFacebook.getCallbackManager().onActivityResult(requestCode, resultCode, data);
		TwitterOAuthHandler.onActivityResult(requestCode, resultCode, data);
		GooglePlayGameServicesManager.getInstance().handleActivityResult(requestCode, resultCode);

		// SDKBoxを使う場合
        SDKBox.onActivityResult(requestCode,resultCode,data);

                // Only these three request codes reach the image handlers; any other code stops
                // after the SDK forwards above.
                if (requestCode == 400001) {
                    ImagePickerManager.onActivityResultPick(requestCode, resultCode, data);
                } else if (requestCode == 400002) {
                    ImagePickerManager.onActivityResultCrop(requestCode, resultCode, data);
                } else if (requestCode == 400003) {
                    ImageManager.onActivityResult(requestCode, resultCode, data);
		}
	}

    @Override
    protected void onStart() {
        super.onStart();

        // SDKBoxを使う場合
        SDKBox.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // SDKBoxを使う場合
        SDKBox.onStop();
    }
	
	@Override
	public void onResume() {
		super.onResume();

		// SDKBoxを使う場合
		SDKBox.onResume();
        // IronSource takes the activity itself, both on resume and on pause.
        IronSource.onResume(this);

        TwitterOAuthHandler.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// SDKBoxを使う場合
		SDKBox.onPause();
        IronSource.onPause(this);
	}

    @Override
    public void onBackPressed(){
        // SDKBox gets the back press first; the default back behaviour runs only when it returns
        // false.
        if(!SDKBox.onBackPressed())
        {
            super.onBackPressed();
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New intents delivered to this already-running activity are passed on to the Twitter
		// OAuth handler.
		TwitterOAuthHandler.onNewIntent(intent);
	}
}
