package com.google.android.gms.ads;

/**
 * Stand-in for Google's ads SDK, which is not served: the events of an interstitial ad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
