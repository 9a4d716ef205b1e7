/*
 * Tests MainActivity, the recent statuses screen, over a statuses folder holding two images, one
 * video and a .nomedia file. Tabs are found among the activity's fragments by type, and grid items
 * are tapped by status name, so the tests don't rely on list order. Together they cover the tab
 * contents, opening, saving over an earlier copy, a failed save, sharing through the app's
 * provider, the missing-folder dialog and refused permission.
 */
package universal.app.wst.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import universal.app.wst.AppTest;
import universal.app.wst.Globals;
import universal.app.wst.R;
import universal.app.wst.fragments.StatusImagesFragment;
import universal.app.wst.fragments.StatusListFragment;
import universal.app.wst.fragments.StatusVideosFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecentStoriesTest extends AppTest {
    /**
     * Relative to external storage and the same folder StatusLoader reads, with a trailing slash
     * so names can be appended.
     */
    private static final String STATUSES = "WhatsApp/Media/.Statuses/";

    private MainActivity startWithStatuses() throws Exception {
        external(STATUSES + "a.jpg", 1000);
        external(STATUSES + "b.jpg", 2000);
        external(STATUSES + "v.mp4", 3000);
        // The .nomedia file must be dropped by the loader's extension filter, leaving 2 images and
        // 1 video.
        external(STATUSES + ".nomedia", 4000);
        return start(MainActivity.class, null);
    }

    private static StatusListFragment tab(MainActivity activity, Class<? extends StatusListFragment> type) {
        // Fails the test with an AssertionError when no attached fragment has the given type.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) return (StatusListFragment) fragment;
        throw new AssertionError("no tab " + type);
    }

    /**
     * Taps the view of the named status's grid item.
     */
    private static void tap(StatusListFragment tab, String name, int viewId) {
        int position = 0;
        while (!tab.getItems().get(position).getName().equals(name)) position++;
        RecyclerView grid = (RecyclerView) tab.getView().findViewById(R.id.rvStatuses);
        // findViewHolderForAdapterPosition returns null for items not laid out, so the item must
        // already be on screen.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        // Runs what the click queued, such as a started activity, a copy's result or a toast.
        idle();
    }

    @Test
    public void listsImagesAndVideosInTheirTabs() throws Exception {
        MainActivity activity = startWithStatuses();
        // Two images give the images tab two items and its grid two rows; the single video goes to
        // the other tab.
        assertEquals("Recent Story", ((TextView) activity.findViewById(R.id.title)).getText());
        assertEquals(2, tab(activity, StatusImagesFragment.class).getItems().size());
        assertEquals(1, tab(activity, StatusVideosFragment.class).getItems().size());
        RecyclerView grid = (RecyclerView) tab(activity, StatusImagesFragment.class).getView().findViewById(R.id.rvStatuses);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void opensImagesWithTheirPathAndVideosInThePlayer() throws Exception {
        MainActivity activity = startWithStatuses();
        tap(tab(activity, StatusImagesFragment.class), "a.jpg", R.id.ivThumbnail);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        // Images get their path through the intent and videos through Globals.defaultPath, as the
        // adapters do for saved media.
        assertTrue(intent.getStringExtra("ipath").endsWith(STATUSES + "a.jpg"));
        tap(tab(activity, StatusVideosFragment.class), "v.mp4", R.id.ivThumbnail);
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Globals.defaultPath.endsWith(STATUSES + "v.mp4"));
    }

    @Test
    public void saveCopiesIntoTheAppFolderReplacingAnEarlierCopy() throws Exception {
        MainActivity activity = startWithStatuses();
        StatusListFragment images = tab(activity, StatusImagesFragment.class);
        // Seven saves: the seventh goes through the ad branch, and the save still happens.
        for (int save = 1; save <= 7; save++) {
            // The scanner's paths and the toasts are reset each round, so each check reads only
            // this save's path and message.
            ShadowMediaScannerConnection.reset();
            ShadowToast.reset();
            // Before the last save the status's content becomes "new", so matching bytes show that
            // the earlier copy was overwritten, not kept.
            if (save == 7) Files.write(images.getItems().get(0).getFile().toPath(), "new".getBytes());
            tap(images, images.getItems().get(0).getName(), R.id.btnSave);
            // The copy's path is the one handed to the media scanner, and it must sit in the
            // WSTImages folder inside the app's saved-statuses folder.
            File copy = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
            assertEquals("WSTImages", copy.getParentFile().getName());
            assertEquals("WhatsAppStatuses", copy.getParentFile().getParentFile().getName());
            assertArrayEquals(Files.readAllBytes(images.getItems().get(0).getFile().toPath()), Files.readAllBytes(copy.toPath()));
            assertEquals("Successfully Saved To App Folder!", ShadowToast.getTextOfLatestToast());
        }
        ShadowMediaScannerConnection.reset();
        // A video must be copied into the WSTVideos folder instead, keeping its file name.
        tap(tab(activity, StatusVideosFragment.class), "v.mp4", R.id.btnSave);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().iterator().next().endsWith("/WhatsAppStatuses/WSTVideos/v.mp4"));
    }

    @Test
    public void saveOfAnUnreadableStatusShowsTheFailureToast() throws Exception {
        MainActivity activity = startWithStatuses();
        StatusListFragment images = tab(activity, StatusImagesFragment.class);
        // Deleting the file behind the first item makes its copy fail, and the failed-to-save
        // toast must show.
        images.getItems().get(0).getFile().delete();
        tap(images, images.getItems().get(0).getName(), R.id.btnSave);
        assertEquals(activity.getString(R.string.Failed_to_save_to_gallery), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsAProviderUriWithTheTypeByKind() throws Exception {
        MainActivity activity = startWithStatuses();
        // Sharing goes through a chooser, so shared reads the wrapped SEND intent; its stream must
        // be a content URI under the app's provider authority, not a file path.
        tap(tab(activity, StatusImagesFragment.class), "b.jpg", R.id.btnShare);
        Intent image = shared(activity);
        assertEquals(Intent.ACTION_SEND, image.getAction());
        // The MIME type follows the kind: image/jpg for images and video/mp4 for videos.
        assertEquals("image/jpg", image.getType());
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("universal.app.wst.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("b.jpg"));
        tap(tab(activity, StatusVideosFragment.class), "v.mp4", R.id.btnShare);
        assertEquals("video/mp4", shared(activity).getType());
    }

    @Test
    public void withoutAStatusesFolderAnErrorDialogShows() {
        // No statuses are written, so the folder is missing, the loader finds nothing and its
        // error text must appear in a showing dialog.
        start(MainActivity.class, null);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(message.getText().toString().startsWith("No statuses found"));
    }

    @Test
    public void refusedPermissionShowsTheToastAndLeaves() {
        MainActivity activity = start(MainActivity.class, null);
        // Storage is already granted by AppTest, so the refused result is delivered by hand; the
        // screen must show the toast and finish.
        activity.onRequestPermissionsResult(1, new String[]{"storage"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.Insufficient_app_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
