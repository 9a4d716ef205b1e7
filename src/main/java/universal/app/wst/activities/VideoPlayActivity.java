/*
 * Plays the video file at Globals.defaultPath and offers play/pause, a seek bar, elapsed and total
 * time, delete, share and a banner ad. When the video is prepared, the seek bar maximum becomes
 * the duration in milliseconds, so bar progress and video position share one unit. While playing,
 * progressUpdater reposts itself every 100 ms to move the bar and the elapsed text. Pausing,
 * completion, and onPause while playing remove it. Dragging the bar seeks the video. Delete
 * confirms, removes the file, rescans, drops the MediaStore video row and leaves. Share sends the
 * file through a chooser.
 */
package universal.app.wst.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.widget.Button;
import com.rey.material.widget.TextView;

import java.io.File;

import universal.app.wst.Globals;
import universal.app.wst.R;
import universal.app.wst.utils.App;
import universal.app.wst.utils.PlaybackState;

public class VideoPlayActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    String videoPath;
    Button backButton;
    SeekBar seekBar;
    Handler progressHandler = new Handler();
    Boolean isStopped = false;
    Boolean isReady = true;
    Button deleteButton;
    Button shareButton;
    Button playButton;
    App app;
    private VideoView videoView;
    private TextView elapsedView;
    private TextView durationView;
    private AdView adView;

    Handler handler = new Handler();
    private PlaybackState playbackState = new PlaybackState();
    /**
     * Each run reads the position in ms, moves the bar, updates the elapsed text and schedules
     * itself again 100 ms later. The loop ends only when the callback is removed from
     * progressHandler.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            int position = videoView.getCurrentPosition();
            seekBar.setProgress(position);
            elapsedView.setText(formatTime(position, true));
            progressHandler.postDelayed(progressUpdater, 100);

        }
    };

    /**
     * Builds H:MM:SS. Hours come straight from millis and are not wrapped, while minutes and
     * seconds are taken modulo 60. With padHours, a single-digit hour gets a leading zero.
     * Example: 3,725,000 ms gives 3725 s, 62 min and 1 h, then 5 s and 2 min, so "01:02:05", or
     * "1:02:05" without padding. Each result is also written to the debug log.
     */
    public static String formatTime(int millis, boolean padHours) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = millis / 3600000;
        seconds %= 60;
        minutes %= 60;

        String text = (hours < 10 && padHours ? "0" : "") + hours + ":";

        if (minutes < 10) {
            text += "0" + minutes % 60 + ":";
        } else {
            text += minutes % 60 + ":";
        }
        if (seconds < 10) {
            text += "0" + seconds;
        } else {
            text += seconds;
        }
        Log.d("Last duration", text);
        return text;

    }

    /**
     * The dialog cannot be cancelled, and its OK button leaves the screen.
     */
    private void showError(CharSequence txt) {
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(txt)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int which) {
                                onBackPressed();
                            }
                        })
                .setCancelable(false).show();
    }

    /**
     * The path comes from Globals.defaultPath, not from the intent. It is kept in videoPath for
     * delete and share.
     */
    private void initVideo() {
        videoPath = Globals.defaultPath;
        videoView.setVideoPath(videoPath);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is in ms and becomes the bar maximum below. For example, 90,000 ms
                // shows "00:01:30".
                int millis = mp.getDuration();
                durationView.setText(formatTime(millis, true));

                // Player and bar both start at 100 ms before any playback.
                videoView.seekTo(100);
                seekBar.setMax(millis);
                seekBar.setProgress(100);

            }
        });


        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The updater stops first, then player and bar return to 100 ms. That formats as
                // "00:00:00", since 100 ms is under one second. The button shows play again.
                progressHandler.removeCallbacks(progressUpdater);
                videoView.pause();
                seekBar.setProgress(100);
                videoView.seekTo(100);
                elapsedView
                        .setText(formatTime(seekBar.getProgress(), true));
                playButton.setBackgroundResource(R.drawable.play2);
            }

        });

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
    }

    /**
     * The button and the updater follow VideoView.isPlaying. Starting schedules the first update
     * 100 ms later, not at once.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            progressHandler.removeCallbacks(progressUpdater);
            playButton.setBackgroundResource(R.drawable.play2);
        } else {
            videoView.start();
            playButton.setBackgroundResource(R.drawable.pause2);
            progressHandler.postDelayed(progressUpdater, 100);
        }
    }

    /**
     * Matches buttons by identity against the fields set in bindViews. The play button has its own
     * listener, set in initVideo.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton)
                onBackPressed();
            else if (v == deleteButton) {
                confirmDelete();
            } else if (v == shareButton) {
                shareVideo();
            }
        }
    };

    /**
     * Only DELETE acts. The negative button, or a cancel by touching outside, just closes the
     * dialog.
     */
    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setTitle("Image")
                .setMessage("Want to delete it?")
                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteVideo();
                    }
                })
                .setNegativeButton("CANCLE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Steps run in the same order as on the image screen: file, rescan, MediaStore row, then
     * leave. When the file delete fails, only the error dialog is shown, and its button leaves.
     */
    private void deleteVideo() {
        File file = new File(videoPath);
        // File.delete returns false when the file is missing or cannot be removed, and the error
        // dialog is shown instead.
        boolean deleted = file.delete();
        if (!deleted) {
            showError("Error in deleting file");
            return;
        }
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{videoPath}, null, null);
        deleteMediaEntry(this, videoPath);
        onBackPressed();
    }

    /**
     * Same as the image screen, but against the video table. A path with no matching row deletes
     * nothing.
     */
    public void deleteMediaEntry(Context context, String videoPath) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String where = MediaStore.Video.Media.DATA + "=?";
        String[] selectionArgs = new String[]{videoPath};
        contentResolver.delete(uri, where, selectionArgs);
    }

    void bindViews() {
        backButton = findViewById(R.id.btnBack);
        deleteButton = findViewById(R.id.btnDelete);
        shareButton = findViewById(R.id.btnShare);
        playButton = findViewById(R.id.btnPlay);
        backButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        videoView = findViewById(R.id.videoview);
        seekBar = findViewById(R.id.seekBar);
        // This activity is the bar's listener, so user drags reach onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);
        elapsedView = findViewById(R.id.tvLeftSeek);
        durationView = findViewById(R.id.tvRightSeek);
    }

    /**
     * Any exception, such as FileProvider rejecting the path, is caught and dropped, so nothing is
     * shared and no message appears.
     */
    public void shareVideo() {
        Uri videoUri;
        try {
            // From API 24, a FileProvider content URI is needed for sharing, and the authority
            // must match the manifest's provider. Older versions pass a file: URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                videoUri = FileProvider.getUriForFile(this, "universal.app.wst.provider", new File(videoPath));
            else videoUri = Uri.fromFile(new File(videoPath));
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("video/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            startActivity(Intent.createChooser(sendIntent, "Share File"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        app = (App) getApplicationContext();

        if (app.isAdLoaded())
            app.showAd();
        adView = findViewById(R.id.ad_view);
        adView.loadAd(new AdRequest.Builder().build());

        // bindViews must come first, because initVideo sets listeners and values on videoView,
        // seekBar, the time views and playButton.
        bindViews();
        initVideo();
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }

    /**
     * The banner pauses before super. Playback pauses after it, the updater is removed so no
     * position reads run while the screen is hidden, and the button shows play, so playback
     * resumes only with a tap.
     */
    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();

        super.onPause();

        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setBackgroundResource(R.drawable.play2);
            progressHandler.removeCallbacks(progressUpdater);

        }
    }

    /**
     * Only user drags seek. The updater's own setProgress calls report fromUser false and must not
     * seek the video back to where it already is.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {

            videoView.seekTo(progress);
            elapsedView.setText(formatTime(progress, true));

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The banner resumes here, but the video does not, because onPause left it paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
