/*
 * Scans the statuses folder under external storage once, off the main thread. Image files go into
 * images and video files into videos, each with a thumbnail. The constructor starts the work
 * itself, so getImages and getVideos return lists that are still being filled until showStatuses
 * is called. showError is called instead when nothing matched, including when the folder is
 * missing.
 */
package universal.app.wst.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import universal.app.wst.models.MediaItem;

/**
 * Reads the statuses the messaging app keeps in its hidden folder. The folder is read off the main
 * thread as soon as the loader is made; the callback hears of it back on the main thread.
 */
public class StatusLoader {
    /**
     * Relative to the root of external storage, not to the app's own storage.
     */
    private static final String STATUSES_PATH = "WhatsApp/Media/.Statuses";
    /**
     * Edge in pixels of the square image thumbnails; videos use the platform's MINI_KIND size
     * instead.
     */
    private static final int THUMBNAIL_SIZE = 256;
    private final List<MediaItem> images = new ArrayList<>();
    private final List<MediaItem> videos = new ArrayList<>();

    public interface StatusLoaderCallback {
        void showStatuses();

        void showError(String message);
    }

    public StatusLoader(Context context, final StatusLoaderCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File[] files = new File(Environment.getExternalStorageDirectory(), STATUSES_PATH).listFiles();
                // listFiles returns null when the folder doesn't exist or can't be read; both
                // lists then stay empty and onPostExecute reports the error.
                if (files == null) return null;
                for (File file : files) {
                    // Case-insensitive extension filter: "a.JPG", "b.jpeg" and "v.mp4" pass, while
                    // ".nomedia" and "clip.mov" are skipped; the .+ needs at least one character
                    // before the dot, so a bare ".jpg" is skipped too.
                    if (!file.getName().matches("(?i).+\\.(jpe?g|png|gif|mp4)")) continue;
                    MediaItem item = new MediaItem(file, file.getName(), file.getName());
                    String path = file.getAbsolutePath();
                    if (item.isVideo()) {
                        item.setThumbnail(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
                        videos.add(item);
                    } else {
                        // Decodes the full image, then scales and center-crops it to 256 by 256.
                        item.setThumbnail(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), THUMBNAIL_SIZE, THUMBNAIL_SIZE));
                        images.add(item);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread after the scan, so the callback may touch views.
                if (images.isEmpty() && videos.isEmpty())
                    callback.showError("No statuses found. Statuses appear here once viewed in WhatsApp.");
                else callback.showStatuses();
            }
        }.execute();
    }

    public List<MediaItem> getImages() {
        return images;
    }

    public List<MediaItem> getVideos() {
        return videos;
    }
}
