/*
 * Runs the text, barcode, face and label detectors inside the started app and checks the speech,
 * speech parameters, intents and log lines they produce. Setup switches every detector off before
 * the app starts and waits until the camera reports a preview width. Each test then turns one
 * detector on, by key or by field, and feeds drawn frames through app.until, which repeats a frame
 * until a condition holds. Frames are drawn by functions of x and y on a 0 to 1000 scale that
 * return a grey level.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.IntBinaryOperator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The detector jobs (J24-J27) as the started app runs them on camera frames. */
@RunWith(RobolectricTestRunner.class)
public class DetectorJobsTest {
    StartedApp app;

    @Before
    public void start() throws Exception {
        // The detector switches are static, so values left by an earlier test would otherwise
        // carry over.
        The_vOICe.textRecognitionEnabled = The_vOICe.objectDetectionEnabled = The_vOICe.faceDetectionEnabled = The_vOICe.labelDetectionEnabled = false;
        app = new StartedApp();
        // The detectors are switched on once the camera runs, as a user would.
        app.until(() -> CameraOverlayView.previewWidth > 0, (x, y) -> 0);
        // awaitCamera is called only after the preview width has been seen, so the detectors are
        // not started against a camera that is still opening.
        app.awaitCamera();
    }

    @After
    public void stop() {
        app.stop();
    }

    boolean spoke(String prefix) {
        return app.spoken().stream().anyMatch(s -> s.startsWith(prefix));
    }

    @Test
    public void textIsReadAloudPannedToWhereItStands() throws Exception {
        BufferedImage words = ImageIO.read(getClass().getResourceAsStream("words.png"));
        The_vOICe.textPanning = 1;
        The_vOICe.simulateKey('T');
        // Frame coordinates are scaled onto the image, and band 0 of the raster is taken as the
        // grey level.
        assertTrue(app.until(() -> spoke("Text:"), (x, y) -> words.getRaster().getSample(x * words.getWidth() / 1000, y * words.getHeight() / 1000, 0)));
        assertTrue(app.spoken().contains("Text: OPEN DOOR "));
        // The words stand in the left half of the frame, so the speech is panned to the left.
        float pan = ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_PAN);
        // The panning must land between -0.5 and -0.2, which is left of centre but not fully left.
        assertTrue(pan < -0.2F && pan > -0.5F);
    }

    @Test
    public void barcodeDigitsAreSpokenAndLookedUp() throws Exception {
        // The barcode is encoded 500 modules wide and 1 high, so one row of the matrix holds the
        // whole code.
        BitMatrix ean = new EAN13Writer().encode("5901234123457", BarcodeFormat.EAN_13, 500, 1);
        The_vOICe.simulateKey('B');
        // The code is stretched over x from 100 to 900, 800 frame units for 500 modules; set
        // modules are drawn black and everything else white.
        assertTrue(app.until(() -> spoke("Barcode:"), (x, y) -> x >= 100 && x < 900 && ean.get((x - 100) * 500 / 800, 0) ? 0 : 255));
        assertTrue(app.spoken().contains("Barcode: 5901234123457"));
        // A long press asks for the lookup: a web search for the digits.
        The_vOICe.startLongPress();
        Intent lookup = app.startedForResult(Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, lookup.getAction());
        assertEquals("https://www.google.com/m?q=5901234123457", lookup.getDataString());
    }

    @Test
    public void facesAreSaidWhereTheyStand() throws Exception {
        // The face photo is read from the path in the system property face.photo.
        BufferedImage photo = ImageIO.read(new File(System.getProperty("face.photo")));
        The_vOICe.simulateKey('F');
        // The head drawn at the left edge is expected to be said as far right, and at 550 as far
        // left, as these conditions require.
        assertTrue(app.until(() -> spoke("face far right"), head(photo, 0)));
        assertTrue(app.until(() -> spoke("face far left"), head(photo, 550)));
        CameraOverlayView view = CameraOverlayView.overlayWorker.host;
        // After grey frames have cleared the face count, ten more grey frames over 2 s must not
        // bring any new face speech.
        assertTrue(app.until(() -> view.faceCount == 0, (x, y) -> 128));
        int said = app.spoken().size();
        for (int i = 0; i < 10; i++) {
            app.frame((x, y) -> 128);
            app.run(200);
        }
        assertFalse(app.spoken().subList(said, app.spoken().size()).stream().anyMatch(s -> s.startsWith("face")));
    }

    // The head of the photo (a square about the face) on a grey frame, from x = left over 0.45 of
    // the width and from 0.2 to 0.8 of the height: a square on the 4:3 camera frame.
    static IntBinaryOperator head(BufferedImage photo, int left) {
        return (x, y) -> {
            if (x < left || x >= left + 450 || y < 200 || y >= 800)
                return 128;
            // 450 frame units across and 600 down each map onto 192 photo pixels, starting at
            // photo pixel (127,17).
            int rgb = photo.getRGB(127 + (x - left) * 192 / 450, 17 + (y - 200) * 192 / 600);
            // The red, green and blue weights 306, 601 and 117 add up to 1024, so shifting right
            // by 10 gives a 0 to 255 grey level.
            return (306 * (rgb >> 16 & 0xFF) + 601 * (rgb >> 8 & 0xFF) + 117 * (rgb & 0xFF)) >> 10;
        };
    }

    @Test
    public void labelsRunTheLabellerChainToTheMissingEngine() throws Exception {
        // The model asset the app asks for, in an APK-like zip: a TensorFlow Lite file that gives
        // only the tensor shapes, as no package ships the model itself.
        File apk = File.createTempFile("model", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/mfv2_1.0_224_meta.tflite"));
            zip.write(getClass().getResourceAsStream("model.tflite").readAllBytes());
        }
        // The zip is added to both the activity's and the application's assets, so the model asset
        // can be found through either context.
        app.activity.getAssets().addAssetPath(apk.getPath());
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
        // The label switch: the app has no key for it.
        The_vOICe.labelDetectionEnabled = true;
        CameraOverlayView view = CameraOverlayView.overlayWorker.host;
        // The chain counts as run once the tag "SOIC" logs a message starting "Object detection
        // failed"; by then an interpreter must exist and label detection must have stopped
        // running.
        assertTrue(app.until(() -> ShadowLog.getLogsForTag("SOIC").stream().anyMatch(l -> l.msg.startsWith("Object detection failed")), (x, y) -> 128));
        assertNotNull(view.interpreter);
        assertTrue(ShadowLog.getLogsForTag("SOIC").stream().anyMatch(l -> l.msg.contains("No engine to run the image labelling model")));
        assertFalse(view.labelDetectionRunning);
    }
}
