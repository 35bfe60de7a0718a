// Stand-in for Google Sign-In's client (com.google.android.gms.auth.api.signin): a silent sign-in
// succeeds while a player is signed in on this device, with a server auth code made for the client id
// the options asked it for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        // Completed before it returns; the real task finishes later.
        Task<GoogleSignInAccount> task = new Task<>();
        if (!Games.isSignedInOnDevice()) {
            task.complete(null, new Exception("4: SIGN_IN_REQUIRED"));
        } else {
            String clientId = options.serverClientId;
            task.complete(new GoogleSignInAccount(clientId == null ? null : clientId + "/" + UUID.randomUUID()), null);
        }
        return task;
    }
}
