package universal.app.wst.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

import universal.app.wst.R;
import universal.app.wst.utils.App;

public class ImageViewActivity extends AppCompatActivity {
    String imagePath;
    Button backButton;
    Button deleteButton;
    Button shareButton;
    LinearLayout contentFrame;
    ImageView photoView;
    ImageLoader imageLoader;
    App app;
    private AdView adView;
    Handler handler = new Handler();
    /**
     * Buttons are matched by identity against the fields set in bindViews, so bindViews must run
     * before any click can arrive.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton)
                onBackPressed();
            else if (v == deleteButton) {
                confirmDelete();
            } else if (v == shareButton) {
                shareImage();
            }
        }
    };

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and OK also leaves the screen.
     */
    private void showError(CharSequence txt) {
        new AlertDialog.Builder(this, android.R.style.Theme_Light)
                .setTitle("Error")
                .setMessage(txt)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                        onBackPressed();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Same caching and RGB_565 settings as the home screen, but with a 400 ms fade-in instead of a
     * circular crop.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Only DELETE acts. The negative button, or cancelling by touching outside, just closes the
     * dialog.
     */
    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setTitle("Image")
                .setMessage("Want to delete it?")
                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteImage();
                    }
                })
                .setNegativeButton("CANCLE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Steps run in order: remove the file, rescan its path, drop the MediaStore row, then leave.
     * When the file delete fails, only the error dialog is shown, and its button leaves.
     */
    private void deleteImage() {
        File file = new File(imagePath);
        // File.delete returns false instead of throwing when the file is missing or cannot be
        // removed, which sends control to the error dialog.
        boolean deleted = file.delete();
        if (!deleted) {
            showError("Error in deleting file");
            return;
        }
        // With no callback passed, the scan runs on its own, and the row delete below does not
        // wait for it.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{imagePath}, null, null);
        deleteMediaEntry(this, imagePath);
        onBackPressed();
    }

    /**
     * Removes every external image row whose DATA column equals the path exactly. A path with no
     * matching row deletes nothing and raises no error.
     */
    public void deleteMediaEntry(Context context, String imagePath) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String where = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = new String[]{imagePath};
        contentResolver.delete(uri, where, selectionArgs);
    }

    void bindViews() {
        contentFrame = findViewById(R.id.frameContent);
        photoView = findViewById(R.id.ivPhoto);
        backButton = findViewById(R.id.btnBack);
        deleteButton = findViewById(R.id.btnDelete);
        shareButton = findViewById(R.id.btnShare);

        backButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
    }

    /**
     * Any exception is caught and dropped, for example FileProvider rejecting a path outside its
     * configured roots, so nothing is shared and no message appears.
     */
    public void shareImage() {
        Uri imgUri;
        try {
            // From API 24, file: URIs handed to other apps throw FileUriExposedException, so a
            // content URI is built through FileProvider. Its authority must match the provider
            // declared in the manifest. Older versions pass a file: URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                imgUri = FileProvider.getUriForFile(this, "universal.app.wst.provider", new File(imagePath));
            else imgUri = Uri.fromFile(new File(imagePath));
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            startActivity(Intent.createChooser(sendIntent, "Share File"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgpreview);
        app = (App) getApplicationContext();

        if (app.isAdLoaded())
            app.showAd();
        adView = findViewById(R.id.ad_view);
        adView.loadAd(new AdRequest.Builder().build());

        bindViews();
        // Read after bindViews and before the loader call. A null extra closes the screen through
        // onBackPressed instead of loading.
        imagePath = getIntent().getStringExtra("ipath");
        initImageLoader();
        if (imagePath != null) {
            imageLoader.displayImage("file:///" + imagePath, photoView);
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }

    /**
     * Pausing the banner with the activity stops its work while the screen is hidden. onResume
     * resumes it.
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }
}
