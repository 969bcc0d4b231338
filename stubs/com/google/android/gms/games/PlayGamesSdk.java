// Stand-in for Play Games' PlayGamesSdk (a sign-in service, not served here). It keeps, for the
// process, the application it was initialised with and the Google account that signed in.
// Signing in and fetching the player need a network, as they reach Google's servers.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.Arrays;

public class PlayGamesSdk {
    static Context context;
    static Account signedInAccount;

    public static void initialize(Context context) {
        PlayGamesSdk.context = context;
    }

    static Account[] googleAccounts() {
        return AccountManager.get(context).getAccountsByType("com.google");
    }

    /** The account that signed in, while it is still on the device; else null. */
    static Account currentAccount() {
        if (signedInAccount == null || !Arrays.asList(googleAccounts()).contains(signedInAccount)) {
            return null;
        }
        return signedInAccount;
    }

    /** Null while the device has a network; else the failure that a server call gets. */
    static Exception noNetwork() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected() ? null : new IOException("no network");
    }
}
