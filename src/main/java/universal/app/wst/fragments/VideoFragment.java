package universal.app.wst.fragments;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.a.i;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.google.android.gms.ads.AdView;

import universal.app.wst.R;
import universal.app.wst.adapters.VideoAdapter;

/**
 * Grid of videos saved under WSTVideos, found through the media store's video table.
 */
public class VideoFragment extends i {
    RecyclerView recyclerView;
    VideoAdapter adapter;
    Cursor cursor;
    d_2 imageLoader;
    AdView adView;

    private Cursor queryVideos(String folderPath) {
        String[] path = new String[]{folderPath};
        // Images.Media.DATE_ADDED names the same date_added column videos carry, so sorting is
        // newest first.
        cursor = i().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media
                .BUCKET_DISPLAY_NAME + " = ? ", path, MediaStore.Images.Media.DATE_ADDED + " DESC");
        Log.d("count rc", cursor.getCount() + "");

        return cursor;
    }

    private void initImageLoader() {
        c_2 options = new c_2.a().a().b().a(Bitmap.Config.RGB_565).a(new com.a.a.b.c.c(400)).c();
        e_2 config = new e_2.a(i().getApplicationContext()).a(new com.a.a.a.b.a.c()).a(options).b();
        imageLoader = d_2.a();
        imageLoader.a(config);

    }

    @Override
    public android.view.View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bucket name must match the WSTVideos folder that StatusListFragment saves into.
        cursor = queryVideos("WSTVideos");
        android.view.View view = inflater.inflate(R.layout.videofragment, container, false);
        adView = (AdView) view.findViewById(R.id.ad_view);
        adView.a(new com.google.android.gms.ads.c_2.a().a());
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_video);
        android.support.v7.widget.GridLayoutManager gridLayoutManager = new android.support.v7.widget.GridLayoutManager(i(), 3);
        // imageLoader is only set in a(Bundle); the adapter gets null if that has not run first.
        adapter = new VideoAdapter(imageLoader, i(), cursor);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        return view;

    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        initImageLoader();
    }

}
