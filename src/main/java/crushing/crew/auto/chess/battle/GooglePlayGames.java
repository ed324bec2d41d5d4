/*
 * Bridges Unity to Play Games Services. Each public entry point runs on the UI thread of Unity's
 * current activity. The silent authentication check and the explicit sign-in both lead into one
 * callback. On success, that callback fetches the current player and sends its id to the Unity
 * object "Main". A failed task, an unauthenticated result or a missing player sends an empty
 * string instead, so each completed request yields one reply to Unity.
 */
package crushing.crew.auto.chess.battle;

import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

public final class GooglePlayGames {
    private static final String Tag = GooglePlayGames.class.getSimpleName();

    public static void initialize() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            Log.d(Tag, Tag + " initialize");
            PlayGamesSdk.initialize(UnityPlayer.currentActivity);
        });
    }

    public static void getPlayerId() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            Log.d(Tag, Tag + " getPlayerInfo");
            // Unlike signIn, this only queries the current authentication state, and the answer
            // arrives asynchronously in authenticationCallback.
            PlayGames.getGamesSignInClient(UnityPlayer.currentActivity).isAuthenticated().addOnCompleteListener(task -> authenticationCallback(task));
        });
    }

    public static void signIn() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            Log.d(Tag, Tag + " signIn");
            PlayGames.getGamesSignInClient(UnityPlayer.currentActivity).signIn().addOnCompleteListener(task -> authenticationCallback(task));
        });
    }

    private static void authenticationCallback(Task<AuthenticationResult> authenticateTask) {
        // The order matters: getResult throws on a failed task, so the isSuccessful check must
        // short-circuit first.
        boolean isAuthenticated = (authenticateTask.isSuccessful() && authenticateTask.getResult().isAuthenticated());

        if (isAuthenticated) {
            Log.d(Tag, Tag + " authenticated");

            PlayGames.getPlayersClient(UnityPlayer.currentActivity).getCurrentPlayer().addOnCompleteListener(task -> {
                Player currentPlayer = null;
                if (task.isSuccessful())
                    currentPlayer = task.getResult();

                if (currentPlayer != null) {
                    Log.d(Tag, Tag + " authenticated as " + currentPlayer.getDisplayName() + " with id " + currentPlayer.getPlayerId());

                    SendToUnityPlayerId(currentPlayer.getPlayerId());
                } else {
                    Log.d(Tag, Tag + " no info about player");
                    // An empty id tells Unity there is no usable player, the same reply as the
                    // unauthenticated path.
                    SendToUnityPlayerId("");
                }
            });
        } else {
            Log.d(Tag, Tag + " not authenticated");
            SendToUnityPlayerId("");
        }
    }

    private static void SendToUnityPlayerId(String playerId) {
        // Calls method SetGooglePlayGamesPlayerId on the GameObject named Main, with the id as its
        // string argument.
        UnityPlayer.UnitySendMessage("Main" /* GameObject name */, "SetGooglePlayGamesPlayerId", playerId /* message */);
    }
}
