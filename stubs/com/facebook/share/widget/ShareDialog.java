// Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget): show(content) starts the
// share screen for result with the photos' bitmaps (extra "photos"); it shows photo content.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    private static final int REQUEST_CODE = 0xface + 1;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * True for photo content only; the real dialog also shows link content.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new Sharer.Result());
    }

    public void show(SharePhotoContent content) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            bitmaps.add(photo.getBitmap());
        }
        activity.startActivityForResult(new Intent().setClassName(activity, "com.facebook.FacebookActivity")
                .putParcelableArrayListExtra("photos", bitmaps), REQUEST_CODE);
    }
}
