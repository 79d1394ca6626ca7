/*
 * Opens and releases the single camera source, which is either a device camera or an MJPEG stream
 * named by a URL. Its state is published in static fields that other threads read. openCamera and
 * releaseCamera work as a pair: opening does nothing while a camera or stream is already active,
 * and releasing clears the fields before it touches the old camera. The source field remembers
 * what was opened last, so callers can compare it with chosenSource and reopen only when the
 * choice has changed.
 */
package vOICe.vOICe;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * The one open camera and its preview state, shared by the frame loop, the camera callbacks and
 * the IP-camera view.
 */
public final class CameraHolder {
    // The open camera, or null while none is open
    public static Camera camera = null;
    /**
     * Cleared by releaseCamera, so a reopened camera starts with it false.
     */
    public static boolean previewing = false;
    // Surface of the camera view; the IP-camera loop draws into it
    public static SurfaceHolder holder = null;
    // IP-camera view state: 1 started, 3 showing, 4 or more stops the loop, 5 ended
    public static int state = 0;
    /**
     * True while an IP camera stream is being read; while it is set, openCamera cannot open a
     * second source.
     */
    public static boolean streaming = false;
    // The IP camera's stream while one is read
    public static MjpegStreamTask stream = null;
    // The camera id or stream URL that was opened last
    public static String source = "";

    /**
     * Reads the open camera's parameters; callers must hold a non-null camera, since a null camera
     * here throws NullPointerException.
     */
    public static Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    // The source chosen on the camera screen: a camera id, or the custom id or URL
    public static String chosenSource() {
        // Example: with a custom source selected and storedText "2", this returns "2"; otherwise
        // cameraIndex 0 gives "0".
        return The_vOICe.altSourceSelected ? The_vOICe.storedText.toString() : String.valueOf(The_vOICe.cameraIndex);
    }

    // Opens the selected camera; on failure camera stays null and the frame loop retries. A
    // custom URL is read as an IP camera: its frames become the still image that is sonified.
    public static void openCamera(String reason) {
        // Repeated calls while a camera or stream is active return at once, so the frame loop may
        // call this on every pass.
        if (camera != null || streaming) {
            return;
        }
        Log.i("SOIC", "Opening camera " + reason);
        // Recorded before the open is tried, so it names the attempted source even when the open
        // fails.
        source = chosenSource();
        // Any text that contains "://" is treated as a stream URL; everything else must be a
        // camera id.
        if (source.contains("://")) {
            streaming = true;
            // The stream path sets the same running and preview flags that a device camera would,
            // and it routes the frame loop to the still image.
            The_vOICe.useStaticImage = true;
            The_vOICe.cameraRunning = true;
            The_vOICe.previewActive = true;
            stream = new MjpegStreamTask();
            // The task runs on the shared AsyncTask thread pool with the URL as its single
            // parameter; BackgroundTask 3 gets a thread of its own.
            stream.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new String[]{source});
            new Thread(new BackgroundTask(3)).start();
            return;
        }
        try {
            // A custom id such as " 1 " is trimmed and parsed to 1. Text that is not a number
            // throws NumberFormatException, which the catch below counts as a camera error.
            int id = The_vOICe.altSourceSelected ? Integer.parseInt(source.trim()) : The_vOICe.cameraIndex;
            camera = Camera.open(id);
            // isFacingFront returns false for an id it cannot query.
            The_vOICe.frontCamera = The_vOICe.isFacingFront(id);
            // Preview frames are delivered only while the preview has a target
            if (holder != null) {
                camera.setPreviewDisplay(holder);
            } else {
                camera.setPreviewTexture(new SurfaceTexture(10));
            }
            if (The_vOICe.previewView != null) {
                // Errors that the camera reports while open go to the preview view's callback; no
                // callback is set while there is no view.
                camera.setErrorCallback(The_vOICe.previewView.errorCallback);
            }
            // Set only after the preview target is attached, so a failure above leaves
            // cameraActive false.
            The_vOICe.cameraActive = true;
        } catch (Exception e) {
            Log.e("SOIC", "Could not open camera: " + e.getMessage(), e);
            // A camera that opened but then failed during setup is released, so its id is not
            // held.
            if (camera != null) {
                camera.release();
            }
            camera = null;
            // Each failed attempt adds one to the count and replaces the message, which is
            // prefixed with errorPrefix.
            The_vOICe.cameraErrorCount++;
            The_vOICe.cameraErrorMessage = The_vOICe.errorPrefix + ": " + e.getMessage();
        }
    }

    // Stops the preview and releases the camera; its parameters are read again after a reopen
    public static void releaseCamera(String reason) {
        // The field is cleared before the old camera is stopped, so from this point on other
        // threads see no camera.
        Camera current = camera;
        camera = null;
        previewing = false;
        CameraOverlayView.cp = null;
        The_vOICe.cameraActive = false;
        // A running stream is stopped whether or not a device camera was open; cancel(true) may
        // interrupt the task's thread.
        if (streaming) {
            Log.i("SOIC", "Stopping IP camera " + reason);
            stream.cancel(true);
            stream = null;
            streaming = false;
            The_vOICe.useStaticImage = false;
            The_vOICe.cameraRunning = false;
            The_vOICe.previewActive = false;
        }
        // There is nothing more to release for a stream, or when no camera was open; a second call
        // also ends here.
        if (current == null) {
            return;
        }
        Log.i("SOIC", "Releasing camera " + reason);
        try {
            // The preview callback is removed before the preview stops, so no frame reaches it
            // during the release. An exception from either step is logged, and release still runs.
            current.setPreviewCallback(null);
            current.stopPreview();
        } catch (Exception e) {
            Log.e("SOIC", e.getMessage(), e);
        }
        current.release();
    }
}
