/*
 * Boots the app on Robolectric as a phone would and prints the screen it reaches. startApp
 * prepares the host, grants storage, creates Splash and advances the clock 2500 ms so Splash's
 * delayed start fires. It then builds whichever activity Splash asked for, from that intent.
 * AppTest also calls prepareHost and grantStorage before every test, so changes here affect all
 * tests. Background tasks run inline on the calling thread, while their results still go through
 * the main looper.
 */
package universal.app.wst;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.Executor;

import mediastore.MediaStoreProvider;
import universal.app.wst.activities.Splash;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the phone would, with Robolectric as its host: registers the media store
 * stand-in, grants storage permission as the user would on the system's dialog, opens Splash,
 * lets its 2500 ms pass, follows it into the next screen and prints that screen.
 * Run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Asserts nothing: it passes when the start throws nothing, and its output lists the text of
     * every TextView on the screen reached.
     */
    @Test
    public void start() {
        Activity screen = startApp();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen reached: " + screen.getClass().getName() + texts);
    }

    /**
     * The start as described above; returns the screen it reaches, resumed.
     */
    public static Activity startApp() {
        prepareHost();
        grantStorage();
        Splash splash = Robolectric.setupActivity(Splash.class);
        // 2500 ms is the delay the splash test pins down; with less, no activity has been started
        // yet and next is null.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the started intent itself, so the next screen is whichever one Splash chose
        // and gets any extras Splash set.
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // Runs only what is already due on the main looper, not posts delayed into the future.
        shadowOf(screen.getMainLooper()).idle();
        return screen;
    }

    /**
     * As the user would on the system's permission dialog.
     */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The host's part: the media store stand-in answers under the media authority, and background
     * work runs at once, its results posted to the main thread as usual.
     */
    public static void prepareHost() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Running each task on the caller makes doInBackground finish inside execute, while
        // onPostExecute still waits in the main looper until the test lets it run.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Needs an explicit intent, since the started screen's class is loaded by the name in
            // its component.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Depth-first, parent before children, so the printout follows view order; subclasses of
        // TextView such as buttons are printed too.
        if (view instanceof TextView) texts.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
