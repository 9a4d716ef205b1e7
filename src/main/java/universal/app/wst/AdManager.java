/*
 * Counts screen resumes and shows an interstitial ad on every interval-th one, at most limit times
 * per init. init resets both counters, builds a fresh ad for the given activity and starts its
 * first load. setConfig must come before resume or showAd, since both read the config's fields.
 * Load, failure and close events go to whichever listener is set when they fire, so a listener can
 * be swapped without a new init. A failed load is not retried by itself: only a later showAd asks
 * for another.
 */
package universal.app.wst;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitial ads of the screen that last called init: one is loaded at once, and every
 * config's interval of resumes shows one while it is loaded, up to the config's limit.
 */
public class AdManager {
    /**
     * Replaced by each init, so the ad always belongs to the activity that called init last.
     */
    private static InterstitialAd interstitialAd;
    private static AdConfig config;
    private static AdListener listener;
    /**
     * Resumes since init; resume pre-increments it, so the first resume counts as 1.
     */
    private static int resumes;
    /**
     * Ads shown since init, compared against config.limit.
     */
    private static int shown;

    public static class AdConfig {
        final int interval;
        final int limit;

        /**
         * @param interval resumes from one ad to the next
         * @param limit    ads shown at most on the screen
         */
        public AdConfig(int interval, int limit) {
            this.interval = interval;
            this.limit = limit;
        }
    }

    public interface AdListener {
        void onAdFailed();

        void onAdFinished();

        void onAdLoaded();
    }

    public static void init(Activity activity) {
        resumes = 0;
        shown = 0;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void onAdClosed() {
                if (listener != null) listener.onAdFinished();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void setConfig(AdConfig adConfig) {
        config = adConfig;
    }

    public static void setListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * Shows the loaded ad, or asks for one when none is loaded; past the limit it does neither.
     */
    public static void showAd(Activity activity) {
        // Checked before the load branch too, so once limit ads have shown no more requests are
        // made; with a limit of 0 nothing ever shows or reloads.
        if (shown >= config.limit) return;
        if (interstitialAd.isLoaded()) {
            shown++;
            interstitialAd.show();
        } else {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void resume(Activity activity) {
        // With interval 3, resumes 3, 6 and 9 reach showAd and the others do nothing; an interval
        // of 1 tries on every resume.
        if (++resumes % config.interval == 0) showAd(activity);
    }
}
