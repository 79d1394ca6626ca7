/*
 * Handles a dialog button press for the action code given at construction. Actions 1 and 2 only
 * dismiss the dialog. Action 0 and any other value open a web page, log an event and then dismiss.
 * The two web branches differ in the event value they log (2 or 1) and in how they report a
 * failure.
 */
package vOICe.vOICe;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;


public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final The_vOICe host;

    public DialogButtonListener(The_vOICe context, int action) {
        this.action = action;
        this.host = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
        case 0:
            try {
                host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/android.htm")));
                The_vOICe.logEvent(2L, "Visit /android.htm", "Button clicked",
                        "Visit website");
                // The dialog is cancelled only after the page opens, so if startActivity throws,
                // the dialog stays up and the error is logged.
                dialog.cancel();
            } catch (Exception e) {
                DebugLog.Logger.logError(e, new StringBuilder("Error accessing Internet: "), "SOIC", e);
            }
            break;

        case 1:
            try {
                // Any exception from cancel is ignored, since there is nothing else to undo.
                dialog.cancel();
            } catch (Exception e) {
            }
            break;

        case 2:
            try {
                dialog.cancel();
            } catch (Exception ex) {
            }
            break;

        default:
            try {
                host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/android.htm")));
                The_vOICe.logEvent(1L, "Visit /android.htm", "Button clicked",
                        "Visit website");
                dialog.cancel();
            } catch (Exception ex) {
                Log.e("SOIC", ex.getMessage(), ex);
            }
            break;
        }
    }
}
