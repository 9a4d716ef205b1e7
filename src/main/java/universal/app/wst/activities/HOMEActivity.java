/*
 * Home screen that shows a horizontal strip of the newest images in the media bucket named
 * "WSTImages", plus buttons for saved stories, recent stories and rating the app in the store.
 * onCreate builds the image loader and the horizontal layout manager, asks PermissionHelper to
 * check permissions, then runs setupViews, which hands that manager to the RecyclerView. On a
 * grant, a background task queries MediaStore into the shared cursor field, and the adapter is
 * built from it on the main thread. onDestroy closes that cursor.
 */
package universal.app.wst.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import universal.app.wst.AdManager;
import universal.app.wst.Globals;
import universal.app.wst.R;
import universal.app.wst.adapters.RecentImagesAdapter;
import universal.app.wst.utils.App;
import universal.app.wst.utils.PermissionHelper;

public class HOMEActivity extends Activity implements View.OnClickListener, PermissionHelper.Callback {
    RecyclerView recyclerView;
    ImageLoader imageLoader;
    /**
     * Set by queryImages on the background thread and read in onPostExecute and onDestroy. It
     * stays open while the adapter reads it and is closed only in onDestroy.
     */
    Cursor cursor;
    LinearLayoutManager layoutManager;
    /**
     * Selects all columns (null projection) of every external image whose bucket display name
     * equals album, bound as a query argument, newest DATE_ADDED first. The cursor is stored in
     * the field and also returned, and it can be null if the resolver cannot run the query.
     */
    private Cursor queryImages(String album){
        String[] selectionArgs = { album};
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? ",selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
        return cursor;
    }

    AdView adView;
    App app;

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and the weak memory cache lets
     * cached bitmaps be collected under memory pressure. The circle displayer crops each thumbnail
     * round.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer())

                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Needs layoutManager to exist already, so it runs after onCreate creates it. Position 0 with
     * offset 0 starts the strip at the newest image, because the query sorts by date descending.
     */
    public void setupViews() {
        findViewById(R.id.savestory).setOnClickListener(this);
        findViewById(R.id.recentstory).setOnClickListener(this);
        findViewById(R.id.rateus).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Override
    public void onPermissionsGranted() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                cursor = queryImages("WSTImages");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The adapter gets the open cursor, so the cursor must stay open while the strip
                // is shown.
                recyclerView.setAdapter(new RecentImagesAdapter(imageLoader, HOMEActivity.this, cursor));
            }
        }.execute();

    }

    @Override
    public void showPermissionError() {
        Toast.makeText(this, R.string.Insufficient_app_permission, Toast.LENGTH_SHORT).show();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.savestory:
                startActivity(new Intent(HOMEActivity.this, SavedStoryActivity.class));
                break;
            case R.id.recentstory:
                startActivity(new Intent(HOMEActivity.this, MainActivity.class));
                break;
            case R.id.rateus:

                // The market: scheme opens the store app. When no activity handles it,
                // ActivityNotFoundException sends the same package id to the store's web page
                // instead.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        app = (App) getApplicationContext();

        if (app.isAdLoaded())
            app.showAd();

        adView = findViewById(R.id.ad_view);
        adView.loadAd(new AdRequest.Builder().build());

        initImageLoader();

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // Even if the helper reports a grant at once, the adapter is set in onPostExecute, which
        // runs on the main thread after onCreate returns, so setupViews has found recyclerView by
        // then.
        new PermissionHelper(this, this, this).checkPermissions();
        setupViews();


        // The height is a quarter of the screen width plus 6. For example, a 1080 px wide screen
        // gives 270 + 6 = 276.
        int width = Globals.getScreenWidth(HOMEActivity.this) / 4;
        findViewById(R.id.lay_circle).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, width + 6));


        AdManager.init(this);
        AdManager.setConfig(new AdManager.AdConfig(1, 1));
        AdManager.setListener(new AdManager.AdListener() {
            @Override
            public void onAdFailed() {

            }

            @Override
            public void onAdFinished() {
                // Each finished ad makes AdManager show another one on this screen. Failure and
                // load events are ignored.
                AdManager.showAd(HOMEActivity.this);
            }

            @Override
            public void onAdLoaded() {

            }
        });

    }
    /**
     * The answer to PermissionHelper's request (code 1), handled as on the story screens, except
     * that a refusal, or an interrupted request with no results, leaves the user on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PermissionHelper.REQUEST_CODE) return;
        boolean permissionsGranted = grantResults.length > 0;
        // &= keeps false once any entry is refused. For example, {GRANTED, DENIED} gives true,
        // then false.
        for (int result : grantResults)
            permissionsGranted &= result == PackageManager.PERMISSION_GRANTED;
        if (permissionsGranted) onPermissionsGranted();
        else showPermissionError();
    }

    @Override
    protected void onResume(){
        super.onResume();
        AdManager.resume(this);
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        if (cursor != null)
            cursor.close();
        super.onDestroy();
    }

}
