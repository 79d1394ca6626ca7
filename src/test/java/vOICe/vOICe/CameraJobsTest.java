/*
 * Drives the camera jobs of a running app through keys, touch events, a settings screen and camera
 * callbacks, then reads the results from The_vOICe's static fields, CameraHolder.camera and the
 * speech the app produced. Before each test, setup turns on the flash feature and adds a front
 * camera as id 1, then starts the app, and each test stops it afterwards. Because these fields are
 * static and outlive a test, tests put back what they change, such as cameraIndex,
 * autoFocusEnabled, and zoom or exposure by a second key press.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.RadioButton;

import java.util.function.IntBinaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** Zoom, torch, autofocus and exposure, camera choice and the camera watchdog, from the started app. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    /**
     * A flat mid-grey frame, used where the picture content does not matter.
     */
    static final IntBinaryOperator GREY = (x, y) -> 128;
    StartedApp app;

    @Before
    public void start() throws Exception {
        // The flash feature has to be present before the app starts for the torch test to reach
        // the camera's flash mode.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        app = StartedApp.running();
    }

    @After
    public void stop() {
        app.stop();
    }

    // Share of bright cells in the middle row of the grid that is sonified
    static double brightShare() {
        int bright = 0;
        // grayPixels is row-major, so the middle row starts at gridRows / 2 * gridColumns; only
        // the low byte is compared, against 128.
        int[] grid = The_vOICe.previewView.grayPixels;
        for (int x = 0; x < CameraOverlayView.gridColumns; x++)
            if ((grid[CameraOverlayView.gridRows / 2 * CameraOverlayView.gridColumns + x] & 0xFF) > 128)
                bright++;
        // For example, a bar covering x from 300 to 700 of a 1000-wide frame lights about 0.4 of
        // the columns.
        return bright / (double) CameraOverlayView.gridColumns;
    }

    /**
     * Coordinates come in x,y pairs, one pair per finger; pointer ids follow the pair order, so
     * pointer 1 is the second pair.
     */
    static MotionEvent touch(long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // All pointers share the one action; the remaining zeros and ones fill in meta state,
        // button state, precision, device id, edge flags and flags.
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void zoomKeySpeaksAndSoundsTheCentre() throws Exception {
        IntBinaryOperator bar = (x, y) -> x >= 300 && x < 700 ? 235 : 16;
        app.passes(2, bar);
        double wide = brightShare();
        The_vOICe.simulateKey('z');
        app.passes(2, bar);
        assertTrue(app.spoken().contains("Zoom 2x"));
        // The bar spans 0.4 of the frame; at 2x zoom about the centre, the same bar fills 0.8 of
        // the grid.
        assertEquals(0.4, wide, 0.03);
        assertEquals(0.8, brightShare(), 0.03);
        The_vOICe.simulateKey('z');
    }

    @Test
    public void pinchZoomsInAndOut() throws Exception {
        The_vOICe activity = app.activity;
        activity.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 300, 200));
        // The pointer index 1 is shifted into the action, so this is the second finger going down.
        activity.dispatchTouchEvent(touch(10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 200, 400, 200));
        // The fingers move from 100 apart to 200 and then 500 apart; that spreading is asserted to
        // end at zoom level 2.
        activity.dispatchTouchEvent(touch(20, MotionEvent.ACTION_MOVE, 250, 200, 450, 200));
        activity.dispatchTouchEvent(touch(30, MotionEvent.ACTION_MOVE, 100, 200, 600, 200));
        activity.dispatchTouchEvent(touch(40, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 600, 200));
        activity.dispatchTouchEvent(touch(50, MotionEvent.ACTION_UP, 100, 200));
        assertEquals(2, The_vOICe.zoomLevel);
        assertTrue(The_vOICe.pinchZooming);
        // The flag is cleared by a 600 ms timer.
        for (int t = 0; t < 100 && The_vOICe.pinchZooming; t++)
            app.run(50);
        assertTrue(!The_vOICe.pinchZooming);
        The_vOICe.zoomOut();
        assertEquals(1, The_vOICe.zoomLevel);
    }

    @Test
    public void torchKeyTurnsTheFlashOnAndOff() throws Exception {
        The_vOICe.simulateKey('#');
        app.passes(2, GREY);
        assertEquals("torch", CameraHolder.camera.getParameters().getFlashMode());
        assertTrue(app.spoken().contains("Torch on"));
        The_vOICe.simulateKey('#');
        app.passes(2, GREY);
        assertEquals("off", CameraHolder.camera.getParameters().getFlashMode());
        assertTrue(app.spoken().contains("Torch off"));
    }

    @Test
    public void focusKeySpeaksTheDistanceAndExposureKeyTakesTheMaximum() throws Exception {
        The_vOICe.autoFocusEnabled = false;
        Camera camera = CameraHolder.camera;
        // These are the near, optimal and far focus distances in metres; the spoken result is
        // expected to give the middle value.
        camera.getParameters().set("focus-distances", "0.5,1.4,Infinity");
        The_vOICe.simulateKey('f');
        // The shadow reports a successful autofocus to the callback the app registered with the
        // 'f' key.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertTrue(app.spoken().contains("Autofocus applied"));
        // The next result is said once a 500 ms timer has let the first one go.
        for (int t = 0; t < 100 && CameraOverlayView.hoverActive; t++)
            app.run(50);
        camera.getParameters().set("focus-distances", "0.5,2.0,Infinity");
        The_vOICe.simulateKey('f');
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertTrue(app.spoken().toString(), app.spoken().contains("Autofocus applied, 2.0 m"));

        assertEquals(0, camera.getParameters().getExposureCompensation());
        The_vOICe.simulateKey('E');
        app.passes(2, GREY);
        // 6 is the maximum exposure compensation the shadow camera reports, so 'E' is shown to
        // take the maximum.
        assertEquals(6, CameraHolder.camera.getParameters().getExposureCompensation());
        The_vOICe.simulateKey('E');
        The_vOICe.autoFocusEnabled = true;
    }

    @Test
    public void cameraScreenOpensTheChosenCamera() throws Exception {
        // With this menuMode the settings screen lists the cameras as radio buttons numbered from
        // idBase, so the front camera, id 1, is at idBase + 1.
        The_vOICe.menuMode = 2200;
        vOICeSettings screen = Robolectric.buildActivity(vOICeSettings.class).setup().get();
        RadioButton front = screen.findViewById(screen.idBase + 1);
        assertEquals("Camera 2 (front)", front.getText().toString());
        front.performClick();
        // Clicking the view with this fixed id finishes the screen, as the next assertion checks.
        screen.findViewById(2131296337).performClick();
        assertTrue(screen.isFinishing());
        Camera before = CameraHolder.camera;
        // The screen's result is handed to the app by hand, and the app then reopens the camera in
        // its own time. The loop waits in 50 ms steps, for up to 10 s, until a different camera
        // object is held.
        app.activity.onActivityResult(7110020, 7110020, null);
        for (int t = 0; t < 200 && (CameraHolder.camera == null || CameraHolder.camera == before); t++)
            app.run(50);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(before).isReleased());
        // cameraIndex is static, so later tests would otherwise open the front camera.
        The_vOICe.cameraIndex = 0;
    }

    @Test
    public void stalledPreviewAndCameraErrorsReopenTheCamera() throws Exception {
        // No frames are given, so the preview stalls; the loop waits up to 15 s for the watchdog
        // to swap the camera.
        Camera stalled = CameraHolder.camera;
        for (int t = 0; t < 300 && CameraHolder.camera == stalled; t++)
            app.run(50);
        assertTrue(shadowOf(stalled).isReleased());
        Camera failed = CameraHolder.camera;
        // The error callback is called directly, and it releases and replaces the camera before it
        // returns, because the assertions follow without any run in between.
        The_vOICe.previewView.errorCallback.onError(Camera.CAMERA_ERROR_SERVER_DIED, failed);
        assertTrue(shadowOf(failed).isReleased());
        assertNotSame(failed, CameraHolder.camera);
        assertTrue(CameraHolder.camera != null);
    }
}
