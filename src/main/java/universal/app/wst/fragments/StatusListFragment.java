/*
 * Base for two status grids that list media items from a StatusLoader and let the user open, share
 * or save each one. onCreateView builds the grid, starts a banner ad, shows a progress dialog and
 * creates the StatusLoader with this fragment as its callback. The loader later calls
 * showStatuses, which dismisses the dialog and binds a StatusAdapter, or showError, which
 * dismisses it and shows a message. Subclasses choose the list through getItems, and every action
 * looks an item up by position in that list, so it must match the list the adapter was built from.
 */
package universal.app.wst.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

import universal.app.wst.Globals;
import universal.app.wst.R;
import universal.app.wst.activities.ImageViewActivity;
import universal.app.wst.activities.VideoPlayActivity;
import universal.app.wst.adapters.StatusAdapter;
import universal.app.wst.models.MediaItem;
import universal.app.wst.utils.App;
import universal.app.wst.utils.DialogHelper;
import universal.app.wst.utils.StatusLoader;

/**
 * Base class for the image and video fragments in the status viewer section
 */
public abstract class StatusListFragment extends Fragment implements StatusAdapter.StatusActionListener, StatusLoader.StatusLoaderCallback {
    @SuppressWarnings("unused")
    private static final String TAG = StatusListFragment.class.getSimpleName();
    /**
     * Computed once when the class loads, from the external storage root. Saved videos go to its
     * WSTVideos subfolder and images to WSTImages.
     */
    private static final String STATUS_FOLDER = Environment.getExternalStorageDirectory() + File.separator + "WhatsAppStatuses";
    private RecyclerView recyclerView;
    private StatusLoader statusLoader;
    private DialogHelper dialogHelper;
    private AlertDialog progressDialog;
    AdView adView;
    App app;
    /**
     * Counts saves since an ad was last offered through App; saveItem resets it.
     */
    int counter = 0;
    ImageLoader imageLoader;

    /**
     * Copy a file to the destination, creating the destination if needed
     *
     * @param sourceFile      source Path
     * @param destinationFile destination Path
     * @throws IOException Channel Exception
     */
    private static void copyFile(File sourceFile, File destinationFile) throws IOException {
        FileChannel source = null;
        FileChannel dest = null;
        // Missing parent folders and an empty destination file are created before copying. If they
        // cannot be made, opening the FileOutputStream below throws an IOException to the caller.
        if (!destinationFile.getParentFile().exists()) destinationFile.getParentFile().mkdirs();
        if (!destinationFile.exists()) destinationFile.createNewFile();
        try {
            source = new FileInputStream(sourceFile).getChannel();
            dest = new FileOutputStream(destinationFile).getChannel();
            // Copies the source, using its size at the start of the call, into the destination
            // from position 0.
            dest.transferFrom(source, 0, source.size());
        } finally {
            // Closing in finally releases the channels and their streams even when the copy
            // throws.
            if (source != null) source.close();
            if (dest != null) dest.close();
        }
    }

