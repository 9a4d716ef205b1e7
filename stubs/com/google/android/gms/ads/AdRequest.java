package com.google.android.gms.ads;

/**
 * Stand-in for Google's ads SDK, which is not served: an ad request that carries nothing.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
