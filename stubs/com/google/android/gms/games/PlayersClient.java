// Stand-in for Play Games sign-in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return PlayGamesSdk.run(() -> {
            if (!GamesSignInClient.signedIn) {
                throw new IllegalStateException("Nobody is signed in");
            }
            return new Player();
        });
    }
}
