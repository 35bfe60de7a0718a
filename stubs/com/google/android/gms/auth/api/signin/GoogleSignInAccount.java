// Stand-in for Google Sign-In's account (com.google.android.gms.auth.api.signin).
package com.google.android.gms.auth.api.signin;

/**
 * Only the server auth code here.
 */
public class GoogleSignInAccount {
    private final String serverAuthCode;

    GoogleSignInAccount(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
