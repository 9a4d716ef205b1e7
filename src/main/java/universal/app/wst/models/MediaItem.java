/*
 * Holds one media file with its display name and an optional thumbnail set later; whether it is a
 * video is fixed at construction.
 */
package universal.app.wst.models;

import android.graphics.Bitmap;

import java.io.File;

public class MediaItem {
    private final File file;
    private Bitmap thumbnail;
    private final boolean video;
    private final String title;
    private final String name;

    public MediaItem(File file, String name, String title) {
        this.file = file;
        this.name = name;
        this.title = title;
        // The suffix test is case-sensitive: "a.mp4" is a video, but "a.MP4" and any other
        // extension are not.
        video = file.getName().endsWith(".mp4");
    }

    public File getFile() {
        return file;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public boolean isVideo() {
        return video;
    }
}
