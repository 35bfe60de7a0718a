// Stand-in for the Facebook SDK's GraphRequest (com.facebook): the my-friends request. Friends are
// the list `friends` holds (Graph's shape, e.g. {"id","name","picture":{"data":{"url",
// "is_silhouette"}}}), empty until a test adds to it; each comes back with only the fields asked
// for. Without a live token the callback gets null, as the Graph API answers an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public static final List<JSONObject> friends = new ArrayList<>();

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray friends, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONArrayCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONArrayCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers later on the main thread, as the real request does. */
    public void executeAsync() {
        // Returns nothing here; the real executeAsync returns a GraphRequestAsyncTask.
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONArray result = null;
            if (token != null && !token.isExpired()) {
                result = new JSONArray();
                for (JSONObject friend : friends) {
                    result.put(select(friend, parameters.getString("fields", "id,name")));
                }
            }
            callback.onCompleted(result, new GraphResponse());
        });
    }

    /** Copies the fields named in spec ("id,picture{url}"); a nested list applies inside "data". */
    private static JSONObject select(JSONObject source, String spec) {
        JSONObject out = new JSONObject();
        try {
            int depth = 0;
            int start = 0;
            for (int i = 0; i <= spec.length(); i++) {
                char ch = i < spec.length() ? spec.charAt(i) : ',';
                depth += ch == '{' ? 1 : ch == '}' ? -1 : 0;
                if (ch != ',' || depth != 0) {
                    continue;
                }
                String field = spec.substring(start, i).trim();
                start = i + 1;
                int brace = field.indexOf('{');
                String name = brace < 0 ? field : field.substring(0, brace);
                Object value = source.opt(name);
                if (brace >= 0 && value instanceof JSONObject) {
                    String inner = field.substring(brace + 1, field.length() - 1);
                    JSONObject object = (JSONObject) value;
                    JSONObject data = object.optJSONObject("data");
                    value = data != null ? new JSONObject().put("data", select(data, inner)) : select(object, inner);
                }
                if (value != null) {
                    out.put(name, value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
