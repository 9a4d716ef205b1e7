/*
 * Tests the home flow: Splash's timed hand-off to HOMEActivity, the strip of saved images read
 * through the media store, the buttons that open the story screens and the rating page, how the ad
 * manager handles ads that never load, and the storage permission request. Each test starts from
 * AppTest's empty storage with permissions granted, so files are written before any screen starts.
 * Most screens are started directly, but the strip test goes through Launch.startApp so Splash's
 * path is used too.
 */
package universal.app.wst.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import universal.app.wst.AdManager;
import universal.app.wst.AppTest;
import universal.app.wst.Launch;
import universal.app.wst.R;
import universal.app.wst.utils.App;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    @Test
    public void splashOpensHomeAfter2500msAndFinishes() {
        Splash splash = Robolectric.buildActivity(Splash.class).create().get();
        // 2499 ms and then 1 ms pin the delay to exactly 2500: nothing has started one millisecond
        // short, and HOMEActivity has started at the mark.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2499));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(HOMEActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void stripShowsSavedImagesNewestFirst() throws Exception {
        // Two images in the saved-images folder, dated 1000 and 2000 seconds; the video and the
        // file under Pictures must stay out of the strip, whose count must be 2.
        File older = external("WhatsAppStatuses/WSTImages/older.jpg", 1000);
        File newer = external("WhatsAppStatuses/WSTImages/newer.jpg", 2000);
        external("WhatsAppStatuses/WSTVideos/clip.mp4", 3000);
        external("Pictures/other.jpg", 3000);
        HOMEActivity home = (HOMEActivity) Launch.startApp();
        RecyclerView strip = home.findViewById(R.id.recyclerview);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Reads the activity's cursor directly: the image dated 2000 s must be the first row and
        // the one dated 1000 s the second, so the strip is newest first.
        home.cursor.moveToFirst();
        assertEquals(newer.getAbsolutePath(), home.cursor.getString(home.cursor.getColumnIndex("_data")));
        home.cursor.moveToNext();
        assertEquals(older.getAbsolutePath(), home.cursor.getString(home.cursor.getColumnIndex("_data")));
    }

    @Test
    public void buttonsOpenSavedAndRecentStories() {
        // Started with a null intent; getNextStartedActivity removes each intent it returns, so
        // each click is checked against its own.
        HOMEActivity home = start(HOMEActivity.class, null);
        home.findViewById(R.id.savestory).performClick();
        assertEquals(SavedStoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.recentstory).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateUsOpensTheStoreOrElseItsWebPage() {
        HOMEActivity home = start(HOMEActivity.class, null);
        // With activity checking on, starting an intent that nothing resolves throws, so the click
        // can only open a URI registered by handle.
        shadowOf(home.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=universal.app.wst");
        Uri market = Uri.parse("market://details?id=universal.app.wst");
        // At first only the web URI resolves, so the click must fall back to it; once the market
        // URI resolves as well, the click must prefer that.
        handle(home, web);
        home.findViewById(R.id.rateus).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getData());
        handle(home, market);
        home.findViewById(R.id.rateus).performClick();
        assertEquals(market, shadowOf(home).getNextStartedActivity().getData());
    }

    private static void handle(HOMEActivity home, Uri uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The scheme serves as the package name only to make the two resolve infos differ.
        info.activityInfo.packageName = uri.getScheme();
        info.activityInfo.name = "Viewer";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), info);
    }

    @Test
    public void adsThatNeverFillAreHeardOfOnceAndNothingLoops() {
        // The start runs the home screen's own ad setup, and the listener set afterwards replaces
        // any it set, so only failures after this point are counted.
        HOMEActivity home = start(HOMEActivity.class, null);
        final int[] failures = {0};
        AdManager.setListener(new AdManager.AdListener() {
            @Override
            public void onAdFailed() {
                failures[0]++;
            }

            @Override
            public void onAdFinished() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
        // One resume that reaches the ad path; the test passes only if the failed load is reported
        // exactly once and the looper is idle afterwards, so no handler may queue another load.
        AdManager.resume(home);
        idle();
        assertEquals(1, failures[0]);
        assertTrue(shadowOf(getMainLooper()).isIdle());
        // The App's ad is separate from the AdManager's and must also report that it has not
        // loaded.
        assertFalse(((App) home.getApplication()).isAdLoaded());
    }

    @Test
    public void asksForStoragePermissionWithCode1WhenMissingAndFillsOnceGranted() throws Exception {
        external("WhatsAppStatuses/WSTImages/a.jpg", 1000);
        // Overrides AppTest's grant, so the start has to request permission, and the request must
        // carry code 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HOMEActivity home = start(HOMEActivity.class, null);
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        // The host shows no permission dialog, so results are delivered by hand; a denied result
        // must show the insufficient-permission toast.
        home.onRequestPermissionsResult(1, new String[]{"storage"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.Insufficient_app_permission), ShadowToast.getTextOfLatestToast());
        // Granted first, so the permission is really held when the screen reacts to the granted
        // result.
        Launch.grantStorage();
        home.onRequestPermissionsResult(1, new String[]{"storage"}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Lets the strip's result reach the main thread; the one saved image must give one item.
        idle();
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
