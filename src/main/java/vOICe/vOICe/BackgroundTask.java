/*
 * Runs one of several background jobs, chosen by the action code given at construction, through
 * static fields of The_vOICe and its helper classes. Codes 0 to 5 toggle the soft keyboard, show
 * the pending status message, copy text to the clipboard, snapshot the root view, or release the
 * tone generator. Code 3 and any other unlisted code run a loop that repaints the camera surface
 * with the latest MJPEG bitmap until the camera or the preview stops. CameraHolder.state tracks
 * that loop: 1 on entry, 3 once a bitmap is shown, 5 on exit.
 */
package vOICe.vOICe;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ToneGenerator;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch that run() takes, and stays fixed for the task's life.
     */
    public final int action;

    public BackgroundTask(int action) {
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
        case 0:
            InputMethodManager inputMethodManager = (InputMethodManager) The_vOICe.appContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The toggle is posted to the main handler to run 200 ms later, while the spoken
                // confirmation starts at once.
                The_vOICe.mainHandler.postDelayed(new KeyboardToggleTask(inputMethodManager), 200);
                vOICeTTS.speak(0, The_vOICe.appContext.getString(R.string.spoken_keyboard_toggle));
                return;
            }
            Log.i("SOIC", "Could not access " + Context.INPUT_METHOD_SERVICE);
            return;

        case 1:
            if (The_vOICe.statusText == "")
                return;

            try {
                // The overlay is built on first use and kept in a static field for later messages.
                if (The_vOICe.statusOverlay == null)
                    The_vOICe.statusOverlay = new StatusOverlay(The_vOICe.appContext);

                // 0 and 1 select preset display times, other values are taken as milliseconds
                int displayMode = The_vOICe.displayMode;
                // Example: displayMode 1 shows messages for 3500 ms, while displayMode 5000 shows
                // them for 5000 ms.
                if (displayMode == 0)
                    StatusOverlay.displayMillis = 2000;
                else if (displayMode == 1)
                    StatusOverlay.displayMillis = 3500;
                else
                    StatusOverlay.displayMillis = displayMode;

                // When touch mode 1 and hover mode are both on, the overlay is not shown, but
                // statusText is still cleared below, so that message is dropped.
                if (The_vOICe.statusOverlay != null && (The_vOICe.touchMode != 1 || !The_vOICe.hoverMode))
                    The_vOICe.statusOverlay.show();

                The_vOICe.statusText = "";
            } catch (Exception e) {
                Log.e("SOIC", e.getMessage(), e);
            }
            break;

        case 2:
            try {
                The_vOICe.clipboard.setPrimaryClip(ClipData.newPlainText(null, The_vOICe.clipText));
            } catch (Exception e) {
                Log.e("SOIC", e.getMessage(), e);
            }
            break;

        case 4:
            try {
                View contentView = The_vOICe.contentView.getRootView();
                // With the drawing cache enabled, getDrawingCache returns a bitmap of the whole
                // root view, and snapshotReady is set only after it is stored.
                contentView.setDrawingCacheEnabled(true);
                CameraOverlayView.snapshotBitmap = contentView.getDrawingCache();

                The_vOICe.snapshotReady = true;
            } catch (Exception e) {
                Log.e("SOIC", e.getMessage(), e);
            }
            break;

        case 5:
            ToneGenerator toneGenerator = The_vOICe.toneGenerator;
            if (toneGenerator != null) {
                toneGenerator.release();
                The_vOICe.toneGenerator = null;
            }
            break;

        default:
            // The thread is renamed so this loop can be told apart in logs and debuggers.
            CameraHolder.state = 1;
            Thread.currentThread().setName("vOICeIPCam");

            int frameCount = 0;
            boolean showing = true;

            while (The_vOICe.cameraRunning && The_vOICe.previewActive) {
                // States 4 and above, or a missing surface holder, end the loop before the
                // cameraRunning and previewActive checks would.
                if (CameraHolder.state >= 4)
                    break;
                if (CameraHolder.holder == null)
                    break;
                int frameCounter = The_vOICe.frameNumber;
                boolean newFrame;
                // A new frame is detected by comparing against the last count seen, e.g. a last
                // count of 7 and a frameNumber of 9 give newFrame true and record 9.
                if (frameCounter > frameCount) {
                    frameCount = frameCounter;
                    newFrame = true;
                } else {
                    newFrame = false;
                }

                // lockCanvas returns null while the surface is not ready, and the draw is then
                // skipped for this pass.
                Canvas canvas = CameraHolder.holder.lockCanvas();
                if (canvas != null) {
                    Bitmap bitmap = MjpegStreamTask.currentBitmap;
                    if (bitmap != null)
                        canvas.drawBitmap(bitmap, null, CameraOverlayView.cameraRect, null);

                    CameraHolder.holder.unlockCanvasAndPost(canvas);
                }
                // A missing bitmap is logged at most once per new frame count, because frameCount
                // is resynchronized here.
                if (MjpegStreamTask.currentBitmap == null && newFrame) {
                    Log.i("SOIC", "MJPEG: no IP camera view");
                    frameCount = The_vOICe.frameNumber;
                }
                if (The_vOICe.previewActive && MjpegStreamTask.currentBitmap != null)
                    CameraHolder.state = 3;

                // showing starts true, so this message is logged once, the first time the state
                // reaches 3.
                if (showing && CameraHolder.state == 3) {
                    Log.i("SOIC", "MJPEG: showing IP camera view");
                    showing = false;
                }
                try {
                    // Sleeps CameraOverlayView.PREVIEW_INTERVAL_MS milliseconds between draws.
                    Thread.sleep(CameraOverlayView.PREVIEW_INTERVAL_MS);
                } catch (Exception e) {
                }
            }
            CameraHolder.state = 5;
        }
    }
}
