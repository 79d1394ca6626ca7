/*
 * Tests the rules that sit under the camera jobs: how a preview size is chosen, how a typed
 * capture resolution is clamped and applied, how MjpegStreamTask cuts frames out of a byte stream,
 * and how a hot battery counts, warns and finally quits. Most tests start their own app through
 * startApp and stop it in a finally block. The overheat test steers the count by sending battery
 * broadcasts and setting CameraOverlayView.overheatCount only while the frame loop waits, so no
 * pass in flight can mix the old and new values.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The rules under the camera jobs: preview size, capture resolution, stream frames, overheating. */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {
    static final IntBinaryOperator GREY = (x, y) -> 128;

    /**
     * frameInterval is set before the first passes, so the loop runs every 250 ms from the start.
     */
    static StartedApp startApp() throws Exception {
        StartedApp app = new StartedApp();
        The_vOICe.frameInterval = 250;
        app.passes(4, GREY);
        return app;
    }

    /**
     * A black JPEG, 8 pixels high, whose width tells one frame from another once decoded.
     */
    static byte[] jpeg(int width) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void previewTakesTheLastLargerSizeWithin1280x1024() throws Exception {
        StartedApp app = startApp();
        try {
            // Only the first three sizes fit within 1280 by 1024. The test expects the last of
            // them, 1024x768, and not 1280x720, the one with the most pixels.
            CameraHolder.camera.getParameters().set("preview-size-values", "640x480,1280x720,1024x768,1920x1080,1280x1200");
            // cp is cleared before the passes that are to take up the new size list.
            CameraOverlayView.cp = null;
            app.passes(2, GREY);
            Camera.Size size = CameraHolder.camera.getParameters().getPreviewSize();
            assertEquals(1024, size.width);
            assertEquals(768, size.height);
            assertEquals(1024, CameraOverlayView.previewWidth);
            // The frame loop goes on with frames of the new size.
            assertTrue(app.worker.isAlive());
            // A 4:2:0 YUV frame holds 1.5 bytes per pixel, so 1024 * 768 * 3 / 2 = 1179648 bytes.
            assertEquals(1024 * 768 * 3 / 2, The_vOICe.previewView.frameData.length);
        } finally {
            app.stop();
        }
    }

    @Test
    public void captureResolutionIsClampedAndTakesThePicture() throws Exception {
        StartedApp app = startApp();
        try {
            // With this menuMode the screen shows the width field at idBase and the height field
            // at idBase + 1.
            The_vOICe.menuMode = 1800;
            vOICeSettings screen = Robolectric.buildActivity(vOICeSettings.class).setup().get();
            ((EditText) screen.findViewById(screen.idBase)).setText("5000");
            ((EditText) screen.findViewById(screen.idBase + 1)).setText("50");
            screen.findViewById(2131296337).performClick();
            // A typed 5000 is lowered to 2592 and a typed 50 is raised to 120.
            assertEquals(2592, The_vOICe.captureWidth);
            assertEquals(120, The_vOICe.captureHeight);
            app.activity.onActivityResult(7110020, 7110020, null);
            The_vOICe.simulateKey('p');
            // Passes go on while the picture size is pending; one more pass lets the new
            // parameters reach the camera before they are read.
            for (int t = 0; t < 100 && The_vOICe.pictureSizePending; t++)
                app.passes(1, GREY);
            app.passes(1, GREY);
            Camera.Parameters parameters = CameraHolder.camera.getParameters();
            assertEquals(2592, shadowOf(parameters).getPictureWidth());
            assertEquals(120, shadowOf(parameters).getPictureHeight());
        } finally {
            app.stop();
        }
    }

    @Test
    public void streamFramesRunFromStartToEndMarker() throws Exception {
        // Three hundred zero bytes that no frame should include.
        byte[] gap = new byte[300];
        // Port 0 lets the system pick a free port, which the URL then reads back from the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(jpeg(16));
                out.write(gap);
                // The first image has no end marker after it and is followed by the gap, while
                // every later image, 24, 32 and so on wide, is followed by the marker. A width of
                // 16 is therefore never expected to appear.
                for (int width = 24; ; width += 8) {
                    out.write(jpeg(width));
                    out.write("\r\n--frame\r\n\r\n".getBytes());
                    out.flush();
                    Thread.sleep(40);
                }
            } catch (Exception e) {
                // the task has closed the stream
            }
        });
        server.start();
        MjpegStreamTask task = new MjpegStreamTask();
        Set<Integer> widths = new HashSet<>();
        try {
            // The cast passes the String array as the varargs array itself, not as a single
            // element.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new String[]{"http://127.0.0.1:" + server.getAddress().getPort() + "/"});
            for (int t = 0; t < 500 && widths.size() < 3; t++) {
                Thread.sleep(20);
                // Idling the main looper runs whatever the task posted to the main thread, which
                // is where currentBitmap is expected to change.
                shadowOf(Looper.getMainLooper()).idle();
                if (MjpegStreamTask.currentBitmap != null)
                    widths.add(MjpegStreamTask.currentBitmap.getWidth());
            }
        } finally {
            // Cancelling closes the stream, which makes the server's next write fail and ends its
            // endless loop.
            task.cancel(true);
            server.stop(0);
        }
        assertEquals(3, widths.size());
        assertFalse(widths.contains(16));
        for (int width : widths)
            assertEquals(0, width % 8);
        assertEquals(512, task.maxHeaderBytes);
        assertTrue(StillImage.bitmap == MjpegStreamTask.currentBitmap);
    }

    // Hands frames to the camera until the overheat count has reached the given value
    static void untilCount(StartedApp app, int count) throws Exception {
        // A count of 0 means waiting for the count to be reset, and any other count means waiting
        // until it is reached.
        for (int t = 0; t < 100 && (count == 0 ? CameraOverlayView.overheatCount != 0 : CameraOverlayView.overheatCount < count); t++) {
            app.frame(GREY);
            app.run(50);
        }
    }

    // Sets the battery temperature (and the count, unless negative) while the frame loop waits for
    // a frame, so that no pass under way counts or resets with the temperature before
    static void battery(StartedApp app, int temperature, int count) throws Exception {
        for (int t = 0; t < 200 && !StartedApp.waitingForFrame(); t++)
            app.run(50);
        // The temperature extra is in tenths of a degree, and the level is fixed at 50.
        app.activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("temperature", temperature));
        shadowOf(Looper.getMainLooper()).idle();
        if (count >= 0)
            CameraOverlayView.overheatCount = count;
    }

    // Lets the pass that reached a count say its warning; no frame is given, so no pass follows
    static boolean said(StartedApp app, String text) throws Exception {
        for (int t = 0; t < 100 && !app.spoken().contains(text); t++)
            app.run(50);
        return app.spoken().contains(text);
    }

    @Test
    public void overheatingWarnsEveryThirdCountAndQuitsAfter21() throws Exception {
        StartedApp app = startApp();
        try {
            // The count is started at 19 so that the next two passes reach 20, which is silent,
            // and 21, which warns, as every third count does.
            battery(app, 460, 19);
            untilCount(app, 20);
            assertFalse(app.spoken().toString().contains("too hot"));
            untilCount(app, 21);
            assertTrue(said(app, "Battery too hot, 46.5 degrees Celsius"));
            // A count of -1 keeps the current count; the cooler battery alone must bring it back
            // to 0.
            battery(app, 440, -1);
            untilCount(app, 0);
            assertEquals(0, CameraOverlayView.overheatCount);
            // From 21, one more hot pass makes 22, past the limit, so the app says its last
            // warning and finishes.
            battery(app, 460, 21);
            untilCount(app, 22);
            assertTrue(said(app, "Battery still too hot, now quitting app"));
            for (int t = 0; t < 200 && !app.activity.isFinishing(); t++)
                app.run(50);
            assertTrue(app.activity.isFinishing());
        } finally {
            app.stop();
        }
    }
}
