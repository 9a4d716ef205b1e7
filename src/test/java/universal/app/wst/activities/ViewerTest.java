/*
 * Robolectric tests of the two viewers. ImageViewActivity gets its file from the "ipath" extra,
 * and VideoPlayActivity gets its file from Globals.defaultPath, so each player test sets that
 * field before starting the activity. Sharing must send a content uri of the
 * universal.app.wst.provider authority, or a file uri once SDK_INT is forced to 23. Deleting goes
 * through a confirming AlertDialog and then finishes the activity. The player test hands a shadow
 * MediaPlayer of known duration to the VideoView's listeners to drive preparation, seeking and
 * completion.
 */
package universal.app.wst.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import universal.app.wst.AppTest;
import universal.app.wst.Globals;
import universal.app.wst.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewerTest extends AppTest {
    /**
     * The viewer is given the absolute path in "ipath", the same extra that SavedStoryActivity
     * sends.
     */
    private static ImageViewActivity viewImage(File image) {
        return start(ImageViewActivity.class, new Intent().putExtra("ipath", image.getAbsolutePath()));
    }

    /**
     * Taps Delete and confirms it on the dialog that asks.
     */
    private static void deleteConfirmed(android.app.Activity activity) {
        activity.findViewById(R.id.btnDelete).performClick();
        idle();
        // The confirmation is the positive button of the most recent dialog, so the idle() before
        // it must let the dialog that the tap opens be shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Reads the resource id that the view's background drawable was created from, so the play and
     * pause states can be compared with R.drawable ids.
     */
    private static int backgroundOf(int viewId, android.app.Activity activity) {
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void imageViewerShowsTheFile() throws Exception {
        File image = external("WhatsAppStatuses/WSTImages/dot.png", 1000);
        // A real PNG from the app's resources is copied over the file, so the viewer has image
        // content it can decode into a drawable.
        Files.copy(Paths.get("src/main/res/drawable/play2.png"), image.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ImageView photo = viewImage(image).findViewById(R.id.ivPhoto);
        // The drawable arrives after the activity starts, so this polls up to 100 times at 50 ms
        // each, about 5 seconds, running idle() each round.
        for (int wait = 0; wait < 100 && photo.getDrawable() == null; wait++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void imageViewerDeletesAfterAskingAndShares() throws Exception {
        File image = external("WhatsAppStatuses/WSTImages/a.jpg", 1000);
        ImageViewActivity activity = viewImage(image);
        activity.findViewById(R.id.btnShare).performClick();
        Intent send = shared(activity);
        assertEquals("image/*", send.getType());
        // Only the authority is checked: the shared stream must be a content uri of the app's
        // provider, not a file uri.
        assertEquals("universal.app.wst.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        deleteConfirmed(activity);
        assertFalse(image.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imageViewerShowsAnErrorWhenTheFileCannotBeDeleted() throws Exception {
        File image = external("WhatsAppStatuses/WSTImages/a.jpg", 1000);
        ImageViewActivity activity = viewImage(image);
        // The file is removed before the confirmation, so the viewer's own delete fails and it
        // must show the "Error in deleting file" dialog.
        image.delete();
        deleteConfirmed(activity);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Error in deleting file", shadowOf(error).getMessage());
    }

    @Test
    public void imageViewerWithoutAPathCloses() {
        // With no "ipath" extra the viewer has nothing to show and is expected to finish during
        // start.
        assertTrue(start(ImageViewActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void playerShowsTimesPlaysSeeksAndResetsOnCompletion() throws Exception {
        Globals.defaultPath = external("WhatsAppStatuses/WSTVideos/clip.mp4", 1000).getAbsolutePath();
        VideoPlayActivity activity = start(VideoPlayActivity.class, null);
        VideoView video = activity.findViewById(R.id.videoview);
        SeekBar bar = activity.findViewById(R.id.seekBar);
        TextView elapsed = activity.findViewById(R.id.tvLeftSeek);
        // The activity has read Globals.defaultPath and handed it to the VideoView.
        assertEquals(Globals.defaultPath, shadowOf(video).getVideoPath());

        MediaPlayer player = new MediaPlayer();
        // The MediaPlayer is registered with a duration of 3725000 ms and no preparation delay,
        // set to PREPARED and passed to the VideoView's prepared listener, as a real VideoView
        // would do once loading ends.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Globals.defaultPath), new ShadowMediaPlayer.MediaInfo(3725000, 0));
        player.setDataSource(Globals.defaultPath);
        shadowOf(player).setState(ShadowMediaPlayer.State.PREPARED);
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s, so the total reads "01:02:05" and the seek
        // bar's max is the duration in milliseconds.
        assertEquals("01:02:05", ((TextView) activity.findViewById(R.id.tvRightSeek)).getText().toString());
        assertEquals(3725000, bar.getMax());

        // Tapping play must start the video and swap the button background to pause2.
        activity.findViewById(R.id.btnPlay).performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.pause2, backgroundOf(R.id.btnPlay, activity));

        // A user move of the bar (fromUser true) to 65000 must seek the video there. 65 s is 1 min
        // 5 s, so the elapsed time reads "00:01:05".
        activity.onProgressChanged(bar, 65000, true);
        assertEquals(65000, video.getCurrentPosition());
        assertEquals("00:01:05", elapsed.getText().toString());

        // Completion must stop playback, set the bar to 100, reset the elapsed time and restore
        // the play2 background.
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        assertFalse(video.isPlaying());
        assertEquals(100, bar.getProgress());
        assertEquals("00:00:00", elapsed.getText().toString());
        assertEquals(R.drawable.play2, backgroundOf(R.id.btnPlay, activity));
    }

    @Test
    public void playerPausesWhenLeft() throws Exception {
        Globals.defaultPath = external("WhatsAppStatuses/WSTVideos/clip.mp4", 1000).getAbsolutePath();
        // setup() takes the activity through create, start and resume, so that pause() afterwards
        // drives its onPause.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class).setup();
        controller.get().findViewById(R.id.btnPlay).performClick();
        controller.pause();
        assertFalse(((VideoView) controller.get().findViewById(R.id.videoview)).isPlaying());
        assertEquals(R.drawable.play2, backgroundOf(R.id.btnPlay, controller.get()));
    }

    @Test
    public void playerDeletesAfterAskingAndShares() throws Exception {
        File clip = external("WhatsAppStatuses/WSTVideos/clip.mp4", 1000);
        Globals.defaultPath = clip.getAbsolutePath();
        VideoPlayActivity activity = start(VideoPlayActivity.class, null);
        activity.findViewById(R.id.btnShare).performClick();
        Intent send = shared(activity);
        assertEquals("video/*", send.getType());
        assertEquals("universal.app.wst.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        deleteConfirmed(activity);
        assertFalse(clip.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharingBeforeAndroid7SendsFileUris() throws Exception {
        // Forcing SDK_INT to 23, below Android 7, makes both viewers share file uris instead of
        // provider uris.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        File image = external("WhatsAppStatuses/WSTImages/a.jpg", 1000);
        ImageViewActivity viewer = viewImage(image);
        viewer.findViewById(R.id.btnShare).performClick();
        assertEquals(Uri.fromFile(image), shared(viewer).getParcelableExtra(Intent.EXTRA_STREAM));
        File clip = external("WhatsAppStatuses/WSTVideos/clip.mp4", 1000);
        Globals.defaultPath = clip.getAbsolutePath();
        VideoPlayActivity player = start(VideoPlayActivity.class, null);
        player.findViewById(R.id.btnShare).performClick();
        assertEquals(Uri.fromFile(clip), shared(player).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void formatTimePadsMinutesSecondsAndShortHours() {
        // 3725000 ms is 1:02:05. With true the hour is padded to two digits, and with false it
        // stays "1".
        assertEquals("01:02:05", VideoPlayActivity.formatTime(3725000, true));
        assertEquals("1:02:05", VideoPlayActivity.formatTime(3725000, false));
        // 36000000 ms is 10 h exactly, which already has two hour digits.
        assertEquals("10:00:00", VideoPlayActivity.formatTime(36000000, true));
        // 659999 ms is 659.999 s. It shows as 10 min 59 s, so the fraction of a second is dropped
        // rather than rounded.
        assertEquals("00:10:59", VideoPlayActivity.formatTime(659999, true));
    }
}
