// Stand-in for Play Games' GamesSignInClient (a sign-in service, not served here). signIn signs
// in the device's Google account (type "com.google" in AccountManager), if there is one.
package com.google.android.gms.games;

import android.accounts.Account;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return new Task<>(new AuthenticationResult(PlayGamesSdk.currentAccount() != null), null);
    }

    public Task<AuthenticationResult> signIn() {
        Exception offline = PlayGamesSdk.noNetwork();
        if (offline != null) {
            return new Task<>(null, offline);
        }
        Account[] accounts = PlayGamesSdk.googleAccounts();
        PlayGamesSdk.signedInAccount = accounts.length > 0 ? accounts[0] : null;
        return isAuthenticated();
    }

    /** Gives a new server auth code on each call. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (serverClientId == null || serverClientId.isEmpty()) {
            return new Task<>(null, new IllegalArgumentException("no server client ID"));
        }
        return new Task<>("4/" + UUID.randomUUID(), null);
    }
}
