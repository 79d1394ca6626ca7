/*
 * Exercises the capture jobs of a running app and checks what leaves it: the saved JPEG, the media
 * scan and the log line, the chooser intents for sharing the preview and a screen snapshot, and an
 * MJPEG stream served from a local HttpServer as another image source. Setup starts the app before
 * each test and teardown stops it. The chooser helper feeds grey frames until the frame loop has
 * started a pick-activity request, because that loop is what carries out key presses and requests.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** Taking a picture, sharing the preview and a screen snapshot, and an IP camera stream. */
@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {
    /**
     * A flat mid-grey frame, so anything brighter or darker in the grid must come from another
     * source.
     */
    static final IntBinaryOperator GREY = (x, y) -> 128;
    StartedApp app;

    @Before
    public void start() throws Exception {
        app = StartedApp.running();
    }

    @After
    public void stop() {
        app.stop();
    }

    // An app that takes shared PNG images
    void addShareTarget() {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "org.example.share";
        target.activityInfo.name = "org.example.share.Send";
        // The target is registered for the exact intent the app sends, a send of type image/png.
        shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), target);
    }

    // The chooser the frame loop opened, with its request code
    ShadowActivity.IntentForResult chooser() throws Exception {
        ShadowActivity activity = shadowOf(app.activity);
        ShadowActivity.IntentForResult started = null;
        // Started activities that are not a pick request are skipped. Each time nothing new was
        // started, one pass is run. After 100 tries the last result is returned as it is, which
        // may be null.
        for (int t = 0; t < 100 && (started == null || !Intent.ACTION_PICK_ACTIVITY.equals(started.intent.getAction())); t++)
            if ((started = activity.getNextStartedActivityForResult()) == null)
                app.passes(1, GREY);
        return started;
    }

    static byte[] jpeg(int width, IntBinaryOperator luma) throws Exception {
        // The image is three quarters as high as it is wide, so a width of 64 gives 64 by 48.
        BufferedImage image = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < width; x++)
                image.setRGB(x, y, luma.applyAsInt(x * 1000 / width, y * 1000 / image.getHeight()) * 0x010101);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void pictureKeySavesScansAndSpeaks() throws Exception {
        The_vOICe.simulateKey('p');
        for (int t = 0; t < 100 && !app.spoken().contains("Automatic picture taken"); t++)
            app.passes(1, GREY);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "The vOICe");
        File[] pictures = folder.listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().matches("vOICe_\\d+\\.jpg"));
        // The camera's JPEG of the grey frame it showed, at the picture size the app set
        BufferedImage picture = ImageIO.read(pictures[0]);
        assertEquals(The_vOICe.snapshotWidth, picture.getWidth());
        assertEquals(The_vOICe.snapshotHeight, picture.getHeight());
        // The blue byte at the centre must be within 4 of 128, which leaves room for JPEG loss.
        assertEquals(128, picture.getRGB(picture.getWidth() / 2, picture.getHeight() / 2) & 0xFF, 4);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(pictures[0].getPath()));
        String log = new String(Files.readAllBytes(new File(app.activity.getFilesDir(), "vOICe.log").toPath()));
        // Each log line is the file length, a tab and the file name.
        assertTrue(log.contains(pictures[0].length() + "\t" + pictures[0].getName() + "\n"));
    }

    @Test
    public void shareKeySendsThePreviewThroughTheChooser() throws Exception {
        addShareTarget();
        The_vOICe.simulateKey('P');
        ShadowActivity.IntentForResult started = chooser();
        assertEquals(7110090, started.requestCode);
        assertEquals(Intent.ACTION_PICK_ACTIVITY, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals("#hearview ", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        // shareMode is back at 0 after the chooser has been started.
        assertEquals(0, The_vOICe.shareMode);
    }

    @Test
    public void screenSnapshotIsShared() throws Exception {
        addShareTarget();
        // The flag is set directly, as there is no key press for it in this test.
        The_vOICe.snapshotRequested = true;
        ShadowActivity.IntentForResult started = chooser();
        assertEquals("The_vOICe_screen_snapshot.png", started.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void ipCameraStreamIsSonified() throws Exception {
        // On the 0 to 1000 scale, the first frame is white on its left half and the second is
        // white on its right half.
        byte[][] frames = {jpeg(64, (x, y) -> x < 500 ? 255 : 0), jpeg(64, (x, y) -> x < 500 ? 0 : 255)};
        AtomicInteger shown = new AtomicInteger();
        AtomicBoolean serving = new AtomicBoolean(true);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video", exchange -> {
            // Each part begins with the boundary, a JPEG content type and its length, and ends
            // with CRLF.
            exchange.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace; boundary=frame");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                while (serving.get()) {
                    // shown picks the frame the server sends next, so the test can switch the
                    // picture while the stream runs.
                    byte[] frame = frames[shown.get()];
                    out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + frame.length + "\r\n\r\n").getBytes());
                    out.write(frame);
                    out.write("\r\n".getBytes());
                    out.flush();
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                // the app has closed the stream
            }
        });
        server.start();
        try {
            The_vOICe.altSourceSelected = true;
            // With an alternative source selected, the stored text holds the stream URL; the
            // activity result is what makes the app take it up.
            The_vOICe.storedText.append("http://127.0.0.1:" + server.getAddress().getPort() + "/video");
            app.activity.onActivityResult(7110020, 7110020, null);
            // Waits up to 10 s, in 50 ms steps, until CameraHolder.state reaches 3.
            for (int t = 0; t < 200 && CameraHolder.state != 3; t++)
                app.run(50);
            assertTrue(The_vOICe.useStaticImage);
            // Passes until the grid sounds the frame the stream now serves
            boolean left = false, right = false;
            // The camera frames stay grey, so a difference of more than 100 between the halves can
            // only come from the streamed picture.
            for (int t = 0; t < 40 && !(left = side(0) > side(1) + 100); t++)
                app.passes(1, GREY);
            shown.set(1);
            for (int t = 0; t < 40 && !(right = side(1) > side(0) + 100); t++)
                app.passes(1, GREY);
            assertTrue(left);
            assertTrue(right);
            // The camera closing the stream ends the task that reads it
            serving.set(false);
            // Once the server stops writing, the stream task ends and its result is "Done
            // processing".
            assertEquals("Done processing", CameraHolder.stream.get(5, TimeUnit.SECONDS));
        } finally {
            // The static source fields are reset and the camera released even if an assertion
            // failed, so later tests start from the camera.
            The_vOICe.altSourceSelected = false;
            The_vOICe.storedText.setLength(0);
            CameraHolder.releaseCamera("(test)");
            serving.set(false);
            server.stop(0);
        }
    }

    // Mean brightness of the left (0) or right (1) half of the grid that is sonified
    static double side(int half) {
        long sum = 0;
        int columns = The_vOICe.imageWidth / 2;
        // brightnessGrid is indexed by column first; half 0 covers columns 0 to imageWidth / 2 -
        // 1.
        for (int x = half * columns; x < (half + 1) * columns; x++)
            for (int y = 0; y < The_vOICe.imageHeight; y++)
                sum += The_vOICe.brightnessGrid[x][y];
        return sum / (double) (columns * The_vOICe.imageHeight);
    }
}
