package vOICe.vOICe;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * The one open camera and its preview state, shared by the frame loop, the camera callbacks and
 * the IP-camera view.
 */
public final class CameraHolder {
    // The open camera, or null while none is open
    public static Camera camera = null;
    public static boolean previewing = false;
    // Surface of the camera view; the IP-camera loop draws into it
    public static SurfaceHolder holder = null;
    // IP-camera view state: 1 started, 3 showing, 4 or more stops the loop, 5 ended
    public static int state = 0;
    public static boolean streaming = false;

    public static Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    // Opens the selected camera; on failure camera stays null and the frame loop retries
    public static void openCamera(String reason) {
        if (camera != null) {
            return;
        }
        Log.i("SOIC", "Opening camera " + reason);
        try {
            camera = Camera.open(The_vOICe.cameraIndex);
            // Preview frames are delivered only while the preview has a target
            if (holder != null) {
                camera.setPreviewDisplay(holder);
            } else {
                camera.setPreviewTexture(new SurfaceTexture(10));
            }
        } catch (Exception e) {
            Log.e("SOIC", "Could not open camera: " + e.getMessage(), e);
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }
    }

    // Stops the preview and releases the camera; its parameters are read again after a reopen
    public static void releaseCamera(String reason) {
        Camera current = camera;
        camera = null;
        previewing = false;
        CameraOverlayView.cp = null;
        if (current == null) {
            return;
        }
        Log.i("SOIC", "Releasing camera " + reason);
        try {
            current.setPreviewCallback(null);
            current.stopPreview();
        } catch (Exception e) {
            Log.e("SOIC", e.getMessage(), e);
        }
        current.release();
    }
}
