package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener: callbacks of an ad load; the stand-in AdLoader
 * only ever reports a failure.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
