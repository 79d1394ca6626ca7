/*
 * Performs one UI job chosen by the action code. Code 0 makes an accessibility announcement on the
 * announce view, 1 shows dialog 2800 if one is pending, 2 toggles the announce setting, 4
 * refreshes the host's state and 5 turns speech off. Code 3 and any other unlisted code build and
 * show the error dialog.
 */
package vOICe.vOICe;

import android.app.Dialog;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

public final class MainThreadTask implements Runnable {
    public final int action;
    public final The_vOICe host;

    public MainThreadTask(The_vOICe context, int action) {
        this.action = action;
        this.host = context;
    }

    @Override
    public final void run() {
        switch (action) {
        case 0:
            if (The_vOICe.announceView == null || !The_vOICe.announceEnabled || The_vOICe.quiet)
                return;

            // Focus is sent before and after a two-second wait around the announcement, and the
            // wait blocks whichever thread runs this task.
            The_vOICe.announceView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

            try {
                Thread.sleep(2000);
            } catch (Exception e) {
            }

            The_vOICe.announceView.announceForAccessibility(The_vOICe.appContext.getString(R.string.accessibility_announcement));

            The_vOICe.announceView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            break;

        case 1:
            if (host.pendingDialog) {
                // The flag is cleared before the dialog is shown, so a repeated post of this task
                // shows it only once.
                host.pendingDialog = false;
                host.showDialog(2800);
            }
            break;

        case 2:
            The_vOICe.announceEnabled = host.toggleFlag(The_vOICe.announceEnabled);
            // announceMode mirrors the toggled flag, as 1 for on and 0 for off.
            The_vOICe.announceMode = The_vOICe.announceEnabled ? 1 : 0;
            break;

        case 4:
            host.refreshState();
            break;

        case 5:
            if (The_vOICe.ttsReady && The_vOICe.voiceEnabled && !The_vOICe.busy) {
                host.setSpeechEnabled(false);
            }
            break;

        default:
            Dialog errorDialog = The_vOICe.errorDialogBuilder.create();
            errorDialog.show();

            TextView messageView = errorDialog.findViewById(android.R.id.message);
            // The message view can be found only after show(), because the dialog creates its
            // views then; the text is then set to 12 sp.
            messageView.setTextSize(12f);
            break;
        }
    }
}
