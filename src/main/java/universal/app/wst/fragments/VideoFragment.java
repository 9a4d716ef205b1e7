/*
 * Shows videos from the media store bucket named "WSTVideos" in a three-column grid, newest first,
 * with a banner ad. onCreate configures the shared ImageLoader, onCreateView queries the bucket
 * and passes loader and cursor to VideoAdapter, and onDestroyView closes the cursor kept in the
 * field.
 */
package universal.app.wst.fragments;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import universal.app.wst.adapters.VideoAdapter;

public class VideoFragment extends Fragment {
    RecyclerView recyclerView;
    VideoAdapter adapter;
    Cursor cursor;
    ImageLoader imageLoader;
    AdView adView;

    /**
     * Binds the bucket name to the ? placeholder, requests every column sorted by DATE_ADDED
     * descending, and both stores the cursor in the field and returns it.
     */
    private Cursor queryVideos(String bucketName) {
        String[] selectionArgs = new String[]{bucketName};
        cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media
                .BUCKET_DISPLAY_NAME + " = ? ", selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // Logs the number of matching videos under the tag "count rc".
        Log.d("count rc", cursor.getCount() + "");

        return cursor;
    }

    private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving thumbnail memory; each
        // thumbnail fades in over 400 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(options).build();
        imageLoader = ImageLoader.getInstance();
        // Configures the process-wide ImageLoader singleton, which the other grid fragments also
        // initialise.
        imageLoader.init(config);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The query runs before inflation, so the cursor exists before the adapter is built from
        // it.
        cursor = queryVideos("WSTVideos");
        View view = inflater.inflate(R.layout.videofragment, container, false);
        adView = view.findViewById(R.id.ad_view);
        adView.loadAd(new AdRequest.Builder().build());
        recyclerView = view.findViewById(R.id.rc_video);
        // imageLoader is only set in onCreate(Bundle); the adapter gets null if that has not run first.
        adapter = new VideoAdapter(imageLoader, getActivity(), cursor);
        recyclerView.setAdapter(adapter);
        // Three cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initImageLoader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cursor is released once the grid's views are gone; recreating the view queries a new
        // one.
        if (cursor != null)
            cursor.close();
    }

}