    /**
     * Give access to gallery for mentioned files
     *
     * @param context   app context
     * @param path      abstract path of file to access
     * @param mediaType filters for extensions
     */
    public void scanMediaFile(Context context, String path, String mediaType) {
        // Asks the media scanner to index one path with one MIME type so the gallery can list it.
        // The scan runs asynchronously and the empty listener ignores its result, so callers do
        // not wait for it.
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mediaType}, new MediaScannerConnection.OnScanCompletedListener() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }

    /**
     * Configure the shared image loader with memory caching
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(options).build();
        imageLoader = ImageLoader.getInstance();
        // Runs on each onCreateView, because initImageLoader is called from there, against the
        // process-wide loader singleton.
        imageLoader.init(config);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statuses, container, false);
        // The cast throws ClassCastException unless the application object is an App; saveItem
        // uses it to show ads.
        app = (App) getActivity().getApplicationContext();
        recyclerView = view.findViewById(R.id.rvStatuses);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        initImageLoader();
        adView = view.findViewById(R.id.ad_view);
        adView.loadAd(new AdRequest.Builder().build());
        dialogHelper = new DialogHelper(getActivity());
        progressDialog = dialogHelper.createProgressDialog(R.string.Loading);
        // The dialog stays up until the loader calls showStatuses or showError, and both dismiss
        // it.
        progressDialog.show();
        // Created last because its callbacks dismiss progressDialog and use dialogHelper, so both
        // must already exist.
        statusLoader = new StatusLoader(getActivity(), this);
        return view;
    }

    /**
     * Items shown in the grid
     *
     * @return listed files to open
     */
    public abstract List<MediaItem> getItems();

    void showSavedToast() {
        Toast.makeText(getActivity(), "Successfully Saved To App Folder!", Toast.LENGTH_SHORT).show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showStatuses() {
        progressDialog.dismiss();
        // The adapter is built from getItems() at this moment. openItem, shareItem and saveItem
        // later index getItems() with the adapter's positions.
        recyclerView.setAdapter(new StatusAdapter(getActivity(), getItems(), this));
    }

    protected StatusLoader getStatusLoader() {
        return statusLoader;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void openItem(int position) {
        Intent intent;
        // Images pass their path as the "ipath" extra; videos hand it over through the static
        // Globals.defaultPath instead.
        MediaItem item = getItems().get(position);
        // MediaItem marks a file as video when its name ends in ".mp4".
        if (!item.isVideo()) {
            intent = new Intent(getActivity(), ImageViewActivity.class);
            intent.putExtra("ipath", item.getFile().getAbsolutePath());
            getActivity().startActivity(intent);
        } else {
            intent = new Intent(getActivity(), VideoPlayActivity.class);
            // Set before startActivity so the player can read the path when it starts.
            Globals.defaultPath = item.getFile().getAbsolutePath();
            getActivity().startActivity(intent);
        }


    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void shareItem(int position) {
        Toast.makeText(getActivity(), "Choose App to share", Toast.LENGTH_SHORT).show();
        MediaItem item = getItems().get(position);

        Intent intent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "universal.app.wst.provider", item.getFile()));
        else intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(item.getFile()));

        // The MIME type follows isVideo: "video/mp4" for .mp4 files and "image/jpg" for everything
        // else.
        intent.setType(item.isVideo() ? "video/mp4" : "image/jpg");
        intent.putExtra(Intent.EXTRA_TEXT, "Shared using WhatsApp Status Downloader - https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        // The chooser makes the user pick the receiving app on every share.
        startActivity(Intent.createChooser(intent, "Share using"));

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showError(String message) {
        progressDialog.dismiss();
        // Dismisses the loading dialog first so that only the message dialog remains; its button
        // just closes it.
        dialogHelper.showMessageDialog(message, new DialogInterface.OnClickListener() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveItem(int position) {
        // The counter runs from 0 to 6. Saves made while it is 0 to 5 increment it, so the 7th
        // save finds 6, resets it to 0 and shows an ad if App has one ready. That gives at most
        // one ad per 7 saves.
        if (counter <= 5)
            counter++;
        else {
            counter = 0;
            if (app.isAdReady()) {
                app.showAd();
            }

        }

        // The base folder is made first so the media-type subfolder below can be created inside
        // it.
        File folder = new File(STATUS_FOLDER);
        if (!folder.exists()) folder.mkdirs();
        MediaItem item = getItems().get(position);
        File destinationFolder;
        if (item.isVideo()) {
            // Videos keep the item's name and go to STATUS_FOLDER/WSTVideos.
            destinationFolder = new File(STATUS_FOLDER + File.separator + "WSTVideos");
            if (!destinationFolder.exists()) destinationFolder.mkdirs();
            File destinationFile = new File(destinationFolder + File.separator + item.getName());
            // An existing file with the same name is deleted so the new save replaces it rather
            // than being appended to.
            if (destinationFile.exists()) destinationFile.delete();
            try {
                copyFile(item.getFile(), destinationFile);
                // Scanning and the success toast run only after copyFile returns without throwing.
                scanMediaFile(getActivity(), destinationFile.getAbsolutePath(), "video/*");
                showSavedToast();
            } catch (IOException e) {
                e.printStackTrace();

                // Failures are reported only by a toast, with the stack trace written to the log.
                Toast.makeText(getActivity(), R.string.Failed_to_save_to_gallery, Toast.LENGTH_SHORT).show();
            }

        } else {
            //Item Is Image

            destinationFolder = new File(STATUS_FOLDER + File.separator + "WSTImages");
            if (!destinationFolder.exists()) destinationFolder.mkdirs();
            File destinationFile = new File(destinationFolder + File.separator + item.getName());
            if (destinationFile.exists()) destinationFile.delete();
            try {
                copyFile(item.getFile(), destinationFile);
                scanMediaFile(getActivity(), destinationFile.getAbsolutePath(), "image/*");
                showSavedToast();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.Failed_to_save_to_gallery, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
