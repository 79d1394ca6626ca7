/*
 * Turns gestures reported by a GestureDetector into app actions by reading and updating static
 * state on The_vOICe. A fling becomes either a vertical swipe through swipeVertical or a
 * horizontal swipe sent as a key press. Long presses and double taps call into The_vOICe. In swipe
 * mode or touch mode 1, scrolls and taps play sounds through SoundThread. Several handlers first
 * check touchReady, gestureBusy and gestureEnabled, and the input device's name decides whether
 * those sounds play.
 */
package vOICe.vOICe;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;

import sound.SoundThread;

public final class TouchGestureListener
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    public Context context;

    public TouchGestureListener() {
    }

    public static final int defaultTouchId = 0;

    // 0 for "iqs7211a", 1 for "iqs7211b", -1 for any other input device
    public static int getTouchDeviceKind(MotionEvent event) {

        // Matching is exact and case-sensitive on the reported device name.
        String touchDeviceName = InputDevice.getDevice(event.getDeviceId()).getName();
        if (touchDeviceName.equals("iqs7211a"))
            return 0;
        else if (touchDeviceName.equals("iqs7211b"))
            return 1;
        else
            return -1;
    }

    /**
     * Returns true only in swipe mode; in other modes the press is reported as not consumed.
     */
    @Override
    public final boolean onDown(MotionEvent event) {

        if (The_vOICe.swipeMode)
            return true;

        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Direction runs from the start point to the current point. onScroll is called repeatedly
        // during one drag, so each call can start another SoundThread. Devices of kind 0 get no
        // sound, and an unchanged X starts nothing.
        if (The_vOICe.swipeMode) {
            int touchDevice = TouchGestureListener.getTouchDeviceKind(e1);
            if (e1.getX() < e2.getX())
                if (touchDevice != 0)
                    new SoundThread(4).start();
            if (e1.getX() > e2.getX())
                if (touchDevice != 0)
                    new SoundThread(3).start();
            return true;
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {

        if (!The_vOICe.gestureEnabled)
            return;

        // A long press is ignored while one is already active, while a gesture is busy, or before
        // touch is ready.
        if (The_vOICe.longPressActive || The_vOICe.gestureBusy || !The_vOICe.touchReady)
            return;

        The_vOICe.startLongPress();

        The_vOICe.longPressFired = true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // In touch mode 1 every fling is consumed without any action.
        if (The_vOICe.touchMode == 1)
            return true;

        if (The_vOICe.gestureBusy || !The_vOICe.touchReady)
            return false;

        The_vOICe.trackMuted = false;

        // Inversion mirrors only the horizontal direction; vertical swipes keep their meaning.
        if (The_vOICe.invertSwipe)
            velocityX = -velocityX;

        // A negative touchRangeX means the range has not been measured yet, so the first fling
        // calibrates from its device and later flings reuse the stored range.
        if (The_vOICe.touchRangeX < 0) {

            The_vOICe.calibrateTouch(e1.getDeviceId());

                Log.i("SOIC", "Touch input range: " + The_vOICe.touchRangeX + " x " + The_vOICe.touchRangeY +
                        "([" + The_vOICe.touchMinX + "," + The_vOICe.touchMaxX + "]" +
                        " x [" + The_vOICe.touchMinY + "," + The_vOICe.touchMaxY + "])");
        }

        // A swipe counts only when speed exceeds twice the touch range per second and the motion
        // runs mostly along that axis. With touchRangeY 500, velocityY -1200 and velocityX 300
        // give a swipe up, while velocityY -900 does nothing.
        if (velocityY < ((The_vOICe.touchRangeY) * -2) && Math.abs(velocityX) < Math.abs(velocityY)) {

                Log.i("SOIC", "Swipe up");

            The_vOICe.swipeVertical(false);  // swipe up

            return false;
        }

        if (velocityY > ((The_vOICe.touchRangeY) * 2) && Math.abs(velocityX) < Math.abs(velocityY)) {

                Log.i("SOIC", "Swipe down");

            The_vOICe.swipeVertical(true);  // swipe down

            return false;
        }

        // The vertical swipes above run whatever gestureEnabled is; only horizontal swipes need
        // it.
        if (!The_vOICe.gestureEnabled)
            return false;

        else if (velocityX < ((The_vOICe.touchRangeX) * -2) && Math.abs(velocityY) < Math.abs(velocityX)) {

                Log.i("SOIC", "Swipe left");

            // Swipe left sends key '1' and swipe right sends '*' into the activity's key handling.
            The_vOICe.sendKey('1');

        } else if (velocityX > ((The_vOICe.touchRangeX) * 2) && Math.abs(velocityY) < Math.abs(velocityX)) {

                Log.i("SOIC", "Swipe right");

            The_vOICe.sendKey('*');
        }

        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {

        // With gestures disabled, this falls through to return false with no action.
        if (The_vOICe.gestureEnabled)
            if (The_vOICe.longPressActive || The_vOICe.gestureBusy
                    || !The_vOICe.touchReady)
                return false;

            else if (The_vOICe.touchMode == 1) {

                if (TouchGestureListener.getTouchDeviceKind(event) != 0) {

                    // The sound plays only for a down action on a device not of kind 0; the tap is
                    // consumed either way.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                        new SoundThread(2).start();
                }
                return true;
            } else {
                // An ordinary single tap cancels any pending single-tap timer and clears
                // gestureBusy. It then turns listening on unless captions are hidden, and resets
                // fingerCount to 1 after logging it.
                if (The_vOICe.singleTapTimer != null)
                    The_vOICe.singleTapTimer.cancel();

                The_vOICe.gestureBusy = false;

                    Log.i("SOIC", "Single tap " + The_vOICe.fingerCount + " finger(s)");

                if (!The_vOICe.captionsHidden) {
                    The_vOICe.setListening(true);
                }
                The_vOICe.fingerCount = 1;

            }

        return false;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {

        if (!The_vOICe.gestureEnabled)
            return false;

        boolean swipeMode = The_vOICe.swipeMode;

        // In swipe mode a double tap marks both taps and the double tap as done in the shared
        // flags, and never sends the 'p' key.
        if (swipeMode) {
            The_vOICe.firstTapDone = true;
            The_vOICe.secondTapDone = true;
            The_vOICe.doubleTapHandled = true;
        }

        // When not navigating, the overlay is toggled in every mode; otherwise 'p' is sent only
        // outside swipe mode.
        if (!The_vOICe.navigating)
            The_vOICe.toggleOverlay();

        else if (!swipeMode)
            The_vOICe.sendKey('p');

        return false;
    }
}
