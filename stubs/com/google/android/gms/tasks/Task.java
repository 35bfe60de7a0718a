// Stand-in for Google Play services' Task (com.google.android.gms.tasks), shared by the sign-in and
// Firestore stand-ins: the service completes it later, and listeners run on the main thread, as the
// real ones do.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /** Completes the task from the service's side, later on the main thread. */
    public void complete(final T value, final Exception error) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                result = value;
                exception = error;
                complete = true;
                for (Runnable listener : pending) {
                    listener.run();
                }
                pending.clear();
            }
        });
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Play services throws IllegalStateException while the task is incomplete and
     * RuntimeExecutionException on failure; this stub returns null before completion and throws
     * IllegalStateException on failure.
     */
    public T getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    /**
     * The activity is ignored here, while Play services removes the listener when that activity
     * stops.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (isSuccessful()) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    listener.onFailure(exception);
                }
            }
        });
    }

    private Task<T> whenComplete(Runnable listener) {
        if (complete) {
            mainThread.post(listener);
        } else {
            pending.add(listener);
        }
        return this;
    }
}
