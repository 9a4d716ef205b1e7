package universal.app.wst.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Items over a media store cursor's rows, each row's file (the _data column) shown through the
 * image loader; a tap hands the file to openItem.
 */
public class MediaCursorAdapter extends RecyclerView.Adapter<MediaCursorAdapter.ViewHolder> {
    /**
     * Package-visible so subclasses can start screens from it in openItem.
     */
    final Activity activity;
    private final ImageLoader imageLoader;
    private final Cursor cursor;
    private final int itemLayout;

    MediaCursorAdapter(ImageLoader imageLoader, Activity activity, Cursor cursor, int itemLayout) {
        this.imageLoader = imageLoader;
        this.activity = activity;
        this.cursor = cursor;
        this.itemLayout = itemLayout;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All positions share the cursor, so it must be moved before every read; the path is kept
        // in a final local so the click listener opens this row even after the cursor has moved
        // on.
        cursor.moveToPosition(position);
        final String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        imageLoader.displayImage("file://" + path, holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    /**
     * Nothing opens from here; the saved-story grids open their viewers.
     */
    void openItem(String path) {
    }
}
