/*
 * Holds the default AWS region and the Cognito region and identity pool id, filled by parse from a
 * JSON string; the constructor creates both nested objects so parse can assign their fields
 * directly.
 */
package jp.co.evrinia.libtlcore.aws;

import com.amazonaws.regions.Regions;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings {
    public Settings() {
        this.defaults = new Defaults();
        this.cognito  = new Cognito();
    }

    public Defaults defaults;
    public Cognito cognito;

    /**
     * Needs the objects "defaults" and "cognito", each with string fields; a missing key or a
     * value of the wrong type throws JSONException.
     */
    static public Settings parse(String rawJson) throws JSONException {
        JSONObject root = new JSONObject(rawJson);
        Settings instance = new Settings();
        instance.defaults.region = Regions.fromName(root.getJSONObject("defaults").getString("region"));
        instance.cognito.region = Regions.fromName(root.getJSONObject("cognito").getString("region"));
        instance.cognito.identityPoolId = root.getJSONObject("cognito").getString("identityPoolId");
        return instance;
    }

    class Defaults {
        private Defaults() {}
        public Regions region;
    }

    class Cognito {
        private Cognito() {}
        public Regions region;
        public String identityPoolId;
    }
}
