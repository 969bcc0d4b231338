package com.solravik.gpsdk;

import static org.junit.Assert.assertEquals;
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
public class PayTest {
    @Test
    public void paidPurchaseSendsBothPayResultsAndIsConsumed() throws Exception {
        BillingClient.sellProduct("gem_100", BillingClient.ProductType.INAPP, 1990000, "USD");
        BillingClient.setTakesPayment(true);
        Robolectric.buildActivity(MainActivity.class).setup();

        MainActivity.Pay("cp-1001", "gem_100", "server=3");
        shadowOf(Looper.getMainLooper()).idle();

        List<String> sent = GameMessages.sentTo("PayResultCallback");
        // Two messages arrive in order: first the purchase JSON, then the pay result carrying code
        // 1000, payType and the otherParam passed to Pay.
        assertEquals(2, sent.size());
        JSONObject purchase = new JSONObject(sent.get(0));
        assertEquals("cp-1001", purchase.getString("orderId"));
        assertEquals("com.solravik.hr", purchase.getString("packageName"));
        assertTrue(purchase.getString("purchaseToken").length() > 0);
        assertTrue(purchase.getString("signature").length() > 0);
        JSONObject payResult = new JSONObject(sent.get(1));
        assertEquals(1000, payResult.getInt("code"));
        assertEquals("Google", payResult.getString("payType"));
        assertEquals("server=3", payResult.getString("otherParam"));
        assertEquals(1, GameMessages.logged("consumeOwnedPurchase 完毕"));
    }

    @Test
    public void cancelledFlowOrUnknownProductSendsNothing() {
        BillingClient.sellProduct("gem_100", BillingClient.ProductType.INAPP, 1990000, "USD");
        BillingClient.setTakesPayment(false);
        Robolectric.buildActivity(MainActivity.class).setup();

        MainActivity.Pay("cp-1002", "gem_100", "");
        MainActivity.Pay("cp-1003", "no_such_product", "");
        shadowOf(Looper.getMainLooper()).idle();

        // Only the gem_100 flow starts and then ends cancelled, so each of these lines appears
        // once; the unknown product is expected to start no flow.
        assertEquals(1, GameMessages.logged("购买流程启动成功"));
        assertEquals(1, GameMessages.logged("用户取消购买"));
        assertTrue(GameMessages.sentTo("PayResultCallback").isEmpty());
    }
}
