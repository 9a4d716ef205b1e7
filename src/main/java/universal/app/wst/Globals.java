/*
 * Holds static state read across screens, plus a helper giving the display's current width in
 * pixels from the context's resources.
 */
package universal.app.wst;

import android.content.Context;

/**
 * Values shared between screens.
 */
public class Globals {
    /**
     * Path of the video VideoPlayActivity plays, set by the screen that opens it.
     */
    public static String defaultPath;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
