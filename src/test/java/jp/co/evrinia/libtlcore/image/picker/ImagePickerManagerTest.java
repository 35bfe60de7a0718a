/*
 * Covers ImagePickerManager.pickAndSaveImage from the pick screen through cropping to the saved
 * file. The shadow records executePickCallback: 1 when an image was saved, 2 when the pick was
 * cancelled. After a pick returns, the crop screen is started one second later; when no crop
 * screen can be started, the code crops the centre square itself. setUp prepares a picked image
 * that is green in the centre and red at the sides, so a centre crop can be told apart from any
 * other crop.
 */
package jp.co.evrinia.libtlcore.image.picker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;

import jp.co.evrinia.libtlcore.GameActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ImagePickerManagerTest.ShadowPicker.class)
public class ImagePickerManagerTest {
    /**
     * Static because the shadow's callback is static; setUp clears it.
     */
    static final List<Integer> results = new CopyOnWriteArrayList<>();
    private Activity activity;
    private ShadowActivity shadow;
    private File output;
    private Intent picked;

    @Implements(ImagePickerManager.class)
    public static class ShadowPicker {
        @Implementation
        protected static void executePickCallback(int result) {
            results.add(result);
        }
    }

    @Before
    public void setUp() throws IOException {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadow = shadowOf(activity);
        output = new File(activity.getFilesDir(), "profile.png");
        Bitmap wide = bitmap(6, 2, Color.RED);
        // Fills the 2x2 block at x 2 to 3, the middle of the 6-pixel width, with green. That block
        // is the square centre of a 6x2 image.
        wide.setPixels(new int[] {Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN}, 0, 2, 2, 0, 2, 2);
        File file = new File(activity.getFilesDir(), "picked.png");
        write(wide, file);
        picked = new Intent().setData(Uri.fromFile(file));
        results.clear();
    }

    @Test
    public void pickCropAndSave() throws Exception {
        // An empty path or a size of zero starts nothing.
        ImagePickerManager.pickAndSaveImage("", 64);
        ImagePickerManager.pickAndSaveImage(output.getPath(), 0);
        assertNull(shadow.getNextStartedActivity());

        shadow.receiveResult(startPick(64), Activity.RESULT_OK, picked);
        // At 999 ms the crop screen has not been started; one more millisecond reaches the
        // one-second delay.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertNull(shadow.getNextStartedActivityForResult());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP 400002 64 64", crop.intent.getAction() + " " + crop.requestCode
                + " " + crop.intent.getIntExtra("outputX", 0) + " " + crop.intent.getIntExtra("outputY", 0));

        // Stands in for the crop screen's output file, which the code reads back once the crop
        // returns OK.
        write(bitmap(64, 64, Color.GREEN), new File(activity.getExternalCacheDir(), "tmp_cropped.png"));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertResults(1);
        assertTrue(bitmap(64, 64, Color.GREEN).sameAs(BitmapFactory.decodeFile(output.getPath())));
    }

    @Test
    public void cancelledPickAndCentreCropWithoutCropScreen() throws Exception {
        shadow.receiveResult(startPick(4), Activity.RESULT_CANCELED, null);
        assertResults(2);

        Intent pick = startPick(4);
        // Makes starting an activity fail when nothing resolves the intent, as on a device with no
        // crop screen. The code then falls back to its own centre crop.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadow.receiveResult(pick, Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertResults(2, 1);
        // The 2x2 green centre of the picked image, scaled to 4x4, is all green.
        assertTrue(bitmap(4, 4, Color.GREEN).sameAs(BitmapFactory.decodeFile(output.getPath())));
    }

    private Intent startPick(int size) {
        ImagePickerManager.pickAndSaveImage(output.getPath(), size);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(400001, pick.requestCode);
        // The pick is wrapped, as a chooser is, so the ACTION_PICK intent sits in EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        return pick.intent;
    }

    /**
     * Waits for the engine thread before comparing, because the callbacks are delivered there.
     */
    private static void assertResults(Integer... expected) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(expected), results);
    }

    private static Bitmap bitmap(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void write(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
