package universal.app.wst.fragments;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.a.i;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.google.android.gms.ads.AdView;

import universal.app.wst.R;
import universal.app.wst.adapters.ImageAdapter;

/**
 * Grid of images saved under WSTImages, read back from the media store rather than from the folder
 * itself.
 */
public class ImageFragment extends i {
    RecyclerView recyclerView;
    ImageAdapter adapter;
    Cursor cursor;
    d_2 imageLoader;
    AdView adView;

    /**
     * Query Images from a media bucket
     *
     * @param folderPath bucket name of the images
     * @return Cursor object for iterating through files
     */
    private Cursor queryImages(String folderPath) {
        // Matches the bucket display name exactly, newest first by DATE_ADDED; the cursor is also
        // kept in the field.
        String[] path = new String[]{folderPath};
        cursor = i().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media
                .BUCKET_DISPLAY_NAME + " = ? ", path, MediaStore.Images.Media.DATE_ADDED + " DESC");
        return cursor;
    }

    /**
     * Image Loader Init with Caching
     */
    private void initImageLoader() {
        // Same options as StatusListFragment, decoding bitmaps as RGB_565.
        c_2 options = new c_2.a().a().b().a(Bitmap.Config.RGB_565).a(new com.a.a.b.c.c(400)).c();
        e_2 config = new e_2.a(i().getApplicationContext()).a(new com.a.a.a.b.a.c()).a(options).b();
        imageLoader = d_2.a();
        imageLoader.a(config);

    }

    @Override
    public android.view.View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.imagefragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_image);
        adView = (AdView) view.findViewById(R.id.ad_view);
        adView.a(new com.google.android.gms.ads.c_2.a().a());
        android.support.v7.widget.GridLayoutManager gridLayoutManager = new android.support.v7.widget.GridLayoutManager(i(), 3);

        // imageLoader is only set in a(Bundle), which must have run before this line or the
        // adapter receives null.
        cursor = queryImages("WSTImages");
        adapter = new ImageAdapter(imageLoader, i(), cursor);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);


        return view;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        initImageLoader();
    }

}
