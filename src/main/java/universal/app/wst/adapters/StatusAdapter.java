/*
 * Binds a list of MediaItem to item_status views, setting each thumbnail from the item's stored
 * bitmap. Taps on the thumbnail, the Save button and the Share button all reach the holder's one
 * click handler. That handler turns them into openItem, saveItem or shareItem calls on the
 * listener, carrying the adapter position. The list is kept by reference, so changes its owner
 * makes show only once the adapter is notified.
 */
package universal.app.wst.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import universal.app.wst.R;
import universal.app.wst.models.MediaItem;

/**
 * Grid of statuses: each shows its thumbnail, which opens it, and Save and Share buttons.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {
    private final Context context;
    private final List<MediaItem> items;
    private final StatusActionListener listener;

    public interface StatusActionListener {
        void openItem(int position);

        void shareItem(int position);

        void saveItem(int position);
    }

    public StatusAdapter(Context context, List<MediaItem> items, StatusActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Non-static so the click handler can reach the adapter's listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumbnail;
        final View save;
        final View share;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivThumbnail);
            save = view.findViewById(R.id.btnSave);
            share = view.findViewById(R.id.btnShare);
            // Listeners are set once per holder rather than on each bind, which is why the
            // position is looked up at click time.
            thumbnail.setOnClickListener(this);
            save.setOnClickListener(this);
            share.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The current adapter position, which follows moves made after the holder was bound.
            int position = getAdapterPosition();
            // Any view other than the thumbnail or Save falls through to share, so only these
            // three views may use this handler.
            if (v == thumbnail) listener.openItem(position);
            else if (v == save) listener.saveItem(position);
            else listener.shareItem(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_status, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null thumbnail leaves the image view empty.
        holder.thumbnail.setImageBitmap(items.get(position).getThumbnail());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
