// Stand-in for Play Games' Player (a sign-in service, not served here): the player of a device's
// Google account, with the account name as ID and its part before '@' as display name.
package com.google.android.gms.games;

import android.accounts.Account;

public class Player {
    private final Account account;

    Player(Account account) {
        this.account = account;
    }

    public String getPlayerId() {
        return account.name;
    }

    public String getDisplayName() {
        return account.name.split("@")[0];
    }
}
