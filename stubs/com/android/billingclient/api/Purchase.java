// Stand-in for Play Billing's Purchase (a billing service, not served here): a purchase that the
// store's billing flow made, with its own order ID and token, and a signature made from the
// purchase (a SHA-256 digest here, not Google's RSA signature). A flow given no obfuscated IDs
// makes a purchase with no account identifiers.
package com.android.billingclient.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    final String productType;
    private final String orderId = "GPA." + UUID.randomUUID();
    private final String purchaseToken = UUID.randomUUID().toString();
    private final String packageName;
    private final String signature;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(ProductDetails product, String packageName, AccountIdentifiers accountIdentifiers) {
        this.productType = product.productType;
        this.packageName = packageName;
        this.accountIdentifiers = accountIdentifiers;
        String signed = orderId + "|" + packageName + "|" + product.productId + "|" + purchaseToken;
        if (accountIdentifiers != null) {
            signed += "|" + accountIdentifiers.getObfuscatedAccountId() + "|" + accountIdentifiers.getObfuscatedProfileId();
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signed.getBytes(StandardCharsets.UTF_8));
            signature = Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSignature() {
        return signature;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
