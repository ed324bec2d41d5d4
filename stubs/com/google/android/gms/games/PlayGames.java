// Stand-in for Play Games sign-in.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) { return new GamesSignInClient(); }

    public static PlayersClient getPlayersClient(Activity activity) { return new PlayersClient(); }
}
