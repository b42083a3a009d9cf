package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads native ad: carries nothing, since no ad is ever loaded.
 */
public class UnifiedNativeAd {

    /** Told when a native ad has loaded (never, with the stand-in AdLoader). */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
