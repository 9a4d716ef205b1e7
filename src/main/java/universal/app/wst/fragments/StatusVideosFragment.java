package universal.app.wst.fragments;

import java.util.List;

import universal.app.wst.models.MediaItem;

/**
 * Fragment Class for Opening Videos In Status View In Specific Section
 */
public class StatusVideosFragment extends StatusListFragment {
    /**
     * Same timing rule as StatusImagesFragment, using the loader's video list.
     */
    @Override
    public List<MediaItem> getItems() {
        return getStatusLoader().getVideos();
    }


}
