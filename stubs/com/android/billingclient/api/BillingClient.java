// Stand-in for Play Billing's BillingClient (a billing service, not served here); not Google's
// code. It keeps, for the process, what the store sells and what the player owns. The store
// answers unpaid (USER_CANCELED) unless a test's own call to setTakesPayment(true) lets it take
// payment. A client is ready once startConnection has finished on the main thread; until then
// each call answers SERVICE_DISCONNECTED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static final Map<String, ProductDetails> storeProducts = new LinkedHashMap<>();
    private static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<>();
    private static boolean takesPayment = false;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready = false;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Puts a product on sale in the store, priced in micros of the currency. */
    public static void sellProduct(String productId, String productType, long priceAmountMicros, String currencyCode) {
        storeProducts.put(productId, new ProductDetails(productId, productType, priceAmountMicros, currencyCode));
    }

    public static void setTakesPayment(boolean takesPayment) {
        BillingClient.takesPayment = takesPayment;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub, whereas in Play Billing it turns on support for pending
         * purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service is not connected");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Always finishes with OK and never calls onBillingServiceDisconnected, whereas Play Billing
     * can report a failed setup or a later disconnect.
     */
    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Calls the listener before returning, on the caller's thread, whereas Play Billing answers
     * later.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            listener.onProductDetailsResponse(disconnected(), new ArrayList<ProductDetails>());
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = storeProducts.get(product.productId);
            if (details != null && details.productType.equals(product.productType)) {
                found.add(details);
            }
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    /** The player finishes the flow after this call: paid when the store takes payment. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is ignored and no purchase screen is shown; the outcome depends only on
        // takesPayment, whereas Play Billing shows its purchase flow over the given activity.
        if (!ready) {
            return disconnected();
        }
        final BillingResult flowResult;
        final List<Purchase> purchases;
        if (takesPayment) {
            Purchase purchase = new Purchase(params.productDetailsParamsList.get(0).productDetails,
                    context.getPackageName(),
                    params.obfuscatedAccountId == null && params.obfuscatedProfileId == null ? null
                            : new AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId));
            ownedPurchases.put(purchase.getPurchaseToken(), purchase);
            flowResult = result(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(purchase);
        } else {
            flowResult = result(BillingResponseCode.USER_CANCELED, "The player did not pay");
            purchases = null;
        }
        post(new Runnable() {
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(flowResult, purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
            return;
        }
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : ownedPurchases.values()) {
            if (purchase.productType.equals(params.productType)) {
                owned.add(purchase);
            }
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned);
    }

    /**
     * Answers before returning, whereas Play Billing delivers the consume result later.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        if (!ready) {
            listener.onConsumeResponse(disconnected(), params.purchaseToken);
        } else if (ownedPurchases.remove(params.purchaseToken) == null) {
            listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
        } else {
            listener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.purchaseToken);
        }
    }
}
