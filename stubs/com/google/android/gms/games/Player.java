// Stand-in for Play Games sign-in: the device's player.
package com.google.android.gms.games;

public class Player {
    public String getPlayerId() { return System.getProperty("playgames.player.id"); }

    public String getDisplayName() { return System.getProperty("playgames.player.name"); }
}
