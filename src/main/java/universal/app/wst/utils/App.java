/*
 * Keeps one interstitial ad for the whole process. createAd must run before loadAd or showAd,
 * which use the ad directly; only isAdLoaded allows for a missing ad. Closing the ad starts the
 * next load, so a shown ad is replaced without the screens asking.
 */
package universal.app.wst.utils;

import android.app.Application;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application, holding the one interstitial ad that the screens show when it is loaded.
 */
public class App extends Application {
    private InterstitialAd interstitialAd;

    public void createAd() {
        interstitialAd = new InterstitialAd(this);
        // A shown interstitial is used up, so a closed one makes way for the next.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });
    }

    public void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * False until Splash has created the ad and it has loaded.
     */
    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public boolean isAdReady() {
        return isAdLoaded();
    }

    public void showAd() {
        interstitialAd.show();
    }
}
