// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): a failed
// connection of a device where no player is signed in; its resolution is the sign-in screen.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    /**
     * Always true here; real results vary.
     */
    public boolean hasResolution() {
        return true;
    }

    /** Starts the sign-in screen for result; the player answering it signs in on this device. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent("com.google.android.gms.auth.SIGN_IN"), requestCode);
    }
}
