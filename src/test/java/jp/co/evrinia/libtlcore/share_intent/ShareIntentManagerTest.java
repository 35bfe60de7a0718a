/*
 * Checks that showShareIntent starts a chooser from GameActivity around an ACTION_SEND intent. The
 * text and URL are joined into EXTRA_TEXT, and a given image path is attached through the app's
 * FileProvider. Two calls are made: one with text, URL, image and title, and one with only a URL,
 * an empty image path and a null title.
 */
package jp.co.evrinia.libtlcore.share_intent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import jp.co.evrinia.libtlcore.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ShareIntentManagerTest {
    @Test
    public void chooserAroundSendWithTextUrlAndImage() throws Exception {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The file has to exist in the files directory for the provider to map it; its three bytes
        // are never checked.
        File image = new File(activity.getFilesDir(), "shot.jpg");
        Files.write(image.toPath(), new byte[] {1, 2, 3});

        ShareIntentManager.showShareIntent("Hello", "https://example.test/s", image.getPath(), "Title");
        Intent send = sent(activity);
        // Text and URL are joined with a newline, and the .jpg file is sent as image/jpeg.
        assertEquals("Hello\nhttps://example.test/s", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/jpeg", send.getType());
        // The expected content URI maps the files directory to the provider's "files" path.
        assertEquals(Uri.parse("content://jp.co.evrinia.puzzrama.fileprovider/files/shot.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With empty text there is no leading newline, and with an empty path the type falls back
        // to text/plain and no stream extra is added.
        ShareIntentManager.showShareIntent("", "https://example.test/s", "", null);
        send = sent(activity);
        assertEquals("https://example.test/s", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", send.getType());
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Takes the last started activity, requires it to be a chooser, and unwraps the ACTION_SEND
     * intent it carries.
     */
    private static Intent sent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }
}
