package com.solravik.gpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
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

        assertEquals(1, GameMessages.logged("购买流程启动成功"));
        assertEquals(1, GameMessages.logged("用户取消购买"));
        assertTrue(GameMessages.sentTo("PayResultCallback").isEmpty());
    }

    @Test
    public void purchaseWithoutAccountIdentifiersIsSentAndConsumedWithoutPayInfo() throws Exception {
        BillingClient.sellProduct("gem_100", BillingClient.ProductType.INAPP, 1990000, "USD");
        BillingClient.setTakesPayment(true);
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A flow that Pay did not launch, such as a code redeemed in the Play Store, gives the
        // plug-in's listener a purchase with no obfuscated IDs.
        final BillingClient otherFlow = BillingClient.newBuilder(activity)
                .setListener(MainActivity.purchasesUpdatedListener)
                .build();
        otherFlow.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                otherFlow.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("gem_100")
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()))
                        .build(), new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        otherFlow.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(list.get(0))
                                                .build()))
                                .build());
                    }
                });
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        List<String> sent = GameMessages.sentTo("PayResultCallback");
        assertEquals(1, sent.size());
        assertFalse(new JSONObject(sent.get(0)).has("orderId"));
        assertEquals(1, GameMessages.logged("consumeOwnedPurchase 完毕"));
    }
}
