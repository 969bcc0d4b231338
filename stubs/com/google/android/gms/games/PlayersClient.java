// Stand-in for Play Games' PlayersClient (a sign-in service, not served here).
package com.google.android.gms.games;

import android.accounts.Account;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    /** The signed-in player, or a null result when nobody is signed in; a failure offline. */
    public Task<Player> getCurrentPlayer() {
        Exception offline = PlayGamesSdk.noNetwork();
        if (offline != null) {
            return new Task<>(null, offline);
        }
        Account account = PlayGamesSdk.currentAccount();
        return new Task<>(account == null ? null : new Player(account), null);
    }
}
