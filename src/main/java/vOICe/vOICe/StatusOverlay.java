/*
 * Inflates an overlay into the activity's content view and shows The_vOICe.statusText in it,
 * fading in when it was hidden. Each show() posts the hide task on the main looper to run after
 * displayMillis. While the overlay is already visible, the pending hide is removed first, so the
 * timer restarts. The fade-out listener clears visible once the overlay is hidden.
 */
package vOICe.vOICe;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

// Displays transient status messages as an overlay
public final class StatusOverlay {
    public final Handler handler;
    public final View overlay;
    public final AlphaAnimation fadeOut, fadeIn;
    /**
     * Posted after every show() and removed when show() runs again while the overlay is visible.
     */
    public final DelayedAction hideTask = new DelayedAction(this, 1);
    public final TextView messageView;
    public boolean visible;

    /**
     * Static, so one display time applies to every overlay; BackgroundTask sets it before each
     * show.
     */
    public static int displayMillis = 2000; // default: 2.0 sec

    public StatusOverlay(Activity mainActivity) {
        ViewGroup rootView = mainActivity.findViewById(android.R.id.content);
        // Inflating with the content view as root attaches the layout and returns that root, so
        // the lookups below search the whole content view.
        View root = mainActivity.getLayoutInflater().inflate(R.layout.status_overlay, rootView);
        overlay = root.findViewById(R.id.overlay);
        overlay.setVisibility(View.GONE);

        messageView = root.findViewById(R.id.message);

        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(250);
        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(250);
        fadeOut.setAnimationListener(new HideOnAnimationEnd(this));

        // Bound to the main looper, so the hide task runs on the UI thread that owns these views.
        handler = new Handler(Looper.getMainLooper());
    }

    public final void show() {
        overlay.setVisibility(View.VISIBLE);

        // A null statusText hides the message line but the overlay itself is still shown.
        messageView.setVisibility(The_vOICe.statusText == null ? View.GONE : View.VISIBLE);
        String statusText = The_vOICe.statusText;
        if (statusText != null)
            messageView.setText(statusText);

        if (visible) {
            // While already visible, the fade-in is skipped and the pending hide is cancelled, so
            // a new message gets a full display time.
            handler.removeCallbacks(hideTask);
        } else {
            overlay.startAnimation(fadeIn);
        }

        // Hide after the display time
        handler.postDelayed(hideTask, StatusOverlay.displayMillis);
        visible = true;

    }
}
