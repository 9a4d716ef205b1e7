/*
 * Keeps the parent's page count and titles and changes only the fragments: an ImageFragment at
 * position 0 and a VideoFragment otherwise.
 */
package universal.app.wst.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import universal.app.wst.fragments.ImageFragment;
import universal.app.wst.fragments.VideoFragment;

/**
 * The Images and Videos tabs of the saved statuses, titled as the recent ones.
 */
public class SavedStoriesPagerAdapter extends RecentStoriesPagerAdapter {
    public SavedStoriesPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new ImageFragment() : new VideoFragment();
    }
}
