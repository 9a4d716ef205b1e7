/*
 * Builds two fixed pages: position 0 gets a new StatusImagesFragment titled Images, and any other
 * position gets a StatusVideosFragment titled Videos. getItem makes a fresh fragment on every
 * call, and the FragmentPagerAdapter base decides when to call it.
 */
package universal.app.wst.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import universal.app.wst.fragments.StatusImagesFragment;
import universal.app.wst.fragments.StatusVideosFragment;

/**
 * The Images and Videos tabs of the recent statuses.
 */
public class RecentStoriesPagerAdapter extends FragmentPagerAdapter {
    public RecentStoriesPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new StatusImagesFragment() : new StatusVideosFragment();
    }

    @Override
    public int getCount() {
        // Fixed at two, so positions are only ever 0 or 1.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Images" : "Videos";
    }
}
