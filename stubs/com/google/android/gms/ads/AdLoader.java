package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for the Google Mobile Ads native ad loader: no ad is ever loaded; loadAd reports
 * error code 3 (no fill) to the ad listener at once.
 */
public class AdLoader {

    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener mAdListener;

    private AdLoader(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    /** Collects the listeners; the ad unit id and the native ad listener are not used. */
    public static class Builder {

        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            mAdListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mAdListener);
        }
    }
}
