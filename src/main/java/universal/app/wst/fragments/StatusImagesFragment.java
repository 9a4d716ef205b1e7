package universal.app.wst.fragments;

import java.util.List;

import universal.app.wst.models.MediaItem;

/**
 * Fragment Class for Opening Images In Status View
 */
public class StatusImagesFragment extends StatusListFragment {
    /**
     * Valid only once the base class view has created the loader.
     */
    @Override
    public List<MediaItem> getItems() {
        return getStatusLoader().getImages();
    }


}
