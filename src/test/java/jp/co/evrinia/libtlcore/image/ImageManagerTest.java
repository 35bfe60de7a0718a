/*
 * Checks that ImageManager.saveImage asks the user for a destination through a create-document
 * screen and then writes the image there as PNG. Success or failure is reported through
 * executeSaveCallback, which the shadow records. Native graphics mode makes bitmap encoding and
 * decoding real, so the saved pixels can be compared exactly.
 */
package jp.co.evrinia.libtlcore.image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import jp.co.evrinia.libtlcore.GameActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ImageManagerTest.ShadowImageManager.class)
public class ImageManagerTest {
    static final List<Boolean> results = new CopyOnWriteArrayList<>();

    @Implements(ImageManager.class)
    public static class ShadowImageManager {
        @Implementation
        protected static void executeSaveCallback(boolean success) {
            results.add(success);
        }
    }

    @Test
    public void savesImageAsPngWhereTheUserChose() throws Exception {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Bitmap source = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // One blue pixel in the red image lets the comparison catch a flipped or shifted copy.
        source.setPixel(2, 1, Color.BLUE);
        File in = new File(activity.getFilesDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(in)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // An empty file name starts no screen.
        ImageManager.saveImage("", in.getPath());
        assertNull(shadow.getNextStartedActivity());
        ImageManager.saveImage("photo.png", in.getPath());
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, started.intent.getAction());
        assertEquals("photo.png", started.intent.getStringExtra(Intent.EXTRA_TITLE));
        File saved = new File(activity.getFilesDir(), "saved");
        // The same result is delivered twice: first to a writable file, then to a path under a
        // missing directory. This gives true and then false.
        for (File target : new File[] {saved, new File(saved, "no/dir.png")}) {
            shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
        }
        CountDownLatch done = new CountDownLatch(1);
        // The callbacks arrive on the engine thread, so once this later task runs they have been
        // recorded.
        Cocos2dxHelper.runOnGLThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertEquals(Arrays.asList(true, false), results);
        byte[] png = Files.readAllBytes(saved.toPath());
        // Bytes 1 to 3 of any PNG file spell "PNG".
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        // Pixel equality shows the file was written losslessly.
        assertTrue(source.sameAs(BitmapFactory.decodeByteArray(png, 0, png.length)));
    }
}
