// Stand-in for Play Games' PlayGamesSdk (a sign-in service, not served here). It keeps, for the
// process, the application it was initialised with and the Google account that signed in.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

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
}
