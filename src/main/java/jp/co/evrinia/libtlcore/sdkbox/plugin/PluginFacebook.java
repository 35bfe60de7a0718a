/*
 * Static bridge between the Cocos2d-x native layer and the Facebook SDK. init() must run first: it
 * initializes the SDK and registers a login callback on the shared callbackManager, so the result
 * of a later login() reaches native code through nativeCallbackOnLogin. getFriends() sends an
 * asynchronous Graph request and always answers through nativeCallbackOnGetFriends, with an empty
 * array on any failure. The query methods read the current access token on each call and return an
 * empty string or array when there is none.
 */
package jp.co.evrinia.libtlcore.sdkbox.plugin;

import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import jp.co.evrinia.libtlcore.sdkbox.plugin.facebook.FacebookProfileModel;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook関連処理
 */
public class PluginFacebook {
    /**
     * Created when the class loads. It is the single manager that init() registers the login
     * callback on and that getCallbackManager() hands out.
     */
    private static CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * init
     */
    public static void init() {
        Log.d("TLCORE_SDKBOX_PLUGIN", "PluginFacebook::init");
        // Uses the application context of the current Cocos2d-x activity, so that activity must
        // exist before init() is called.
        FacebookSdk.sdkInitialize(Cocos2dxHelper.getActivity().getApplicationContext());
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Success passes no token or user data; native code reads them afterwards through
                // getAccessToken() or getUserId().
                PluginFacebook.nativeCallbackOnLogin(true, "");
            }

            @Override
            public void onCancel() {
                // Cancellation reports false with an empty message; errors pass on their message.
                PluginFacebook.nativeCallbackOnLogin(false, "");
            }

            @Override
            public void onError(FacebookException error) {
                // getMessage() can return null, so the native side may receive a null message here
                // instead of a string.
                PluginFacebook.nativeCallbackOnLogin(false, error.getMessage());
            }
        });
    }

    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Login
     * @param permissions String[]
     */
    public static void login(String[] permissions) {
        Log.d("TLCORE_SDKBOX_PLUGIN", "PluginFacebook::permissions");
        // The login result arrives later through the callback registered in init(). A null
        // permissions array makes Arrays.asList throw before the login starts.
        LoginManager.getInstance().logInWithReadPermissions(Cocos2dxHelper.getActivity(), Arrays.asList(permissions));
    }

    /**
     * Logout
     */
    public static void logout() {
        Log.d("TLCORE_SDKBOX_PLUGIN", "PluginFacebook::logout");
        LoginManager.getInstance().logOut();
    }

    /**
     * ログイン状態の問い合わせ
     * @return boolean
     */
    public static boolean isLoggedIn() {
        Log.d("TLCORE_SDKBOX_PLUGIN", "PluginFacebook::isLoggedIn");
        // True only when a token exists and has not expired.
        return AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
    }

    /**
     * ユーザーIDの取得
     * @return String
     */
    public static String getUserId() {
        Log.d("TLCORE_SDKBOX_PLUGIN", "PluginFacebook::getUserId");
        // Unlike isLoggedIn(), this does not check expiry, so an expired token still yields its
        // user ID. With no token the result is "".
        return AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getUserId() : "";
    }

    /**
     * 友達一覧の取得
     */
    public static void getFriends() {
        Log.d("TLCORE_SDKBOX_PLUGIN", "PluginFacebook::getFriends");

        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray friends, GraphResponse response) {
                try {
                    // Even a null result triggers the native callback, so the native side gets
                    // exactly one answer for each request.
                    if (friends == null) {
                        nativeCallbackOnGetFriends(new FacebookProfileModel[0]);
                        return;
                    }

                    List<FacebookProfileModel> models = new ArrayList<>();

                    int length = friends.length();
                    for (int i=0; i<length; i++) {
                        JSONObject friend = friends.getJSONObject(i);
                        // Each friend must have picture.data with is_silhouette, and url when that
                        // flag is false. A missing key throws JSONException, which drops every
                        // friend collected so far.
                        JSONObject picture = friend.getJSONObject("picture");
                        JSONObject data = picture.getJSONObject("data");
                        // For a default silhouette picture the URL is left empty; for example,
                        // is_silhouette=true gives "" even when a url is present.
                        String pictureUrl = data.getBoolean("is_silhouette") ? "" : data.getString("url");

                        models.add(new FacebookProfileModel(friend.getString("id"), friend.getString("name"), pictureUrl));
                    }
                    nativeCallbackOnGetFriends(models.toArray(new FacebookProfileModel[0]));
                } catch (JSONException e) {
                    Log.d("TLCORE_SDKBOX_PLUGIN", "Failed to get friends.");
                    // Any parse failure is reported as an empty list rather than as a partial
                    // list, so native code cannot tell a failure from having no friends.
                    nativeCallbackOnGetFriends(new FacebookProfileModel[0]);
                }
            }

        });
        Bundle parameters = new Bundle();
        // Requests exactly the keys the parser reads: id, name, and the nested picture url and
        // is_silhouette.
        parameters.putString("fields", "id,name,picture{url,is_silhouette}");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * アクセストークンの取得
     * @return String
     */
    public static String getAccessToken() {
        Log.d("TLCORE_SDKBOX_PLUGIN", "PluginFacebook::getAccessToken");
        // Returns the token string even if it has expired; with no token it returns "".
        return AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getToken() : "";
    }

    /**
     * Facebook SDKバージョンの取得
     * @return String
     */
    public static String getSDKVersion() {
        Log.d("TLCORE_SDKBOX_PLUGIN", "PluginFacebook::getSDKVersion");
        return FacebookSdk.getSdkVersion();
    }

    /**
     * Permission Listの取得
     *
     * @return String[]
     */
    public static String[] getPermissionList() {
        Log.d("TLCORE_SDKBOX_PLUGIN", "PluginFacebook::getPermissionList");
        if (AccessToken.getCurrentAccessToken() == null) {
            return new String[0];
        }
        // The array order follows the iteration order of the token's permission set. For example,
        // a set of two permissions becomes an array of length 2.
        Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();

        String[] permissionsArray = new String[permissions.size()];
        permissions.toArray(permissionsArray);
        return permissionsArray;
    }

    /**
     * ログインコールバック
     *
     * @param result boolean
     * @param errorMessage String
     */
    public native static void nativeCallbackOnLogin(boolean result, String errorMessage);
    /**
     * 友達一覧取得コールバック
     *
     * @param friends FacebookProfileModel[]
     */
    public native static void nativeCallbackOnGetFriends(FacebookProfileModel[] friends);



}
