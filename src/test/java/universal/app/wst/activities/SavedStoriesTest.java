/*
 * Robolectric tests of SavedStoryActivity, which shows the files of the WSTImages and WSTVideos
 * folders on external storage in two lists. The first test places files, starts the activity and
 * clicks the first row of each list to check which viewer starts and how the path reaches it. The
 * second test feeds in a denied permission result.
 */
package universal.app.wst.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import universal.app.wst.AppTest;
import universal.app.wst.Globals;
import universal.app.wst.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SavedStoriesTest extends AppTest {
    @Test
    public void listsEachKindNewestFirstAndOpensItsViewer() throws Exception {
        external("WhatsAppStatuses/WSTImages/older.jpg", 1000);
        File newer = external("WhatsAppStatuses/WSTImages/newer.jpg", 2000);
        File video = external("WhatsAppStatuses/WSTVideos/clip.mp4", 3000);
        // This image sits outside the saved folders, so an image count of 2 rather than 3 shows
        // that only WSTImages files are listed.
        external("WhatsApp/Media/.Statuses/unsaved.jpg", 4000);
        SavedStoryActivity activity = start(SavedStoryActivity.class, null);
        assertEquals("Saved Story", ((TextView) activity.findViewById(R.id.title)).getText());

        RecyclerView images = (RecyclerView) activity.findViewById(R.id.rc_image);
        assertEquals(2, images.getAdapter().getItemCount());
        // Row 0 must be newer.jpg, which was given 2000 against older.jpg's 1000, so the list runs
        // newest first. Its click starts ImageViewActivity with the path in the "ipath" extra.
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), intent.getStringExtra("ipath"));

        RecyclerView videos = (RecyclerView) activity.findViewById(R.id.rc_video);
        assertEquals(1, videos.getAdapter().getItemCount());
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The video path reaches VideoPlayActivity through the static Globals.defaultPath, not
        // through an intent extra.
        assertEquals(video.getAbsolutePath(), Globals.defaultPath);
    }

    @Test
    public void refusedPermissionShowsTheToastAndFinishes() {
        SavedStoryActivity activity = start(SavedStoryActivity.class, null);
        activity.onRequestPermissionsResult(1, new String[]{"storage"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.Insufficient_app_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
