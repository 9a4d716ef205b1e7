/*
 * Uses the shared media item layout, and on a tap starts ImageViewActivity with the tapped row's
 * _data path in the "ipath" extra, where the tests look for it.
 */
package universal.app.wst.adapters;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.nostra13.universalimageloader.core.ImageLoader;

import universal.app.wst.R;
import universal.app.wst.activities.ImageViewActivity;

/**
 * Grid of saved images; a tap opens the image viewer on the file.
 */
public class ImageAdapter extends MediaCursorAdapter {
    public ImageAdapter(ImageLoader imageLoader, Activity activity, Cursor cursor) {
        super(imageLoader, activity, cursor, R.layout.item_media);
    }

    @Override
    void openItem(String path) {
        activity.startActivity(new Intent(activity, ImageViewActivity.class).putExtra("ipath", path));
    }
}
