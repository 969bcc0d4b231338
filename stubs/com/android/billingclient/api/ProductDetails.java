// Stand-in for Play Billing's ProductDetails (a billing service, not served here): a product that
// the store sells. Only in-app products have a one-time offer; its formatted price is made from
// the price and the currency.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class ProductDetails {
    final String productId;
    final String productType;
    private final OneTimePurchaseOfferDetails offerDetails;

    ProductDetails(String productId, String productType, long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.productType = productType;
        offerDetails = BillingClient.ProductType.INAPP.equals(productType)
                ? new OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode) : null;
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offerDetails;
    }

    public static class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(priceCurrencyCode));
            return format.format(priceAmountMicros / 1000000.0);
        }
    }
}
