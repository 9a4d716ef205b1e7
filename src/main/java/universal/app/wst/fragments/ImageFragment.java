/*
 * Shows images from the media store bucket named "WSTImages" in a three-column grid, with a banner
 * ad above or below it. onCreate configures the shared ImageLoader with memory and disk caching.
 * onCreateView then queries the bucket, newest first, and passes the loader and cursor to
 * ImageAdapter. onDestroyView closes the cursor held in the field, so the cursor the adapter reads
 * stays open until the view is destroyed.
 */
package universal.app.wst.fragments;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import universal.app.wst.R;
import universal.app.wst.adapters.ImageAdapter;

public class ImageFragment extends Fragment {
    RecyclerView recyclerView;
    ImageAdapter adapter;
    /**
     * Shared by the query and onDestroyView so that the same cursor the adapter reads is the one
     * closed; it is replaced each time the view is created.
     */
    Cursor cursor;
    ImageLoader imageLoader;
    AdView adView;

    /**
     * Query Images from a media bucket
     *
     * @param bucketName bucket name of the images
     * @return Cursor object for iterating through files
     */
    private Cursor queryImages(String bucketName) {
        String[] selectionArgs = new String[]{bucketName};
        // The bucket name is bound to the ? placeholder rather than joined into the selection
        // text. A null projection returns every column, and sorting by DATE_ADDED DESC puts the
        // newest image first.
        cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media
                .BUCKET_DISPLAY_NAME + " = ? ", selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
        return cursor;
    }

    /**
     * Image Loader Init with Caching
     */
    private void initImageLoader() {
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory; each
        // image fades in over 400 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
        // WeakMemoryCache lets the garbage collector reclaim cached bitmaps. The configuration is
        // built from the application context, not the activity.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(options).build();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader.getInstance returns one process-wide loader, which the other grid fragments
        // also initialise.
        imageLoader.init(config);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imagefragment, container, false);
        recyclerView = view.findViewById(R.id.rc_image);
        adView = view.findViewById(R.id.ad_view);
        adView.loadAd(new AdRequest.Builder().build());

        // imageLoader is only set in onCreate(Bundle), which must have run before this line or the
        // adapter receives null.
        cursor = queryImages("WSTImages");
        adapter = new ImageAdapter(imageLoader, getActivity(), cursor);
        recyclerView.setAdapter(adapter);
        // Three cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));


        return view;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initImageLoader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cursor is null if the query returned none; otherwise it is released here once the
        // grid's views are gone.
        if (cursor != null)
            cursor.close();
    }

}
