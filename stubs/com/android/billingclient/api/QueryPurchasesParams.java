// Stand-in for Play Billing's QueryPurchasesParams (a billing service, not served here).
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * Unchecked; Play Billing throws when no product type is set.
         */
        public QueryPurchasesParams build() {
            return params;
        }
    }
}
