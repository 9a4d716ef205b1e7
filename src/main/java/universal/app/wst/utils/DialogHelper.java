/*
 * Wraps AlertDialog.Builder for one context. createProgressDialog returns a dialog that can't be
 * cancelled, with a spinner under the message, and leaves showing and dismissing it to the caller.
 * showMessageDialog shows at once, with a single OK button that runs the given listener.
 */
package universal.app.wst.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * Builds the progress and message dialogs of the status lists.
 */
public class DialogHelper {
    private final Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public AlertDialog createProgressDialog(int messageId) {
        return new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .create();
    }

    public void showMessageDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
