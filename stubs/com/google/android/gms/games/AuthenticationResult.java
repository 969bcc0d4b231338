// Stand-in for Play Games' AuthenticationResult (a sign-in service, not served here).
package com.google.android.gms.games;

public class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public String toString() {
        return authenticated ? "signed in" : "not signed in: no Google account on the device";
    }
}
