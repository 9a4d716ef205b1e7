/*
 * Initializes the Mobile Ads SDK with the app id from resources and has App create and start
 * loading an ad. After 2500 ms it opens HOMEActivity and finishes itself.
 */
package universal.app.wst.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import universal.app.wst.R;
import universal.app.wst.utils.App;

public class Splash extends AppCompatActivity {
    App app;
    private final int delayMillis=2500;
    private final Handler handler = new Handler();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this,getResources().getString(R.string.appid));

        app = (App) getApplicationContext();
        app.createAd();
        app.loadAd();
        // The Handler was created on the main thread, so the runnable runs there once the delay
        // has passed.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent intent = new Intent(Splash.this, HOMEActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back on the home screen
                // does not return here.
                finish();

            }
        }, delayMillis);
    }

    /**
     * Leaving the splash before the delay ends, as with Back, cancels the move to HOMEActivity.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
