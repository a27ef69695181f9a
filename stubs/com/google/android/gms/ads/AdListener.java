package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's listener (not served).
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
