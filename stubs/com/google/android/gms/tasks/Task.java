// Stand-in for Play services' tasks: listeners run on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception failure;

    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public boolean isSuccessful() { return failure == null; }

    public TResult getResult() {
        if (failure != null) {
            // A failure throws IllegalStateException here, where Play services throws
            // RuntimeExecutionException.
            throw new IllegalStateException(failure);
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
