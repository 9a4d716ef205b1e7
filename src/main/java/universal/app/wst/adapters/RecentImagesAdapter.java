/*
 * Reuses the cursor adapter with the item_recent layout and keeps its empty openItem, so tapping a
 * recent image opens nothing.
 */
package universal.app.wst.adapters;

import android.app.Activity;
import android.database.Cursor;

import com.nostra13.universalimageloader.core.ImageLoader;

import universal.app.wst.R;

/**
 * The home screen's strip of saved images.
 */
public class RecentImagesAdapter extends MediaCursorAdapter {
    public RecentImagesAdapter(ImageLoader imageLoader, Activity activity, Cursor cursor) {
        super(imageLoader, activity, cursor, R.layout.item_recent);
    }
}
