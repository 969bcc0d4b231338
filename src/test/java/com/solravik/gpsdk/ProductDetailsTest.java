package com.solravik.gpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {
    private static final String GEMS = "[{\"productId\":\"gem_100\",\"productType\":\"inapp\"}]";

    @Test
    public void pricesOfProductsWithOneTimeOfferReachTheGame() throws Exception {
        BillingClient.sellProduct("gem_100", BillingClient.ProductType.INAPP, 1990000, "USD");
        BillingClient.sellProduct("vip_month", BillingClient.ProductType.SUBS, 4990000, "USD");
        Robolectric.buildActivity(MainActivity.class).setup();

        MainActivity.queryProductDetails("[{\"productId\":\"gem_100\",\"productType\":\"inapp\"},"
                + "{\"productId\":\"vip_month\",\"productType\":\"subs\"}]");

        List<String> sent = GameMessages.sentTo("QueryProductDetailsResult");
        assertEquals(1, sent.size());
        JSONObject result = new JSONObject(sent.get(0));
        JSONObject gems = result.getJSONObject("gem_100");
        // Prices are held in micros: 1990000 / 1,000,000 gives 1.99, and its formatted USD price
        // is $1.99.
        assertEquals("1.99", gems.get("priceAmount").toString());
        assertEquals("USD", gems.getString("currencyCode"));
        assertEquals("$1.99", gems.getString("formattedPrice"));
        // A subscription has no one-time offer and is left out.
        assertFalse(result.has("vip_month"));
    }

    @Test
    public void queryAskedBeforeBillingIsReadyRunsOnceSetupFinishes() throws Exception {
        BillingClient.sellProduct("gem_100", BillingClient.ProductType.INAPP, 1990000, "USD");
        Robolectric.buildActivity(MainActivity.class).setup();
        // A new client, as at start: its connection finishes on the main thread later.
        MainActivity.initGooglePlay();

        // The new client is not ready yet, so nothing is sent at once. After the idle its
        // connection finishes, and the waiting query is expected to run and send exactly one
        // result.
        MainActivity.queryProductDetails(GEMS);
        assertTrue(GameMessages.sentTo("QueryProductDetailsResult").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        List<String> sent = GameMessages.sentTo("QueryProductDetailsResult");
        assertEquals(1, sent.size());
        assertTrue(new JSONObject(sent.get(0)).has("gem_100"));
    }

    @Test
    public void badJsonOrEmptyListSendsNothing() {
        // No activity is built in this test; each of the two inputs is expected to give one log
        // line and no message to the game.
        MainActivity.queryProductDetails("{not json");
        MainActivity.queryProductDetails("[]");

        assertEquals(1, GameMessages.logged("查询商品出现异常"));
        assertEquals(1, GameMessages.logged("需要查询的商品个数为0"));
        assertTrue(GameMessages.sentTo("QueryProductDetailsResult").isEmpty());
    }
}
