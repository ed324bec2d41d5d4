// Stand-in for Play Games sign-in: until initialize() the clients' tasks fail.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Callable;

public final class PlayGamesSdk {
    private static boolean initialized;

    /**
     * The context is ignored here and only a flag is set.
     */
    public static void initialize(Context context) { initialized = true; }

    static <T> Task<T> run(Callable<T> work) {
        try {
            if (!initialized) {
                throw new IllegalStateException("PlayGamesSdk.initialize was not called");
            }
            return new Task<>(work.call(), null);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }
}
