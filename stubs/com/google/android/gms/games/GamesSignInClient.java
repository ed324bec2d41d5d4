// Stand-in for Play Games sign-in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    static boolean signedIn;

    public Task<AuthenticationResult> isAuthenticated() { return PlayGamesSdk.run(() -> new AuthenticationResult(signedIn)); }

    public Task<AuthenticationResult> signIn() {
        return PlayGamesSdk.run(() -> {
            // Signs in without asking the player, unlike Play Games: it succeeds only when
            // playgames.player.id is non-empty.
            signedIn = !System.getProperty("playgames.player.id", "").isEmpty();
            return new AuthenticationResult(signedIn);
        });
    }
}
