// Stand-in for the Facebook SDK's CallbackManager (com.facebook): hands the login and share
// screens' activity results to the callback registered for their request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

    /**
     * A result whose data holds an "error" extra ends in onError; RESULT_OK in onSuccess with what
     * success makes of the data (a FacebookException it throws ends in onError); any other in
     * onCancel.
     */
    public <T> void register(int requestCode, FacebookCallback<T> callback, Function<Intent, T> success) {
        callbacks.put(requestCode, (resultCode, data) -> {
            Intent intent = data != null ? data : new Intent();
            T result;
            try {
                String error = intent.getStringExtra("error");
                if (error != null) {
                    throw new FacebookException(error);
                }
                result = resultCode == Activity.RESULT_OK ? success.apply(intent) : null;
            } catch (FacebookException e) {
                callback.onError(e);
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result);
            } else {
                callback.onCancel();
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.accept(resultCode, data);
        return true;
    }
}
