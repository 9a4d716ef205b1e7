/*
 * Asks for both storage permissions together as soon as either one is missing, and calls
 * onPermissionsGranted directly only when both are already held. When a request is made, nothing
 * here calls back. The activity's onRequestPermissionsResult then has to match REQUEST_CODE and
 * choose between the callback methods itself.
 */
package universal.app.wst.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks the storage permissions and asks for the missing ones with request code 1, which the
 * screens read in onRequestPermissionsResult.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Activity activity;
    private final Context context;
    private final Callback callback;

    public interface Callback {
        void onPermissionsGranted();

        void showPermissionError();
    }

    public PermissionHelper(Activity activity, Context context, Callback callback) {
        this.activity = activity;
        this.context = context;
        this.callback = callback;
    }

    public void checkPermissions() {
        // For example, with read granted and write denied, the loop stops at write and requests
        // both, since the whole array is passed.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
                return;
            }
        }
        callback.onPermissionsGranted();
    }
}
