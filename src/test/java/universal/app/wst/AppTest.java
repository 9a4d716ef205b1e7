/*
 * Base for the Robolectric tests. Before each test it empties the shared external storage folder,
 * points the environment at it, prepares the host as Launch does and grants both storage
 * permissions. Tests then create files with external, start screens with start and drain the main
 * looper with idle; shared reads what a share action handed to its chooser. Every test begins with
 * storage granted, so tests about refused permission must deny it themselves.
 */
package universal.app.wst;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the host prepared as the start prepares it, files on external storage,
 * screens started and the app's queued work run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * External storage stays in one place for the whole run, as on a phone (the app and its
     * FileProvider keep paths under it), and starts each test empty.
     */
    private static final Path STORAGE = Paths.get("target", "external-storage").toAbsolutePath();

    @Before
    public void prepareHost() throws IOException {
        // Deleted deepest first: the reverse order of the walk puts each file before its folder,
        // so every folder is already empty when its turn comes.
        if (Files.exists(STORAGE))
            try (Stream<Path> paths = Files.walk(STORAGE)) {
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        Launch.prepareHost();
        Launch.grantStorage();
    }

    /**
     * A file under external storage, with its folders, holding its own name, dated seconds after
     * the epoch.
     */
    public static File external(String path, long seconds) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Makes the missing folders so that nested paths such as the saved-images folder can be
        // written to directly.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(file.getName());
        }
        // Seconds become milliseconds: 2000 gives 2,000,000 ms, newer than a file made with 1000,
        // and tests use this to order files.
        file.setLastModified(seconds * 1000);
        return file;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs what the main thread has queued, frames and layouts included.
     */
    public static void idle() {
        // Advances the paused looper's clock by 100 ms, so posts delayed up to that long also run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The intent handed to the chooser that the activity started last, once queued work has run.
     */
    public static Intent shared(Activity activity) {
        idle();
        // The chooser's own intent wraps the real one under EXTRA_INTENT; getNextStartedActivity
        // also removes the intent it returns, so each share can be read only once.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
