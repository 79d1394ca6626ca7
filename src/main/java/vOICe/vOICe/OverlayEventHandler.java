/*
 * A Handler that always dispatches its messages on the main thread, whatever thread constructs it,
 * so callbacks posted through it can touch views.
 */
package vOICe.vOICe;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the overlay on the main thread. It is bound to the main looper because
 * CameraOverlayView's static initializer may run on a thread without a looper.
 */
public final class OverlayEventHandler extends Handler {
    public OverlayEventHandler() {
        super(Looper.getMainLooper());
    }
}
