package com.solravik.gpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PendingPurchasesTest {
    /**
     * Its listener adds every purchase it is told of to boughtElsewhere, which buyElsewhere reads
     * from.
     */
    private BillingClient otherClient;
    private final List<Purchase> boughtElsewhere = new ArrayList<>();

    @Before
    public void setUp() {
        BillingClient.sellProduct("gem_100", BillingClient.ProductType.INAPP, 1990000, "USD");
        BillingClient.setTakesPayment(true);
        // Another client of the store, where the player buys without MainActivity consuming.
        otherClient = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        boughtElsewhere.addAll(purchases);
                    }
                })
                .build();
        // startConnection only posts its setup, so this client becomes ready when buyElsewhere
        // first idles the main looper.
        otherClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }
        });
    }

    private Purchase buyElsewhere(final String cpOrderId) {
        shadowOf(Looper.getMainLooper()).idle();
        otherClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("gem_100")
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()))
                        .build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        otherClient.launchBillingFlow(null, BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(list.get(0))
                                                .build()))
                                .setObfuscatedAccountId(cpOrderId)
                                .setObfuscatedProfileId(cpOrderId)
                                .build());
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return boughtElsewhere.get(boughtElsewhere.size() - 1);
    }

    @Test
    public void ownedPurchaseIsReportedAndConsumedAfterLoginAndOnResume() throws Exception {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("ana.lund@gmail.com", "com.google"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // first is bought and left owned before Login, so the resume after Login must still pick
        // it up.
        Purchase first = buyElsewhere("cp-2001");

        // Not logged in yet: nothing is handled.
        controller.pause().resume();
        assertTrue(GameMessages.sentTo("PayResultCallback").isEmpty());

        MainActivity.Login();
        Purchase second = buyElsewhere("cp-2002");
        controller.pause().resume();

        List<String> sent = GameMessages.sentTo("PayResultCallback");
        // After Login, a single resume reports both owned purchases in the order they were bought:
        // first matched by token, second by orderId and signature. Each is then consumed, so the
        // consume line is counted twice.
        assertEquals(2, sent.size());
        assertEquals(first.getPurchaseToken(), new JSONObject(sent.get(0)).getString("purchaseToken"));
        assertEquals("cp-2002", new JSONObject(sent.get(1)).getString("orderId"));
        assertEquals(second.getSignature(), new JSONObject(sent.get(1)).getString("signature"));
        assertEquals(2, GameMessages.logged("consumeOwnedPurchase 完毕"));
    }

    @Test
    public void sameOrderIsNotHandledTwiceWithinTenSeconds() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Purchase purchase = buyElsewhere("cp-3001");

        // The two calls come straight after each other, well inside ten seconds, so only the first
        // may send a message.
        MainActivity.handlePurchase(purchase);
        MainActivity.handlePurchase(purchase);

        assertEquals(1, GameMessages.sentTo("PayResultCallback").size());
    }

    @Test
    public void purchaseWithoutAccountIdentifiersIsSentAndConsumedWithoutPayInfo() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Bought with no obfuscated IDs, as a code redeemed in the Play Store is.
        Purchase purchase = buyElsewhere(null);

        // What the plug-in's purchasesUpdatedListener does with each purchase.
        MainActivity.handlePurchase(purchase);
        // The consume is expected only once the main looper runs, so the checks come after the
        // idle.
        MainActivity.onPayResult(purchase);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> sent = GameMessages.sentTo("PayResultCallback");
        assertEquals(1, sent.size());
        // Without account identifiers there is no order ID to report, so orderId is expected to be
        // absent rather than empty.
        assertFalse(new JSONObject(sent.get(0)).has("orderId"));
        assertEquals(1, GameMessages.logged("consumeOwnedPurchase 完毕"));
    }

    @Test
    public void consumeOwnedPurchaseFreesItOnce() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Purchase purchase = buyElsewhere("cp-4001");

        MainActivity.consumeOwnedPurchase("");
        MainActivity.consumeOwnedPurchase(purchase.getPurchaseToken());
        // Freed: consuming it again fails, as the player no longer owns it.
        MainActivity.consumeOwnedPurchase(purchase.getPurchaseToken());

        assertEquals(2, GameMessages.logged("准备消耗商品"));
        assertEquals(1, GameMessages.logged("consumeOwnedPurchase 完毕"));
        assertEquals(1, GameMessages.logged("消耗商品失败"));
    }
}
