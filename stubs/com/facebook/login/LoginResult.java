// Stand-in for the Facebook SDK's LoginResult (com.facebook.login); callers read nothing from it.
package com.facebook.login;

/**
 * Empty here; the real result holds the access token and granted permissions.
 */
public class LoginResult {
}
