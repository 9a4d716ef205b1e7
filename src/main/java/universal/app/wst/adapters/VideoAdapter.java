/*
 * Hands the video's path over through the static Globals.defaultPath rather than through the
 * intent, so it is set before VideoPlayActivity starts. Each tap overwrites the path left by the
 * one before.
 */
package universal.app.wst.adapters;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.nostra13.universalimageloader.core.ImageLoader;

import universal.app.wst.Globals;
import universal.app.wst.R;
import universal.app.wst.activities.VideoPlayActivity;

/**
 * Grid of saved videos, each shown by a thumbnail the image loader makes of the video; a tap plays
 * the file.
 */
public class VideoAdapter extends MediaCursorAdapter {
    public VideoAdapter(ImageLoader imageLoader, Activity activity, Cursor cursor) {
        super(imageLoader, activity, cursor, R.layout.item_media);
    }

    @Override
    void openItem(String path) {
        Globals.defaultPath = path;
        activity.startActivity(new Intent(activity, VideoPlayActivity.class));
    }
}
