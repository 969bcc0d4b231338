// Stand-in for Play Games' PlayGames (a sign-in service, not served here): it hands out clients
// only once PlayGamesSdk.initialize has run.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        checkInitialized();
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        checkInitialized();
        return new PlayersClient();
    }

    private static void checkInitialized() {
        if (PlayGamesSdk.context == null) {
            throw new IllegalStateException("PlayGamesSdk.initialize(context) has not run");
        }
    }
}
