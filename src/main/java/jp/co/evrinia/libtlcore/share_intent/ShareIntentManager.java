/*
 * Builds an ACTION_SEND intent from optional text, URL and image, then opens it through a system
 * chooser. The text and URL are joined into one EXTRA_TEXT value, and the image goes out as a
 * FileProvider content URI in EXTRA_STREAM. The chooser always opens, even when all inputs are
 * empty or the image could not be attached.
 */
package jp.co.evrinia.libtlcore.share_intent;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public abstract class ShareIntentManager {


    public static void showShareIntent(final  String text, final String url, final String imagePath, final String title){

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Null or empty parts are skipped, and the newline goes in only between two parts: text
        // "Hi" with URL "u" gives "Hi\nu", while URL "u" alone gives "u".
        String fromMsg = "";

        if ( (text!= null) && !text.isEmpty() ){
            fromMsg = fromMsg + text;
        }
        if ( (url != null) && !url.isEmpty() ) {
            if (!fromMsg.isEmpty())
                fromMsg = fromMsg + "\n";
            fromMsg = fromMsg + url;
        }
        // EXTRA_TEXT is left unset when both parts are empty.
        if (!fromMsg.isEmpty())
            ShareIntentManager.putText(intent, fromMsg);

        // 画像の設定
        if ( (imagePath!=null) && !imagePath.isEmpty() ) {
            try {
                attachImage(intent, imagePath);
                // The type switches to image/jpeg only if attachImage attached the stream; a
                // missing resource ID returns early and leaves the text type.
                if (intent.hasExtra(Intent.EXTRA_STREAM)) intent.setType("image/jpeg");
            } catch (IOException e) {
            }
        }
        // Reached even when an IOException was swallowed above, so the share then proceeds with
        // text only.
        ShareIntentManager.startIntent(intent, title);

    }

    /**
     * テキストのセット
     * @param intent ShareIntent
     * @param text テキスト
     */
    private static final void putText(Intent intent, String text) {
        intent.putExtra(Intent.EXTRA_TEXT, text);
    }


    /**
     * 画像のセット
     * @param intent ShareIntent
     * @param imagePath ファイルパス
     * @throws IOException
     */
    private static final void  attachImage(Intent intent, String imagePath) throws IOException {
        File file = new File(imagePath);
        Resources resources = Cocos2dxHelper.getActivity().getResources();
        Cocos2dxActivity.getContext().getPackageName();
        // The FileProvider authority is read from a string resource looked up by name in the app's
        // package. An id of 0 means that resource does not exist, so no image is attached.
        int id = resources.getIdentifier("social_request_authorities", "string", Cocos2dxActivity.getContext().getPackageName());
        if (id==0) return;
        String authoritiesProvider =resources.getString(id);
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for that provider; the caller does not catch this.
        Uri myFileUri = FileProvider.getUriForFile(Cocos2dxActivity.getContext(),authoritiesProvider,file);
        intent.putExtra(Intent.EXTRA_STREAM, myFileUri);
    }

    /**
     * ShareIntentをチューザーで表示
     * @param intent ShareIntent
     * @param title チューザーの見出し
     */
    public static final void startIntent(Intent intent, String title){
        // The title becomes the chooser's heading, and the chooser is started from the current
        // Cocos2d-x activity.
        Intent chooserIntent = Intent.createChooser(intent, title);
        Cocos2dxHelper.getActivity().startActivity(chooserIntent);

    }
}
