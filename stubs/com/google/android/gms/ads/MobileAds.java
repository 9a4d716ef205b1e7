package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google's ads SDK, which is not served: there is nothing to initialise.
 */
public class MobileAds {
    /**
     * Ignores the context and application id it is given.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
