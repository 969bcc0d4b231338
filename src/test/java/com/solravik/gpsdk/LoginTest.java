/*
 * Drives MainActivity.Login under Robolectric and reads what reached the game through
 * GameMessages. The shadow AccountManager supplies the Google account, and the shadow
 * ConnectivityManager's active network is removed to make requests fail. Each test builds the
 * activity first, then calls the static Login, then counts LoginResultCallback messages and GPSDK
 * log lines.
 */
package com.solravik.gpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginWithGoogleAccountSendsLoginResult() throws Exception {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("ana.lund@gmail.com", "com.google"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // This is taken in seconds, like the later bound, so the timestamp check expects whole
        // seconds between these two moments; a millisecond value would fall outside them.
        long before = System.currentTimeMillis() / 1000;

        MainActivity.Login();

        List<String> sent = GameMessages.sentTo("LoginResultCallback");
        assertEquals(1, sent.size());
        JSONObject result = new JSONObject(sent.get(0));
        assertEquals("ana.lund@gmail.com", result.getString("open_id"));
        assertEquals("ana.lund", result.getString("username"));
        assertTrue(result.getString("session_key").startsWith("4/"));
        assertEquals("", result.getString("channel_id"));
        long timestamp = result.getLong("timestamp");
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void loginWithoutGoogleAccountSendsNothing() {
        // No account is added, so sign-in is expected to fail with exactly one log line and no
        // message to the game.
        Robolectric.buildActivity(MainActivity.class).setup();

        MainActivity.Login();

        assertTrue(GameMessages.sentTo("LoginResultCallback").isEmpty());
        assertEquals(1, GameMessages.logged("gamesSignInClient.signIn() fail"));
    }

    @Test
    public void loginWithoutNetworkLogsFailureAndSendsNothing() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("bo.berg@gmail.com", "com.google"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is saved before it is cleared, so it can be put back for the second Login.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        Robolectric.buildActivity(MainActivity.class).setup();

        // Not signed in yet: signIn itself fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity.Login();
        assertEquals(1, GameMessages.logged("gamesSignInClient.signIn() fail"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        MainActivity.Login();
        assertEquals(1, GameMessages.sentTo("LoginResultCallback").size());

        // Signed in: the current-player request fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Login is called again while signed in but offline. The message count stays at 1, so the
        // earlier result is not sent again, and one player-null line is logged.
        MainActivity.Login();
        assertEquals(1, GameMessages.logged("登录失败，player为null"));
        assertEquals(1, GameMessages.sentTo("LoginResultCallback").size());
    }
}
