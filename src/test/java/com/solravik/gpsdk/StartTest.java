/*
 * Checks what launching MainActivity does: the application object is MainApplication, Play Games
 * hands out a sign-in client, and billing makes its first connection attempt and logs success, all
 * during setup.
 */
package com.solravik.gpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.PlayGames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchInitialisesPlayGamesAndConnectsBilling() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // Play Games hands out clients only after MainApplication initialised it.
        assertNotNull(PlayGames.getGamesSignInClient(activity));
        // Exactly one first attempt and one success are expected, so the connection made at setup
        // succeeds without a retry.
        assertEquals(1, GameMessages.logged("第1次尝试连接GooglePlay"));
        assertEquals(1, GameMessages.logged("结算服务连接GooglePlay成功"));
    }
}
