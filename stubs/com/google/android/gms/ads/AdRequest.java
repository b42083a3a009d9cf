package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request: carries nothing.
 */
public class AdRequest {

    /** Builds an empty request. */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
