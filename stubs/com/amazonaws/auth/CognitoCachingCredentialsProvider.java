// Stand-in for the AWS Cognito caching credentials provider (com.amazonaws.auth): makes an identity id
// (region:uuid) once and keeps it in the app's preferences per identity pool.
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.regions.Regions;

import java.util.UUID;

public class CognitoCachingCredentialsProvider {
    private final SharedPreferences prefs;
    private final String key;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region, ClientConfiguration config) {
        this.prefs = context.getSharedPreferences("com.amazonaws.android.auth", Context.MODE_PRIVATE);
        this.key = identityPoolId + ".identityId";
        this.region = region;
    }

    public String getCachedIdentityId() {
        return prefs.getString(key, null);
    }

    /**
     * Unlike the SDK, which asks Cognito for an id, this stub makes one locally.
     */
    public synchronized String getIdentityId() {
        String identityId = getCachedIdentityId();
        if (identityId == null) {
            identityId = region.getName() + ":" + UUID.randomUUID();
            prefs.edit().putString(key, identityId).commit();
        }
        return identityId;
    }
}
