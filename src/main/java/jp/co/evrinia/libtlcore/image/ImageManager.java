/*
 * Saves an image file to a place the user picks in the system document creator, then reports
 * success or failure to native code on the GL thread. saveImage decodes the source file into a
 * static bitmap and opens the creator. The host activity must pass its results to
 * onActivityResult, which writes that bitmap as PNG to the chosen URI.
 */
package jp.co.evrinia.libtlcore.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ImageManager {

    private static final int REQUEST_SAVE_IMAGE = 400003;

    /**
     * Held from saveImage until onActivityResult; a second save started before the first returns
     * replaces it.
     */
    private static Bitmap pendingBitmap;

    public static void saveImage(String pngFileName, String imagePath) {
        if (pngFileName.isEmpty()) {
            Log.e("TLCORE_IMAGE", "Invalid parameters");
            return;
        }

        pendingBitmap = BitmapFactory.decodeFile(imagePath);

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TITLE, pngFileName);
        Cocos2dxHelper.getActivity().startActivityForResult(intent, REQUEST_SAVE_IMAGE);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SAVE_IMAGE) return;
        if (resultCode != Activity.RESULT_OK) {
            notifySaveResult(false);
            return;
        }
        if (data.getData() == null) return;

        Uri uri = data.getData();

        try (OutputStream outputStream = Cocos2dxHelper.getActivity().getContentResolver().openOutputStream(uri)) {
            // Quality 100 is passed, though PNG output is lossless anyway.
            pendingBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            notifySaveResult(true);
        } catch (Exception e) {
            notifySaveResult(false);
        }
    }

    private static void notifySaveResult(final boolean success) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                executeSaveCallback(success);
            }
        });
    }

    public static native void executeSaveCallback(boolean success);
}
