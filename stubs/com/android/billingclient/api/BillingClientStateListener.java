// Stand-in for Play Billing's BillingClientStateListener (a billing service, not served here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
