package com.solravik.gpsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.solravik.gpsdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, under Robolectric: Android launches MainActivity from the manifest, then the
 * game's scripts call the plug-in, and every message that reaches ChannelSDK is printed. Run it with
 * mvn -q test -Dtest=GameExample (surefire's test run leaves it out by its name).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() {
        // The host's own inputs: a Google account on the device and what the store sells.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("player.one@gmail.com", "com.google"));
        BillingClient.sellProduct("gem_100", BillingClient.ProductType.INAPP, 1990000, "USD");
        BillingClient.sellProduct("gem_500", BillingClient.ProductType.INAPP, 8990000, "EUR");
        Robolectric.buildActivity(MainActivity.class).setup();

        MainActivity.Init();
        MainActivity.Login();
        MainActivity.queryProductDetails("[{\"productId\":\"gem_100\",\"productType\":\"inapp\"},"
                + "{\"productId\":\"gem_500\",\"productType\":\"inapp\"}]");
        // The store stand-in takes no payment here, so this flow ends unpaid (cancelled).
        MainActivity.Pay("order-0001", "gem_100", "server=1");
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Messages to ChannelSDK:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            System.out.println("  " + item.msg);
        }
    }
}
