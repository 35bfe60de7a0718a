// Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): the activity, its assets, and one
// engine thread that runs what the Java side queues for the GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.res.AssetManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });
    private static Activity sActivity;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static AssetManager getAssetManager() {
        return sActivity.getAssets();
    }

    public static void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
