/*
 * Lets the user pick a photo, crops it to a square of outputSize pixels and writes it as PNG to
 * outputPath, then sends a PickResult code to native code on the GL thread. The host activity must
 * feed results to onActivityResultPick and onActivityResultCrop. A successful pick launches the
 * system crop action into a temporary cache file, which onActivityResultCrop copies to outputPath.
 * If the crop activity can't be started, saveCenterCroppedImage crops the middle square itself.
 */
package jp.co.evrinia.libtlcore.image.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ImagePickerManager {
    /**
     * Each onActivityResult method ignores request codes other than its own, so both can be given
     * every result.
     */
    private static final int REQUEST_PICK_IMAGE = 400001;
    private static final int REQUEST_CROP_IMAGE = 400002;
    /**
     * Set by pickAndSaveImage and read by the later steps; a new pick started before the last one
     * ends overwrites them.
     */
    private static String outputPath;
    private static int outputSize;

    public static void pickAndSaveImage(String pngFileName, int imageSize) {
        if (pngFileName.isEmpty() || imageSize <= 0) {
            Log.e("TLCORE_IMAGE_PICKER", "Invalid parameters");
            return;
        }

       ImagePickerManager.outputPath = pngFileName;
       ImagePickerManager.outputSize = imageSize;

        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        Cocos2dxHelper.getActivity().startActivityForResult(
            Intent.createChooser(pickIntent, "Select picture"),
            REQUEST_PICK_IMAGE);
    }

    public static void onActivityResultPick(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE) return;

        // Backing out of the chooser, or a result with no URI, counts as a cancel rather than an
        // error.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            notifyPickResult(PickResult.CANCEL);
            return;
        }

        startCrop(data.getData());
    }

    /**
     * Asks a crop activity for a 1:1 square of outputSize by outputSize pixels, written as PNG to
     * tmp_cropped.png in the external cache directory.
     */
    private static void startCrop(final Uri uri) {
        final Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("outputX", outputSize);
        cropIntent.putExtra("outputY", outputSize);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("setWallpaper", false);

        File imageFile = new File(Cocos2dxHelper.getActivity().getExternalCacheDir(), "/tmp_cropped.png");
        // A crop left behind by an earlier run must not stand in for this one's result.
        imageFile.delete();
        Uri outputUri = Uri.fromFile(imageFile);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());

        // 切り抜きアプリが起動できない場合は自前で中央を切り抜いて保存する
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    // Runs one second later on the Handler's thread; if starting the crop throws,
                    // for example when no app handles the crop action, the crop is done in-process
                    // instead.
                    Cocos2dxHelper.getActivity().startActivityForResult(cropIntent, REQUEST_CROP_IMAGE);
                } catch (Exception e) {
                    try {
                        saveCenterCroppedImage(uri);
                    } catch (Exception ee) {
                        notifyPickResult(PickResult.ERROR);
                    }
                }
            }
        }, 1000);
    }

    /**
     * Decodes only the central square region, scales it to outputSize on each side and writes it
     * as PNG to outputPath; results are reported from inside, and closing a stream can still
     * throw.
     */
    private static void saveCenterCroppedImage(Uri imageUri) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = Cocos2dxHelper.getActivity().getContentResolver().openInputStream(imageUri);

            BitmapRegionDecoder brd = BitmapRegionDecoder.newInstance(inputStream, false);

            Rect cropRect;
            // The side is the shorter edge, centred on the longer one: for 4000x3000, left = 2000
            // - 1500 = 500 and right = 3500, a 3000x3000 region; a square image takes the else
            // branch with top 0.
            if (brd.getWidth() > brd.getHeight()) {
                int left = (brd.getWidth() / 2) - (brd.getHeight() / 2);
                int right = (brd.getWidth() / 2) + (brd.getHeight() / 2);
                cropRect = new Rect(left, 0, right, brd.getHeight());
            } else {
                int top = (brd.getHeight() / 2) - (brd.getWidth() / 2);
                int bottom = (brd.getHeight() / 2) + (brd.getWidth() / 2);
                cropRect = new Rect(0, top, brd.getWidth(), bottom);
            }

            Bitmap croppedBitmap = brd.decodeRegion(cropRect, null);

            // Scaled without bilinear filtering.
            Bitmap scaledCroppedBitmap  = Bitmap.createScaledBitmap(croppedBitmap, outputSize, outputSize, false);

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(new File(outputPath));
                scaledCroppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                notifyPickResult(PickResult.SUCCESS);
            } catch (IOException e) {
                notifyPickResult(PickResult.ERROR);
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (Exception e) {
            notifyPickResult(PickResult.ERROR);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public static void onActivityResultCrop(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CROP_IMAGE) return;

        try {
            // The temp file is deleted before the crop starts, so a missing or undecodable file
            // here means the crop wrote nothing, and ERROR is sent.
            String imagePath = Cocos2dxHelper.getActivity().getExternalCacheDir().getAbsolutePath() + "/tmp_cropped.png";
            Bitmap bm = BitmapFactory.decodeFile(imagePath);
            if (bm == null) {
                notifyPickResult(PickResult.ERROR);
                return;
            }
            try (FileOutputStream out = new FileOutputStream(new File(outputPath))) {
                if (bm.compress(Bitmap.CompressFormat.PNG, 100, out) == false) {
                    notifyPickResult(PickResult.ERROR);
                    return;
                }
            }
        } catch (Exception e) {
           notifyPickResult(PickResult.ERROR);
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            notifyPickResult(PickResult.ERROR);
            return;
        }

        notifyPickResult(PickResult.SUCCESS);
    }

    /**
     * Posts to the GL thread so the native callback runs there, whichever thread produced the
     * result.
     */
    private static void notifyPickResult(final PickResult result) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                executePickCallback(result.getCode());
            }
        });
    }

    public static native void executePickCallback(int result);
}
