package com.solravik.gpsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {
    @Test
    public void serviceDisconnectedStartsNewAttemptsUpToFourInAll() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // A new client, as at start, whose connection has not finished yet (attempt 2).
        MainActivity.initGooglePlay();

        // Each call on the client that is not ready answers SERVICE_DISCONNECTED.
        MainActivity.consumeOwnedPurchase("token-1");
        assertEquals(1, GameMessages.logged("第3次尝试连接GooglePlay"));
        MainActivity.consumeOwnedPurchase("token-2");
        MainActivity.consumeOwnedPurchase("token-3");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, GameMessages.logged("连接已中断"));
        assertEquals(4, GameMessages.logged("尝试连接GooglePlay"));
        assertEquals(1, GameMessages.logged("第4次尝试连接GooglePlay"));
    }
}
