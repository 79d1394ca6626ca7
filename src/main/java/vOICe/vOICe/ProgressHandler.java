/*
 * Receives progress messages on the given looper and passes arg1 to the host's progress dialog. At
 * 100 or more it dismisses the dialog and sets the host's progress state to inactive (0).
 */
package vOICe.vOICe;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ProgressHandler extends Handler {
    public final The_vOICe host;

    public ProgressHandler(The_vOICe activity, Looper looper) {
        super(looper);

        this.host = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        int progress = msg.arg1;
        ProgressDialog progressDialog = host.progressDialog;
        progressDialog.setProgress(progress);
        // Any value of 100 or above counts as done, so both 100 and 120 dismiss the dialog.
        if (progress >= 100) {
            progressDialog.dismiss();
            host.progressState.active = 0;
        }
    }
}
